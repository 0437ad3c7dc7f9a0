package com.callaria.module.ais.instance;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for a business object of the full-text search server's client (AIS, a separate program
 * that is not to be had): a titled document of a core (the server's index), with the attachments
 * that are indexed beside it.
 */
public class SearchModuleObject extends AbstractSearchObject {
	private String coreName;
	private String title;
	private int permissionLevel;
	private final List<SearchAttachment> docs = new ArrayList<SearchAttachment>();

	public String getCoreName() {
		return coreName;
	}

	public void setCoreName(String coreName) {
		this.coreName = coreName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPermissionLevel() {
		return permissionLevel;
	}

	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	public void addDoc(SearchAttachment doc) {
		docs.add(doc);
	}

	public List<SearchAttachment> getDocs() {
		return docs;
	}
}

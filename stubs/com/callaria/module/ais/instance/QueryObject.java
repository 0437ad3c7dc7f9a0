package com.callaria.module.ais.instance;

import java.util.List;

/**
 * Stands in for a query of the full-text search server's client (AIS, a separate program that is
 * not to be had): the query text, in the query syntax of the search library, and the cores it
 * searches.
 */
public class QueryObject {
	private String query;
	private List<String> coreNames;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public List<String> getCoreNames() {
		return coreNames;
	}

	public void setCoreNames(List<String> coreNames) {
		this.coreNames = coreNames;
	}
}

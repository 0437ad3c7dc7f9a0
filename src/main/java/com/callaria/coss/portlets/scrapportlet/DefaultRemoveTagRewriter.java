/*
 * Decides for each HTML node whether it is dropped when the scraper writes the page. A name in
 * removeNodeAndChildNames gives 2, which drops the whole subtree. A name in removeNodeNames gives
 * 1, which drops only the node's own tags. Any other name gives 0. The first list is checked
 * first, so a name in both lists gives 2.
 */
package com.callaria.coss.portlets.scrapportlet;

import org.w3c.dom.Node;

/**
 * 实现RemoveTagRewriter的默认实现
 * 
 * 如果有特殊的处理需求,可以实现RemoveTagRewriter接口，
 * 
 */
public class DefaultRemoveTagRewriter implements RemoveTagRewriter {

	private String removeNodeAndChildNames;
	private String removeNodeNames;

	public DefaultRemoveTagRewriter() {

	}

	public DefaultRemoveTagRewriter(String removeNodeAndChildNames,
			String removeNodeNames) {
		this.setRemoveNodeAndChildNames(removeNodeAndChildNames);
		this.setRemoveNodeNames(removeNodeNames);
	}

	/**
	 * @return 2:删除节点及其子节点, 1:只删除节点, 0:不删除
	 */
	public int isRemove(Node node) {
		// Lowercases the node name and adds a comma, then compares it with each trimmed list entry
		// plus a comma. "SCRIPT" therefore matches "script" but not "Script", so list entries must
		// be lowercase.
		String name = node.getNodeName().toLowerCase() + ",";
		if (removeNodeAndChildNames != null) {
			if (containsTag(removeNodeAndChildNames, name))
				return 2;
		}
		if (removeNodeNames != null) {
			if (containsTag(removeNodeNames, name))
				return 1;
		}
		return 0;
	}

	private static boolean containsTag(String tags, String name) {
		for (String tag : tags.split(","))
			if ((tag.trim() + ",").equals(name))
				return true;
		return false;
	}

	/**
	 * Replaces the chosen list rather than adding to it, so a second call for the same flag
	 * discards the earlier tags.
	 */
	public void addTags(String tags, boolean removeChild) {
		if (removeChild)
			this.setRemoveNodeAndChildNames(tags);
		else
			this.setRemoveNodeNames(tags);
	}

	private void setRemoveNodeAndChildNames(String removeNodeAndChildNames) {
		if (removeNodeAndChildNames != null
				&& !removeNodeAndChildNames.endsWith(","))
			removeNodeAndChildNames = removeNodeAndChildNames + ",";
		this.removeNodeAndChildNames = removeNodeAndChildNames;
	}

	private void setRemoveNodeNames(String removeNodeNames) {
		if (removeNodeNames != null && !removeNodeNames.endsWith(","))
			removeNodeNames = removeNodeNames + ",";
		this.removeNodeNames = removeNodeNames;
	}
}

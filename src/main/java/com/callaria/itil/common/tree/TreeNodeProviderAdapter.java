/*
 * Partial tree provider: subclasses supply the root and child lists and buildTreeNode, while the
 * defaults include every node, report no children and set no depth limit.
 */
package com.callaria.itil.common.tree;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeNodeProviderAdapter implements ITreeNodeProvider {

	/**
	 * Converts each raw item through buildTreeNode, keeping its order; null or empty input gives a
	 * new empty list.
	 */
	public List asTreeNodeList(List origData){
		if(origData==null||origData.size()==0) return new ArrayList();
		List ret=new ArrayList(origData.size());
		for(int i=0;i<origData.size();i++)
		    ret.add(buildTreeNode(origData.get(i)));
		return ret;
	}

	protected abstract ITreeNode buildTreeNode(Object origData);
	public boolean contain(ITreeNode curNode) {
		return true;
	}

	public boolean hasChildren(ITreeNode curNode) {
	     return false;
	}

	public int levelDepthLimit() {
		return 0;
	}

}

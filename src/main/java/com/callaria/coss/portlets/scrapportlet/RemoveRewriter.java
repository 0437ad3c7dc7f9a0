package com.callaria.coss.portlets.scrapportlet;

import org.w3c.dom.Node;

//DOM节点过滤器
//决定那些节点需要清除
public interface RemoveRewriter {
	/**
	 * These are the only three values isRemove is documented to return.
	 */
	final int DONT_REMOVE = 0;	//不清除
	final int REMOVE_NODE = 1;	//仅清除节点，不清除节点的孩子。孩子节点将成为父节点的下一级节点。
	final int REMOVE_NODE_AND_CHILD = 2;	//清除节点的时候，也清除节点的孩子。
	
	/**
	 * 决定节点是否需要清除
	 * @param node
	 * @return DONT_REMOVE、REMOVE_NODE 或 REMOVE_NODE_AND_CHILD
	 */
	public int isRemove(Node node);
}

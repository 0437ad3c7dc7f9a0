package com.callaria.itil.common.tree;

import java.util.List;

/**
 * 节点定义
 *
 */
public interface ITreeNodeProvider {
	/**
	 * 获得根节点上的子节点列表
	 */
	List<ITreeNode> getRootTreeNodes();
	/**
	 * 得到指定节点上的子节点
	 */
	List<ITreeNode> getSubTreeNodes(ITreeNode curNode);
	/**
	 * 指定的节点上是否有子节点
	 */
	boolean hasChildren(ITreeNode curNode);
	/**
	 * 指定的节点是否要加到树节点列表中
	 */
	boolean contain(ITreeNode curNode);
	/**
	 * 树的层次，小于等于0表示不限制
	 */
	int levelDepthLimit();
}

/*
 * Subclasses implement forEachNodePair, and beforeInnerLoop and afterInnerLoop do nothing unless
 * overridden.
 */
package com.callaria.itil.common.graphdeal;

/**
 * <p>Title: 为每个节点对的抽象 </p>
 * <p>Description:处理图中两两节点之间的处理 主要，由于图的逻辑结构，有些节点和节点之间是存在关联的。所以要对此类节点之间的关联，也需要进行统一的处理</p>
 */

public abstract class TGForEachNodePair {
  public void beforeInnerLoop(Node n1) {}
  public void afterInnerLoop(Node n1) {}
  public abstract void forEachNodePair(Node n1, Node n2);
}

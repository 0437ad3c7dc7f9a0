package com.callaria.itil.common.graphdeal;

/**
 * <p>Title:为每个节点的抽象 </p>
 * <p>Description: 给每个节点提供一个统一的类，主要设置每个节点的处理方法。 如果要对所有的节点进行同一个操作，比较省事。 </p>
  */

public abstract class TGForEachNode {
  /**
   * Called once for each node when one operation is applied to every node.
   */
  public abstract void forEachNode(Node n);
}

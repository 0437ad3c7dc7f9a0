package com.callaria.itil.common.graphdeal;

/**
 * <p>Title: 针对每个连线的抽象 </p>
 * <p>Description: 针对每个连线进行处理的接口,此连接线为节点中所拥有的线</p>
 */
public abstract class TGForEachEdge {
  // This is all that must be implemented:
  public abstract void forEachEdge(Edge e);
}

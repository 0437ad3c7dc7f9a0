/*
 * Thin layer over the one GraphEltSet given at construction: each method forwards to the set
 * method of the same name. Anything added here therefore lands in that set, is seen by every
 * holder of it, and a duplicate id still raises TGException.
 */
package com.callaria.itil.common.graphdeal;

/**
 * <p>Title: 可见区域</p>
 * <p>Description: 布局所处理的图元素：经由它加入的节点和连线进入图元素集合，布局在它之上遍历</p>
 */
public class VisibleLocality {
    private GraphEltSet ges;

    public VisibleLocality(GraphEltSet ges) {
        this.ges = ges;
    }

    public void addNode(Node node) throws TGException {
        ges.addNode(node);
    }

    public void addEdge(Edge edge) {
        ges.addEdge(edge);
    }

    public Edge findEdge(Node a, Node b) {
        return ges.findEdge(a, b);
    }

    public int nodeCount() {
        return ges.nodeCount();
    }

    public void forAllNodes(TGForEachNode fen) {
        ges.forAllNodes(fen);
    }

    public void forAllEdges(TGForEachEdge fee) {
        ges.forAllEdges(fee);
    }

    public void forAllNodePairs(TGForEachNodePair fenp) {
        ges.forAllNodePairs(fenp);
    }
}

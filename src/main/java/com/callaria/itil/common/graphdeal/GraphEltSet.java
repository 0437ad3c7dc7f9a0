/*
 * Graph store used by the layout. Nodes are kept in insertion order in a list, plus a map by id
 * for duplicate checks. Edges are kept in a list and also on each end node's own edge list. The
 * iteration helpers hand each element to a callback in list order.
 */
package com.callaria.itil.common.graphdeal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p>Title: 图元素集合</p>
 * <p>Description: 图的全部节点和连线，节点按标识唯一</p>
 */
public class GraphEltSet {
    private List<Node> nodes = new ArrayList<Node>();
    private Map<String, Node> nodeById = new HashMap<String, Node>();
    private List<Edge> edges = new ArrayList<Edge>();
    private Random random = new Random();

    public void addNode(Node node) throws TGException {
        // The check runs before either collection changes, so a rejected node leaves the set
        // unchanged.
        if (nodeById.containsKey(node.getId()))
            throw new TGException("节点标识重复：" + node.getId());
        nodeById.put(node.getId(), node);
        nodes.add(node);
    }

    public void addEdge(Edge edge) {
        edges.add(edge);
        // Registering the edge on both ends lets findEdge scan the edge list of just one node.
        edge.from.edges.add(edge);
        edge.to.edges.add(edge);
    }

    /**
     * 查找两个节点之间的连线，不分方向；没有时返回null
     */
    public Edge findEdge(Node a, Node b) {
        // Only the edge list of a is searched; it holds every edge touching a, because addEdge
        // puts each edge on both of its ends.
        for (Edge e : a.edges) {
            if ((e.from == a && e.to == b) || (e.from == b && e.to == a))
                return e;
        }
        return null;
    }

    /**
     * 随机取一个节点，集合为空时返回null
     */
    public Node getRandomNode() {
        return nodes.isEmpty() ? null : nodes.get(random.nextInt(nodes.size()));
    }

    public int nodeCount() {
        return nodes.size();
    }

    public Node nodeAt(int i) {
        return nodes.get(i);
    }

    public void forAllNodes(TGForEachNode fen) {
        for (Node n : nodes)
            fen.forEachNode(n);
    }

    public void forAllEdges(TGForEachEdge fee) {
        for (Edge e : edges)
            fee.forEachEdge(e);
    }

    /**
     * 每个无序节点对处理一次
     */
    public void forAllNodePairs(TGForEachNodePair fenp) {
        for (int i = 0; i < nodes.size(); i++) {
            Node n1 = nodes.get(i);
            fenp.beforeInnerLoop(n1);
            // Starting j at i+1 skips self pairs and reversed pairs, so 4 nodes give 6 calls.
            for (int j = i + 1; j < nodes.size(); j++)
                fenp.forEachNodePair(n1, nodes.get(j));
            fenp.afterInnerLoop(n1);
        }
    }
}

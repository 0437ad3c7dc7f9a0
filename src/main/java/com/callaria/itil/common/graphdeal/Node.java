/*
 * Graph node whose public x and y are positions set by TGLayout. Its package-private dx, dy and
 * edges are scratch state written by TGLayout.relax and GraphEltSet.addEdge.
 */
package com.callaria.itil.common.graphdeal;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 节点</p>
 * <p>Description: 图中的网元：标识、标签、坐标，以及布局时本轮累计的位移和与它相连的连线</p>
 */
public class Node {
    public double x;
    public double y;
    /** 布局中本轮累计的位移 */
    double dx;
    double dy;
    List<Edge> edges = new ArrayList<Edge>();
    private String id;
    private String label;
    private int type;

    public Node(String id) {
        // The id doubles as the label.
        this(id, id);
    }

    public Node(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }
}

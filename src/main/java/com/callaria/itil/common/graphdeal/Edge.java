/*
 * The fields are package-private and are read directly by GraphEltSet and TGLayout; TGLayout
 * treats a length below 1 as 1.
 */
package com.callaria.itil.common.graphdeal;

/**
 * <p>Title: 连线</p>
 * <p>Description: 两个节点之间的连接；长度是期望距离相对于布局自然间距的倍数，1为自然间距</p>
 */
public class Edge {
    Node from;
    Node to;
    int length;

    public Edge(Node from, Node to, int length) {
        this.from = from;
        this.to = to;
        this.length = length;
    }
}

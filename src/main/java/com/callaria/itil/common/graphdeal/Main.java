/*
 * Runs a demo that builds a small random graph, runs the layout until it reports finished, then
 * prints every node's coordinates. One node is created first and 20 loop passes each add another,
 * giving 21 nodes. Each new node is linked to one randomly chosen node, and on even passes to a
 * second random choice.
 */
package com.callaria.itil.common.graphdeal;

/**
 * <p>Title:图形算法类 </p>
 * <p>Description: 用于处理图形布局</p>
  */
public class Main {
    //定义节点列表
    GraphEltSet ges = new GraphEltSet();
    VisibleLocality vl = new VisibleLocality(ges);
    //初始化布局,图的宽、高、半径
    TGLayout tgLayout = new TGLayout(vl, 500, 500, 3);

    public static void main(String[] args) throws Exception {
        //建立图对象
        Main m = new Main();
        Node n1 = m.addNode();
        n1.setType(0);
        int i = 0;
        while (i < 20) {
            //随机取出一个节点
            Node r = m.ges.getRandomNode();
            Node n = m.addNode();
            n.setType(0);
            //判断两个节点之间是否存在连接关系，若存在，则不再增加
            if (m.tgLayout.findEdge(r, n) == null) {
                //建立两个节点之间的连接线
                m.tgLayout.addEdge(r, n, 1);
            }
            // Even passes are i = 0, 2, …, 18, so ten nodes get a second link attempt, which
            // findEdge skips if that edge already exists.
            if (i % 2 == 0) {
                r = m.ges.getRandomNode();
                if (m.tgLayout.findEdge(r, n) == null) {
                    m.tgLayout.addEdge(r, n, 1);
                }
            }
            i++;

        }
        //随机取一个节点，固定其坐标
        Node locale = m.ges.getRandomNode();
        locale.x = 250;
        locale.y = 250;
        m.tgLayout.start();
        //判断图代码是否结束

        while (!m.tgLayout.isFinished()) {
            // Polls every 10 ms, blocking main until the layout reports finished, and only then
            // stops it and reads the positions.
            Thread.sleep(10);

        }
        m.tgLayout.stop();
        for (i = 0; i < m.ges.nodeCount(); i++) {
            Node n = m.ges.nodeAt(i);
            System.out.println("x=" + n.x + "*y=" + n.y);
        }
    }

    public Node addNode() throws TGException {
        // Ids follow the current node count, so with 3 nodes the next id is "4".
        String id = String.valueOf(ges.nodeCount() + 1);
        return addNode(id, null);
    }

    public Node addNode(String id, String label) throws TGException {
        Node node = null;
        if (label == null) {
            node = new Node(id);
        } else {
            node = new Node(id, label);
        }
        tgLayout.addNode(node);
        return node;
    }
}

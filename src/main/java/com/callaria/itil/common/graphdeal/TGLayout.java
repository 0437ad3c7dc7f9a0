/*
 * Nodes and edges enter the VisibleLocality through addNode and addEdge. start then runs rounds of
 * relax on a daemon thread, cooling after each round, until the temperature falls below the
 * minimum or stop interrupts the thread. finished is volatile so that another thread can poll
 * isFinished. Node positions change in place while the layout runs.
 */
package com.callaria.itil.common.graphdeal;

import java.util.Random;

/**
 * <p>Title: 力导向布局</p>
 * <p>Description: 在宽 x 高的区域内排布可见区域中的节点：每对节点相互排斥（k²/d），每条连线把两端拉近（d²/(k·长度)），
 * k 为自然间距：区域按节点数均分后每格边长的一半。每轮的移动不超过当前"温度"，温度逐轮下降，低于阈值时布局结束。
 * 节点中心与区域边界至少保持半径的距离。布局在单独的线程中运行。</p>
 */
public class TGLayout implements Runnable {
    /** 温度低于此值（像素）时布局结束 */
    private static final double MIN_TEMPERATURE = 0.5;
    private static final double COOLING = 0.95;

    private VisibleLocality locality;
    private int width;
    private int height;
    private int radius;
    private double temperature;
    private Random random = new Random();
    private Thread thread;
    private volatile boolean finished;

    public TGLayout(VisibleLocality locality, int width, int height, int radius) {
        this.locality = locality;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    /**
     * 加入节点，放在区域内的随机位置
     */
    public void addNode(Node node) throws TGException {
        // The position is uniform in [radius, width-radius), so a new node never starts closer to
        // a border than its radius.
        node.x = radius + random.nextDouble() * (width - 2 * radius);
        node.y = radius + random.nextDouble() * (height - 2 * radius);
        locality.addNode(node);
    }

    public Edge addEdge(Node from, Node to, int length) {
        Edge edge = new Edge(from, to, length);
        locality.addEdge(edge);
        return edge;
    }

    public Edge findEdge(Node from, Node to) {
        return locality.findEdge(from, to);
    }

    public synchronized void start() {
        finished = false;
        // The temperature starts at a tenth of the larger side, for example 80 for 800x600, and it
        // caps each node's move per round. Cooling by 0.95 each round takes it below 0.5 after 99
        // rounds.
        temperature = Math.max(width, height) / 10.0;
        thread = new Thread(this, "TGLayout");
        // A daemon thread does not keep the JVM alive if the layout is still running at exit.
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread == null)
            return;
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // This restores the caller's interrupt flag, which catching InterruptedException
            // clears.
            Thread.currentThread().interrupt();
        }
        thread = null;
    }

    public boolean isFinished() {
        return finished;
    }

    public void run() {
        while (!Thread.currentThread().isInterrupted() && temperature >= MIN_TEMPERATURE) {
            relax();
            temperature *= COOLING;
        }
        finished = true;
    }

    /**
     * 一轮布局：累计斥力和引力，再按温度限制移动每个节点
     */
    void relax() {
        int count = locality.nodeCount();
        if (count == 0)
            return;
        // For 800x600 with 12 nodes: 480000/12 = 40000, its square root is 200, so k = 100.
        final double k = 0.5 * Math.sqrt((double) width * height / count);
        locality.forAllNodes(new TGForEachNode() {
            public void forEachNode(Node n) {
                // Displacements must restart from zero each round; otherwise the previous round's
                // forces would be applied again.
                n.dx = 0;
                n.dy = 0;
            }
        });
        locality.forAllNodePairs(new TGForEachNodePair() {
            public void forEachNodePair(Node n1, Node n2) {
                double vx = n1.x - n2.x;
                double vy = n1.y - n2.y;
                double d = Math.sqrt(vx * vx + vy * vy);
                if (d < 0.01) {
                    // 重合的节点沿随机方向分开
                    vx = random.nextDouble() - 0.5;
                    vy = random.nextDouble() - 0.5;
                    d = 0.01;
                }
                // Multiplying f by the vector of length d gives k²/d. With k=100 and d=50, each
                // node of the pair is pushed 200 px, n1 one way and n2 the other.
                double f = k * k / d / d;
                n1.dx += vx * f;
                n1.dy += vy * f;
                n2.dx -= vx * f;
                n2.dy -= vy * f;
            }
        });
        locality.forAllEdges(new TGForEachEdge() {
            public void forEachEdge(Edge e) {
                double vx = e.from.x - e.to.x;
                double vy = e.from.y - e.to.y;
                double d = Math.sqrt(vx * vx + vy * vy);
                // Multiplying f by the vector gives d²/(k·length); a length of 0 or less counts as
                // 1, which also avoids dividing by zero.
                double f = d / (k * Math.max(e.length, 1));
                e.from.dx -= vx * f;
                e.from.dy -= vy * f;
                e.to.dx += vx * f;
                e.to.dy += vy * f;
            }
        });
        locality.forAllNodes(new TGForEachNode() {
            public void forEachNode(Node n) {
                double d = Math.sqrt(n.dx * n.dx + n.dy * n.dy);
                if (d > 0) {
                    // The node moves along the summed direction, but never farther than the
                    // current temperature.
                    double step = Math.min(d, temperature);
                    n.x += n.dx / d * step;
                    n.y += n.dy / d * step;
                }
                // Clamping after the move keeps each centre at least radius away from every
                // border.
                n.x = Math.min(width - radius, Math.max(radius, n.x));
                n.y = Math.min(height - radius, Math.max(radius, n.y));
            }
        });
    }
}

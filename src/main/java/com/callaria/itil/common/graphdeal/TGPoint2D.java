/*
 * Mutable point whose two public doubles are read and written directly.
 */
package com.callaria.itil.common.graphdeal;

/**
 * <p>Title: 二维点</p>
 * <p>Description: 透镜作用的坐标点</p>
 */
public class TGPoint2D {
    public double x;
    public double y;

    public TGPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}

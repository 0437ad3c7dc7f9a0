package com.callaria.itil.common.graphdeal;

/**
 * <p>Title:抽象透镜技术类 </p>
 * <p>Description: 实现处理网元图形，Lens-类接口。这个类的实质，就是不停的更改机点扭曲图像</p>
  */
public abstract class TGAbstractLens {
    /**
     * 将透镜应用到指定的点上
     * @param point 网元
     */
 protected void applyLens(TGPoint2D point)
 {
 }

    /**
     * 撤消透镜
     * @param point 网元
     */
protected void undoLens(TGPoint2D point)
        {
        }

}

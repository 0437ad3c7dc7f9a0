/*
 * Thrown by GraphEltSet.addNode for a duplicate id; VisibleLocality and TGLayout.addNode pass it
 * on.
 */
package com.callaria.itil.common.graphdeal;

/**
 * <p>Title: 图形处理异常</p>
 * <p>Description: 图的元素不能加入时抛出，如节点标识重复</p>
 */
public class TGException extends Exception {
    private static final long serialVersionUID = 1L;

    public TGException(String message) {
        super(message);
    }
}

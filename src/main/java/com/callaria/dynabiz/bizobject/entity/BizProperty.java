package com.callaria.dynabiz.bizobject.entity;

import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;

/**
 * <p>
 * Description: BizProperty即Biz Object的字段与值的Holder.
 * </p>
 * <p> Project: dynabiz</p>
 */

public interface BizProperty
{
    /**
     * 获取biz属性的字段定义.
     * 
     * @return 返回biz属性的字段定义
     */
    BizField getBizField();

    /**
     * 获取biz属性的具体值.
     * 
     * @return 返回biz属性的值
     */
    Object getValue();

    /**
     * 设置biz属性的值.
     * 
     * @param value
     *            要设置的值
     */
    void setValue(Object value);

    /**
     * 获取biz属性所属的biz object实体
     * 
     * @return 返回biz属性所属的biz object
     */
    BizObject getBizObject();

    /**
     * 获取biz属性的id
     */
    String getId();
}

package com.callaria.dynabiz.bizobject.entity;

import com.callaria.dynabiz.bizobject.BizObject;

import java.util.List;

/**
 * <p>
 * Description: biz object基础接口,此接口的实现提供biz模型内部使用对biz object相关内部业务维护功能.
 * </p>
 * <p> Project: dynabiz</p>
 */

public interface InnerBizObject extends BizObject
{
    /**
     * 设置这个biz object的id
     * 
     * @param id
     *            该biz object的id
     */
    void setId(String id);

    /**
     * 获取指定的字段的值.
     * 
     * @param propId
     *            字段名
     * @return 该字段的值
     */
    Object getValue(String propId);

    /**
     * 获取指定的字段的显示值.
     * 
     * @param propId
     *            字段名
     * @return 该字段的显示值
     */
    String getDispValue(String propId);

    /**
     * 给指定的字段设置值.
     * 
     * @param propId
     *            字段名
     * @param value
     *            要设置的值
     */
    void setValue(String propId, Object value);

    /**
     * 获取指定的字段的definition以及值
     * 
     * @param propId
     *            字段名
     * @return 该字段的definition以及值
     */
    BizProperty getProperty(String propId);

    /**
     * 返回biz object定义的字段的值及其definition的集合.
     * 
     * @return 该biz object定义的字段的值及其definition的集合
     */
    List<BizProperty> getProperties();

    /**
     * 获取这个biz object对应的biz class id
     * 
     * @return biz object对应的biz class id
     */
    String getBizClsId();

    /**
     * 设置这个biz object对应的biz class id
     * 
     * @param bizClsId
     *            biz object对应的biz class id
     */
    void setBizClsId(String bizClsId);

    /**
     * 使用模板属性填充某个字段的值
     * 
     * @param propId
     *            字段名
     * @param value
     *            要设置的值
     */
    void copyFromTemplet(String propId, Object value);

}

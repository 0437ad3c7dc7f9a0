package com.callaria.itil.common.beans.beaninfoaware;

import java.util.List;

/**
 * 对属性的显示名进行处理
 * 根据类名和属性查找对应属性名上的label
 */
public interface BeanInfoAware {
    
    /**
     * 根据属性,读取显示名
     * @param propertyName
     * @return
     */
    public String getPropertyLabel(String propertyName);
    
    /**
     * 获取生效的所有属性
     * @return
     */
    public List getAwareProperties();
    
    /**
     * 获得代理对象
     * @return
     */
    public Object getEhhancedBean();
}

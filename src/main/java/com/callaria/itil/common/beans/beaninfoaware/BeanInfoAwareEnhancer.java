/*
 * Adds label lookup to an enhanced bean. Property labels and the list of configured properties
 * come from BeanInfoConfig, keyed by the runtime class of the bean held by BeanEnhancer.
 */
package com.callaria.itil.common.beans.beaninfoaware;

import com.callaria.itil.common.beans.beaninfoaware.config.BeanInfoConfig;
import com.callaria.itil.common.beans.beaninfoaware.config.BeanInfoConfigItem;
import com.callaria.itil.common.beans.enhance.BeanEnhancer;

import java.util.List;

public class BeanInfoAwareEnhancer extends BeanEnhancer implements BeanInfoAware{
    
    /**
     * 根据属性,读取显示名
     */
    public String getPropertyLabel(String propertyName){
        BeanInfoConfigItem bii = BeanInfoConfig.getBeanInfoItem(super.getEnhancedBean().getClass(),propertyName);
        // A property with no config entry yields null rather than a default label.
        if(bii == null)         return null;
        return bii.getLabel();
    }
    
    /**
     * 获取生效的所有属性
     * @return
     */
    public List getAwareProperties(){
        return BeanInfoConfig.getBeanInfoProperties(super.getEnhancedBean().getClass());
    }
    
    /**
     * 获取代理对象
     */
    public Object getEhhancedBean(){
        return super.getEnhancedBean();
    }
}

/*
 * Builds a cglib subclass proxy of a bean whose calls all go to a BeanEnhancer. The proxy also
 * implements the enhancer's own interfaces, so callers can cast it to them.
 */
package com.callaria.itil.common.beans.enhance;

import java.util.ArrayList;
import java.util.List;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;

import org.apache.commons.lang.ClassUtils;

public final class BeanEnhancerFactory
{
    private final static Class[] NULL_ARRAY = new Class[0];

    private BeanEnhancerFactory()
    {
    }

    public final static Object enhanceBean(Object enhancedBean, BeanEnhancer beanEnhancer)
    {
        if (enhancedBean == null)
            throw new IllegalArgumentException("参数错误,参数enhancedBean不能为null!");
        if (beanEnhancer == null)
            throw new IllegalArgumentException("参数错误,参数beanEnhancer不能为null!");
        // This throws if the enhancer is already bound, so each enhancer serves one bean.
        beanEnhancer.setEnhancedBean(enhancedBean);
        Object ret = null;
        Enhancer enhancer = new Enhancer();

        enhancer.setSuperclass(enhancedBean.getClass());
        enhancer.setInterfaces(getInterfaces(beanEnhancer));
        enhancer.setCallback(beanEnhancer);

        // create() uses the no-argument constructor of the bean's class.
        ret = enhancer.create();

        return ret;
    }

    private static Class[] getInterfaces(BeanEnhancer enhancer)
    {
        List interfaces = new ArrayList();
        Class infs[] = (Class[]) ClassUtils.getAllInterfaces(enhancer.getClass()).toArray(NULL_ARRAY);
        // MethodInterceptor is left out so the proxy does not expose the callback interface.
        String exclude = MethodInterceptor.class.getName();
        for (int i = 0; i < infs.length; i++)
            if (!exclude.equals(infs[i].getName()))
                interfaces.add(infs[i]);
        return (Class[]) interfaces.toArray(new Class[] {});
    }
}

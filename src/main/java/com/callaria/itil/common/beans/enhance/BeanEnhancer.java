/*
 * A cglib callback base that lets a subclass answer a proxied call first; otherwise the call is
 * forwarded to the wrapped bean, and if that fails it is invoked on the enhancer itself. The bean
 * is bound once through setEnhancedBean before proxying.
 */
package com.callaria.itil.common.beans.enhance;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public abstract class BeanEnhancer implements MethodInterceptor
{
    /**
     * Sentinel meaning "not handled", so a hook may return null as a real result.
     */
    protected final static Object NULL = new Object();

    private Object enhancedBean;

    public Object getEnhancedBean()
    {
        return enhancedBean;
    }

    void setEnhancedBean(Object enhancedBean)
    {
        if (this.enhancedBean != null)
            throw new RuntimeException("enhancedBean已经被设置，运行过程中不允许改变！");

        this.enhancedBean = enhancedBean;
    }

    /**
     * The default declines every call by returning NULL.
     */
    protected Object intercept(MethodProxy proxy, Method method, Object args[]) throws Throwable
    {
        return NULL;
    }

    public final Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable
    {
        Object ret = NULL;
        try
        {
            ret = intercept(proxy, method, args);
            if (ret != NULL)
                return ret;
        }
        catch (Throwable e)
        {
            judgeException(e);
        }

        try
        {
            return proxy.invoke(enhancedBean, args);
        }
        catch (Throwable e)
        {
            // If the bean is an instance of the method's declaring type, the exception propagates
            // unchanged. Otherwise a tolerated failure, e.g. a ClassCastException from calling an
            // enhancer-interface method on the bean, falls back to this enhancer.
            if (method.getDeclaringClass().isInstance(enhancedBean))
                throw e;
            judgeException(e);

            // 在被增强的bean上调用失败时，转而在本增强器上调用
            return proxy.invoke(this, args);
        }
    }

    private void judgeException(Throwable e) throws Throwable
    {
        // Only these reflective and linkage failures are absorbed; any other throwable propagates.
        boolean acceptable = e instanceof ClassCastException || e instanceof NoSuchMethodError
                || e instanceof IllegalArgumentException || e instanceof IllegalAccessException
                || e instanceof InvocationTargetException;
        if (!acceptable)
            throw e;
    }
}

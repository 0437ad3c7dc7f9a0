/*
 * Decorator mapper that turns off page decoration by returning null when a nodeck flag is present,
 * and otherwise defers to the parent mapper. The flag is checked first among the request parameter
 * names, then as the page properties nodeck, body.nodeck and meta.nodeck.
 */
package com.callaria.itil.common.sitemesh.mapper;

import com.opensymphony.module.sitemesh.Decorator;
import com.opensymphony.module.sitemesh.Page;
import com.opensymphony.module.sitemesh.mapper.AbstractDecoratorMapper;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * 如果页面中使用了nodeck标记，或者在请求中希望页面修饰程序失效（使用nodeck参数），
 * 则页面的修饰程序不会被调用
 *
 */
public class ForbidDecoratorMapper extends AbstractDecoratorMapper {
    /**
     * 获取要使用的页面修饰程序
     */
    public Decorator getDecorator(HttpServletRequest request, Page page) {
    	// Only the parameter name is compared, ignoring case; its value is never read, so even an
    	// empty NoDeck parameter turns decoration off.
    	for(Enumeration paramNames = request.getParameterNames(); paramNames.hasMoreElements();) {
    		if ("nodeck".equalsIgnoreCase((String)paramNames.nextElement()))
    			return null;
    	}
        if (null != page.getProperty("nodeck"))
            return null;
        if (null != page.getProperty("body.nodeck"))
            return null; // BODY标记带有nodeck属性，则表示不使用页面修饰程序
        if (null != page.getProperty("meta.nodeck"))
            return null; // META标记带有nodeck属性，则表示不使用页面修饰程序
        return super.getDecorator(request, page);
    }
}

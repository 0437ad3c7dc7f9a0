/*
 * Replaces the dispatcher that the Struts2 filter creates. It copies every filter init parameter
 * into a map and hands the map, with the servlet context, to Dispatcher.
 */
package com.callaria.carrier.web.struts2;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterConfig;

/**
 * Struts2的过滤器，所有action请求都经由本系统的Dispatcher处理。
 */
public class FilterDispatcher extends org.apache.struts2.dispatcher.FilterDispatcher {

	@Override
	protected org.apache.struts2.dispatcher.Dispatcher createDispatcher(FilterConfig filterConfig) {
		Map<String, String> params = new HashMap<String, String>();
		// Each init parameter is copied by name; getInitParameterNames returns every name once, so
		// no entry is overwritten.
		for (Enumeration<?> e = filterConfig.getInitParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			params.put(name, filterConfig.getInitParameter(name));
		}
		// The unqualified Dispatcher resolves to the class in this package, not the Struts2 class
		// named in the return type.
		return new Dispatcher(filterConfig.getServletContext(), params);
	}
}

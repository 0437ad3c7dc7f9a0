/*
 * Peels servlet request wrappers recursively and returns the innermost HttpServletRequest; if a
 * wrapper holds a request that is not an HttpServletRequest, that wrapper is returned.
 */
package com.callaria.itil.common.web.filter;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class HttpServletRequestUnWrapperUtil {
	public static HttpServletRequest unWrapper(HttpServletRequest request) {
		if (request instanceof HttpServletRequestWrapper) {
			ServletRequest sq = ((HttpServletRequestWrapper) request).getRequest();
			if (sq instanceof HttpServletRequest)
				return unWrapper((HttpServletRequest) sq);
		}
		return request;
	}
}

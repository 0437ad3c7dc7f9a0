/*
 * Chooses how to read the current user and ACM session id, based on the request's context path and
 * its runtime request class.
 */
package com.callaria.itil.common.web.filter;

import javax.servlet.http.HttpServletRequest;

/**
 * 应用会话获取工厂
 */
public class ApplicationSessionRetrievalFactory {
	
	public static ApplicationSessionRetrieval createApplicationSessionRetrieval(HttpServletRequest request){
	    if ("".equals(request.getContextPath()))
	        //itsm部署在portal中 href /itsm/selfsrvdesk/faqquery.action 时，contextPath为空
	        return new PortalSessionRetrieval(request);
		if ("/itsm".equals(request.getContextPath())){
			// This is an exact class-name match, so a wrapped request or a subclass falls through
			// to ItsmSessionRetrieval.
			if ("org.apache.jetspeed.engine.servlet.ServletRequestImpl".equals(request.getClass().getName()))
				//itsm门户访问时，contextPath为 /itsm
				return new PortalSessionRetrieval(request);
			return new ItsmSessionRetrieval(request);
		}
		return new CommonSessionRetrieval(request);
	}
}

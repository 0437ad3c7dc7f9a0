/*
 * Reads identity for contexts other than /itsm: the ACM session id from a request attribute, and
 * the user by looking up the container principal's account name.
 */
package com.callaria.itil.common.web.filter;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;

/**
 * 应用服务器非ITSM使用的获取器
 */
public class CommonSessionRetrieval implements ApplicationSessionRetrieval{
	private HttpServletRequest request;
	
	public CommonSessionRetrieval(HttpServletRequest request) {
		this.request = request;
	}

	public String getAcmSessionId() {
		return (String)request.getAttribute("sessionId");
	}

	public UserBean getCurrentUser() {
		Principal principal = request.getUserPrincipal();
		// No authenticated principal means no user, and the user facade is not called.
		if(principal == null)
			return null;
		return UserServiceProvider.getInstance().getUserFacade().getUserByAccount(principal.getName());
	}

}

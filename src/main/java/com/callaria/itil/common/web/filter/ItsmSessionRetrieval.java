/*
 * Reads the ACM session id and the logged-in user from HTTP session attributes; getSession()
 * creates a session when none exists, and then both values are null.
 */
package com.callaria.itil.common.web.filter;

import com.callaria.coss.user.acm.entity.UserBean;

import javax.servlet.http.HttpServletRequest;

public class ItsmSessionRetrieval implements ApplicationSessionRetrieval {

	private HttpServletRequest request;

	ItsmSessionRetrieval(HttpServletRequest request) {
		this.request = request;
	}
	/**
	 * 获取ACM 会话Id
	 */
	public String getAcmSessionId() {
		return (String)request.getSession().getAttribute("callaria.acm.sessionId");
	}

	public UserBean getCurrentUser() {
		return (UserBean)request.getSession().getAttribute("login.user");
	}

}

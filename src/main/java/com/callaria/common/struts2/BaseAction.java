/*
 * Base class for Struts2 actions that need the HTTP session as a map.
 */
package com.callaria.common.struts2;

import java.util.Map;

import org.apache.struts2.interceptor.SessionAware;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Action基类：session 为当前HTTP会话的属性。
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class BaseAction extends ActionSupport implements SessionAware {

	// Raw Map filled by Struts2 through setSession before the action runs; subclasses read and
	// write session attributes through it.
	protected Map session;

	public void setSession(Map session) {
		this.session = session;
	}
}

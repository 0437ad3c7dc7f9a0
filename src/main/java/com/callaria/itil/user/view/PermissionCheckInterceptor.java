/*
 * A Struts2/XWork interceptor that asks any action implementing ActionProtected for permission. It
 * throws NoPrivilegeException when permission is refused and otherwise lets the invocation
 * continue.
 */
package com.callaria.itil.user.view;

import com.callaria.itil.user.exception.NoPrivilegeException;
import com.callaria.itil.user.view.action.ActionProtected;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

/**
 * 自动进行权限检查的拦截器。
 * 
 */
@SuppressWarnings("serial")
public class PermissionCheckInterceptor extends AbstractInterceptor {

	public String intercept(ActionInvocation actionInvocation) throws Exception {
		Object action = actionInvocation.getAction();
		// Defaults to true, so actions that do not implement ActionProtected pass without a check.
		boolean result = true;
		if (action instanceof ActionProtected)
			result = ((ActionProtected) action).hasPermission();
		if (!result)
			throw new NoPrivilegeException("没有权限访问该页面！");
		// The rest of the chain and the action run only after the check passes.
		return actionInvocation.invoke();
	}
}

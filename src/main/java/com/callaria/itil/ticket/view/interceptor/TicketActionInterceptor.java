/*
 * Wraps each action call: a TicketAware action's context is published through CurrentTask before
 * invocation, and afterwards that context and the current context URL are cleared in a finally
 * block, so they reset even when the action throws.
 */
package com.callaria.itil.ticket.view.interceptor;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.view.action.TicketAware;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

public class TicketActionInterceptor extends AbstractInterceptor {
	public String intercept(ActionInvocation invocation) throws Exception {
		Object action = invocation.getAction();
		if (action instanceof TicketAware)
			CurrentTask.setActionInfo(((TicketAware) action).getTask());
		try {
			return invocation.invoke();
		} finally {
			CurrentTask.setActionInfo(null);
			AppContextMgr.setCurrentContextUrl(null);
		}
	}
}

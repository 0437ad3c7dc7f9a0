/*
 * Builds parameter maps for web-service calls from a ticket and one of its tasks, and wraps a
 * service alias plus such a map in an executor that an execution queue can run later. Each map
 * starts as the ticket's bean properties wrapped in a LazyMap, and task-specific entries are then
 * added on top. The task-assign map adds the task title, a form link, the processors and the
 * current user as sender.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import com.callaria.common.util.ExecutionQueue;
import com.callaria.common.util.LazyMap;
import com.callaria.common.util.WebUtil;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketListenerAdapter;
import com.callaria.itil.webservice.client.WSCaller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;

public class CallWebserviceHandler extends  TicketListenerAdapter {
	@Override
	public void onTaskAssign(TicketEvent event) {
	}

	@Override
	public void onTaskCancel(TicketEvent event) {}

	@Override
	public void onTaskEnd(TicketEvent event) {
	}

	/**
	 * Unit of work that holds an alias and its parameters until execute passes both to WSCaller;
	 * toString prints the alias and the parameters on two lines separated by CRLF.
	 */
	protected static class WSCallExecutor implements ExecutionQueue.Executor {
		private Map params;
		private String wsAlias;

		public WSCallExecutor(String wsAlias, Map params) {
			super();
			this.wsAlias = wsAlias;
			this.params = params;
		}

		public void execute() {
			WSCaller.call(wsAlias, params);
		}

		public String toString() {
			return "web服务别称:" + wsAlias + "\r\n参数信息:" + params;
		}
	}

	protected static Map prepareParam4TaskEndWSCall(Ticket ticket, Task task) {
		Map params = new LazyMap(new BeanMap(ticket));
		params.put("task_id", String.valueOf(task.getId()));
		return params;
	}

	/**
	 * Writes task keys over any ticket property of the same name, since they are put after the
	 * BeanMap is wrapped.
	 */
	protected static Map prepareParam4TaskAssignWSCall(Ticket ticket, Task task) {
		Map params = new LazyMap(new BeanMap(ticket));
		params.put("task_id", String.valueOf(task.getId()));
		params.put("task_title", task.getName());
		params.put("task_url", getTaskUrl(task));
		params.put("task_processors", getUsers(task));
		params.put("task_sender", AppContextMgr.getCurrentUser());
		return params;
	}

	/**
	 * The single assigned actor wins, pooled actors are used only when there is no actor, and the
	 * list is empty when neither is set.
	 */
	private static List<UserBean> getUsers(Task task) {
		List<UserBean> l = new ArrayList<UserBean>();
		if (task.getActor() != null)
			l.add(task.getActor());
		else if (task.getPooledActors() != null) {
			l.addAll(task.getPooledActors());
		}
		return l;
	}

	private static String getTaskUrl(Task task) {
		String formUri = task.getFormUri();
		// Drops one leading slash so the URI is relative, e.g. "/form/edit.jsp" becomes
		// "form/edit.jsp", which is URL-encoded into the toUrl parameter of main.action under the
		// context URL.
		if (formUri.startsWith("/"))
			formUri = formUri.substring(1);
		return WebUtil.concatWebUrl(AppContextMgr.getContextUrl(), "main.action?toUrl=" + WebUtil.URLEncode(formUri));
	}
}

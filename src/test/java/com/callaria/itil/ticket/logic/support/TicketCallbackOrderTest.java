/*
 * Checks the order in which callback methods run when a TicketCallback is wrapped in a Spring
 * ProxyFactory proxy carrying the web app's ticketInteceptor advice and is registered with
 * TicketCallbackMgr. Rec is an in-memory ticket, and Recorder appends each call, with the ticket's
 * status, to the shared calls list. Each test clears the list, sets or clears the thread's action
 * through CurrentTask, calls the proxy and compares the list. Setup binds this thread to the
 * engine domain, the root domain and the administrator, and readies the two-step tk_steps process
 * that Rec names; teardown clears those thread bindings.
 */
package com.callaria.itil.ticket.logic.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aopalliance.aop.Advice;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.AbstractTicketCallback;
import com.callaria.itil.ticket.logic.TicketCallback;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.test.WebApp;

/**
 * The order in which the ticket interceptor of the web app (bean ticketInteceptor) and the ticket processor call a
 * ticket callback: the process moves before the callback saves the ticket, loads hand the ticket to afterLoadTicket.
 */
public class TicketCallbackOrderTest {
	/**
	 * Shared by all tests; each test clears it first, so it only sees its own calls.
	 */
	static final List<String> calls = new ArrayList<String>();

	/**
	 * A ticket with a fixed title, type tk_rec and process tk_steps; the interceptor fills in its
	 * id, status and process id.
	 */
	public static class Rec implements Ticket {
		String id, status, processId;
		/**
		 * Read by needTicketProcess; when it is false, the interceptor passes the call through
		 * without starting a case.
		 */
		boolean working = true;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return "回调";
		}

		public String getType() {
			return "tk_rec";
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public Date getCreateTime() {
			return null;
		}

		public String getProcessId() {
			return processId;
		}

		public void setProcessId(String processId) {
			this.processId = processId;
		}

		public String getProcessName() {
			return "tk_steps";
		}

		public String getProcessEngineId() {
			return null;
		}

		public void setProcessEngineId(String processEngineId) {
		}
	}

	static class Recorder extends AbstractTicketCallback {
		public Ticket newTicket() {
			return new Rec();
		}

		public String getTicketType() {
			return "tk_rec";
		}

		/**
		 * Returns a fresh Rec with only the id set, so afterLoadTicket receives a ticket without a
		 * status or process.
		 */
		public Ticket loadTicket(String id) {
			calls.add("loadTicket");
			Rec r = new Rec();
			r.id = id;
			return r;
		}

		public void createTicket(Ticket ticket) {
			calls.add("createTicket:" + ticket.getStatus());
		}

		public void updateTicket(Ticket ticket) {
			calls.add("updateTicket:" + ticket.getStatus());
		}

		public List loadAction(String ticketId) {
			return null;
		}

		public void afterLoadTicket(TicketContext context, Ticket ticket) {
			calls.add("afterLoadTicket");
		}

		public void beforeSaveTicketContext(TicketContext context, Ticket ticket) {
			calls.add("beforeSaveTicketContext:" + ticket.getStatus());
		}

		public boolean needTicketProcess(Ticket ticket) {
			return ((Rec) ticket).working;
		}
	}

	static TicketCallback callback;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		EngineDomainHolder.setEngineDomain("Engine_1");
		AppContextMgr.setCurrentDomainId("rootDomain");
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin"));
		String xml = WorkflowConsoleTest.process("tk_steps", "两步", "first", "受理", "<actor type=\"user\" value=\"id_admin\"/>", "second",
				"处理", "<actor type=\"starter\"/>");
		assertTrue(WorkflowConsoleTest.upload(xml).contains("上传成功模板数：1 个。"));
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "tk_steps", "false"));
		// The advice runs around each callback method; tests call through callback and never call
		// the Recorder directly.
		ProxyFactory proxy = new ProxyFactory(new Recorder());
		proxy.addAdvice((Advice) AppContextMgr.getAppContext().getBean("ticketInteceptor"));
		callback = (TicketCallback) proxy.getProxy();
		// Registered with the manager, through which the engine's end of a case reaches
		// updateTicket for tk_rec.
		TicketCallbackMgr.getInstance().addTicketCallback(callback);
	}

	@AfterClass
	public static void unbind() {
		EngineDomainHolder.setEngineDomain(null);
		AppContextMgr.setCurrentUser(null);
		AppContextMgr.setCurrentDomainId(null);
	}

	static TaskActionInfo act(String processName, String taskId, String transition) {
		TaskActionInfo tai = new TaskActionInfo();
		tai.setProcessName(processName);
		tai.setTaskId(taskId);
		tai.setTransition(transition);
		// The action is stored on the current thread, where the interceptor reads it; a single
		// call uses it up.
		CurrentTask.setActionInfo(tai);
		return tai;
	}

	static String task(Rec ticket) {
		// Returns the id of the first open task of the ticket's case.
		return String.valueOf(((Task) TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(ticket.processId).get(0)).getId());
	}

	@Test
	public void theProcessMovesBeforeTheCallbackSavesTheTicket() {
		calls.clear();
		Rec ticket = new Rec();
		// A process name with no task means the call starts a case.
		act("tk_steps", null, null);
		callback.createTicket(ticket);
		assertTrue(ticket.id != null && ticket.processId != null);
		// The case is already at its first step when the callback saves, so both calls see that
		// step's status.
		assertEquals("[beforeSaveTicketContext:受理, createTicket:受理]", calls.toString());
		assertNull("the action is used once", CurrentTask.getActionInfo());
		assertEquals(ticket.id, TicketFacadeMgr.getInstance().getTicketTemplate().getProcessVariable(ticket.processId, "ticketId"));

		calls.clear();
		// A task id with t1 moves the case on to the second step.
		act(null, task(ticket), "t1");
		callback.updateTicket(ticket);
		assertEquals("[beforeSaveTicketContext:处理, updateTicket:处理]", calls.toString());

		// the last task ends the case: the engine's end hands the ticket to updateTicket first
		calls.clear();
		act(null, task(ticket), "t4");
		callback.updateTicket(ticket);
		// With t4 the case ends: the engine's end calls updateTicket first, and then the usual
		// save pair follows, all with the end status.
		assertEquals("[updateTicket:结束, beforeSaveTicketContext:结束, updateTicket:结束]", calls.toString());
	}

	@Test
	public void aTicketOutsideATicketActionOrNotToProcessIsOnlySaved() {
		calls.clear();
		Rec ticket = new Rec();
		// With no action on the thread, the call goes straight to createTicket.
		CurrentTask.setActionInfo(null);
		callback.createTicket(ticket);
		ticket.working = false;
		act("tk_steps", null, null);
		callback.createTicket(ticket);
		assertEquals("[createTicket:null, createTicket:null]", calls.toString());
		// Neither call started a case.
		assertNull(ticket.processId);
	}

	@Test
	public void aTicketOfATypeWithNoCallbackOfItsOwnIsSaved() {
		calls.clear();
		CurrentTask.setActionInfo(null);
		// The type is overridden to one with no callback registered; with no action set, the
		// update still reaches the Recorder.
		callback.updateTicket(new Rec() {
			public String getType() {
				return "tk_none";
			}
		});
		assertEquals("[updateTicket:null]", calls.toString());
	}

	@Test
	public void aLoadedTicketIsHandedToAfterLoadTicket() {
		calls.clear();
		// The id given to loadTicket comes back on the ticket, and afterLoadTicket runs after the
		// load.
		assertEquals("tk_id", callback.loadTicket("tk_id").getId());
		assertEquals("[loadTicket, afterLoadTicket]", calls.toString());
	}
}

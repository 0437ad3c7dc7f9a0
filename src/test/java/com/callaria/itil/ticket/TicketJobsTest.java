package com.callaria.itil.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticket.event.TicketListenerAdapter;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.test.WebApp;

/**
 * The ticket core over the engine the web app starts: the engine's events reach the ticket event bus (J58), the
 * console's case operations go through the ticket template (J68), the to-do list of a ticket type (J15).
 */
public class TicketJobsTest {
	/** the events the bus delivered, as name:case */
	static final List<String> events = new CopyOnWriteArrayList<String>();
	static final TicketListenerAdapter recorder = new TicketListenerAdapter() {
		{
			runOnSignal = false;
		}

		public void onTaskAssign(TicketEvent event) {
			events.add("taskAssign:" + event.getTask().getProcessId());
		}

		public void onTaskEnd(TicketEvent event) {
			events.add("taskEnd:" + event.getTask().getProcessId());
		}

		public void onTaskCancel(TicketEvent event) {
			events.add("taskCancel:" + event.getTask().getProcessId());
		}

		public void onProcessEnd(TicketEvent event) {
			events.add("processEnd:" + event.getTask().getProcessId());
		}

		public void onProcessCancel(TicketEvent event) {
			events.add("processCancel");
		}
	};

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		EngineDomainHolder.setEngineDomain("Engine_1");
		String xml = WorkflowConsoleTest.process("tk_core", "工单核心", "handle", "处理", "<actor type=\"user\" value=\"id_admin\"/>");
		assertTrue(WorkflowConsoleTest.upload(xml.replace("<process id=", "<process type=\"tk_type\" id=")).contains("上传成功模板数：1 个。"));
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "tk_core", "false"));
		TicketEventsBus.getInstance().addTicketListener(recorder);
	}

	@AfterClass
	public static void unbind() {
		TicketEventsBus.getInstance().removeTicketListener(recorder);
		EngineDomainHolder.setEngineDomain(null);
	}

	static String caseRow(String type, int caseId) throws Exception {
		String page = WebApp.get("/itsm/workflow/caseMgr.action?type=" + type).body;
		Matcher m = Pattern.compile("<td class=\"caseId\">" + caseId + "</td>.*?<td class=\"state\">([^<]*)</td>", Pattern.DOTALL).matcher(page);
		return m.find() ? m.group(1) : null;
	}

	static int workItem(int caseId) {
		return ((net.joinwork.bpm.engine.wapi.WorkItem) EngineFactory.getTaskManager().getWorkItemList("", "", "", "", caseId, "", "", "",
				null, null, 0, 0, 0, 0).get(0)).getId();
	}

	@Test
	public void theConsoleSuspendsResumesAndCancelsACaseThroughTheTicketTemplate() throws Exception {
		int caseId = WorkflowConsoleTest.start("tk_core");
		assertTrue(events.contains("taskAssign:" + caseId));
		assertEquals("null", WorkflowConsoleTest.dwr("CaseMgrAction", "suspendCase", "" + caseId));
		assertEquals("已挂起", caseRow("running", caseId));
		// a suspended case is suspended once
		assertTrue(WorkflowConsoleTest.dwr("CaseMgrAction", "suspendCase", "" + caseId).startsWith("挂起流程时出错"));
		assertEquals("null", WorkflowConsoleTest.dwr("CaseMgrAction", "resumeCase", "" + caseId));
		assertEquals("运行中", caseRow("running", caseId));
		assertEquals("null", WorkflowConsoleTest.dwr("CaseMgrAction", "cancelCase", "" + caseId));
		assertEquals("已取消", caseRow("history", caseId));
		assertTrue(events.contains("taskCancel:" + caseId));
		assertTrue(events.contains("processCancel"));
	}

	@Test
	public void aFinishedCaseFiresTaskEndAndProcessEndToTheListeners() throws Exception {
		int caseId = WorkflowConsoleTest.start("tk_core");
		EngineFactory.getTaskManager().finishWorkItem("id_admin", workItem(caseId), null, null, null, null);
		int end = events.indexOf("processEnd:" + caseId);
		assertTrue(events.toString(), end > 0 && events.indexOf("taskEnd:" + caseId) == end - 1);
	}

	@Test
	public void theToDoListOfATicketTypePagesItsTasksNewestFirst() throws Exception {
		int[] cases = { WorkflowConsoleTest.start("tk_core"), WorkflowConsoleTest.start("tk_core"), WorkflowConsoleTest.start("tk_core") };
		String first = WebApp.get("/itsm/taskmgr/taskMgr.action?command=taskJson&ticketType=tk_type&page.pageSize=2").body;
		int open = Integer.parseInt(first.replaceAll("(?s)^\\{\"totalRecords\":(\\d+),.*", "$1"));
		assertTrue(first, open >= 3);
		assertTrue(first, first.contains("\"id\":" + workItem(cases[2]) + ",") && first.contains("\"id\":" + workItem(cases[1]) + ","));
		assertTrue(first, first.contains("\"actor\":\"系统管理员\""));
		String last = WebApp.get("/itsm/taskmgr/taskMgr.action?command=taskJson&ticketType=tk_type&page.pageSize=2&page.curPage="
				+ (open - 1) / 2).body;
		assertEquals(last, open % 2 == 0 ? 2 : 1, last.split("\"id\":").length - 1);
		assertTrue(WebApp.get("/itsm/taskmgr/taskMgr.action?ticketType=tk_type").body.contains("command=taskJson&ticketType=tk_type"));
	}
}

/*
 * Exercises the ticket layer on top of the workflow engine running inside the web app, using HTTP
 * requests, DWR calls, direct engine calls and SQL checks. Class setup binds engine domain
 * Engine_1 and uploads and readies three processes. It also registers a listener that records bus
 * events into the shared events list, builds the mtk business module through DynabizJobsTest, and
 * adds the users tkbob and tkcarol and a role for the two-step process. Teardown removes the
 * listener and clears the engine domain. Helpers read a case's state from the console page, find a
 * case's work item through the engine or the JW_WORKITEM table, and post the generic step form.
 * Tests switch the shared session with signIn and switch back to admin in finally blocks.
 */
package com.callaria.itil.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.dynabiz.DynabizJobsTest;
import com.callaria.dynabiz.bizview.view.action.TodoTicketSearchAction;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticket.event.TicketListenerAdapter;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.test.WebApp;

/**
 * The ticket core over the engine the web app starts: the engine's events reach the ticket event bus, the
 * console's case operations go through the ticket template, the generic ticket step moves a ticket's case from
 * participant to participant, the to-do tickets of a user and their reassignment.
 */
public class TicketJobsTest {
	/**
	 * Stored as the password of every user this class inserts; those users then sign in with
	 * "secret".
	 */
	private static final String SECRET = "2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411";
	private static JdbcTemplate db;
	/** the events the bus delivered, as name:case */
	static final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Records each event as name:case id so a test can look for the events of its own case;
	 * processCancel is recorded without a case id.
	 */
	static final TicketListenerAdapter recorder = new TicketListenerAdapter() {
		{
			// Set in an instance initializer because the anonymous subclass has no constructor of
			// its own.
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
		// Tests call the engine directly as well as over HTTP, so this thread stays bound to the
		// engine domain until unbind clears it.
		EngineDomainHolder.setEngineDomain("Engine_1");
		// Adds the type attribute tk_type to the process; the to-do list and the create-permission
		// check below ask for that ticket type.
		String xml = WorkflowConsoleTest.process("tk_core", "工单核心", "handle", "处理", "<actor type=\"user\" value=\"id_admin\"/>")
				.replace("<process id=", "<process type=\"tk_type\" id=");
		assertTrue(WorkflowConsoleTest.upload(xml).contains("上传成功模板数：1 个。"));
		// Over DWR, setReady answers the string "null" on success.
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "tk_core", "false"));
		// The listener is registered before any case is started, so the events of every case in
		// these tests are seen.
		TicketEventsBus.getInstance().addTicketListener(recorder);

		db = new JdbcTemplate((javax.sql.DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// the business module mtk, its class tk_order (title, amount) and its default form
		DynabizJobsTest.start();
		DynabizJobsTest.bizClass("mtk", "tk_order");
		DynabizJobsTest.designForm("mtk", "tk_order");
		// bob takes the first step as the member of the role "tk_handler", carol the second
		db.update("insert into acm_user (id, account, password, name, status) values ('tk_bob', 'tkbob', ?, '鲍勃', 0)", SECRET);
		db.update("insert into acm_user (id, account, password, name, status) values ('tk_carol', 'tkcarol', ?, '卡萝', 0)", SECRET);
		db.update("insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'tk_bob')");
		db.update("insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'tk_carol')");
		db.update("insert into acm_role (id, name, domain_id) values ('tk_role', '受理人', 'rootDomain')");
		// The role is referenced under the name tk_handler, which the first actor of tk_step
		// names.
		db.update("insert into acm_role_reference (domain_id, refer_id, role_id) values ('rootDomain', 'tk_handler', 'tk_role')");
		db.update("insert into acm_role_member (role_id, member_id, member_type) values ('tk_role', 'tk_bob', 'user')");
		xml = WorkflowConsoleTest.process("tk_step", "两步工单", "accept", "受理",
				"<actor type=\"group\" groupType=\"role\" value=\"tk_handler\"/>", "solve", "处理", "<actor type=\"user\" value=\"tk_carol\"/>");
		assertTrue(WorkflowConsoleTest.upload(xml).contains("上传成功模板数：1 个。"));
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "tk_step", "false"));
		// tk_todo gives its single task to tk_bob; the to-do list and reassignment tests use it.
		xml = WorkflowConsoleTest.process("tk_todo", "待办工单", "handle", "处理", "<actor type=\"user\" value=\"tk_bob\"/>");
		assertTrue(WorkflowConsoleTest.upload(xml).contains("上传成功模板数：1 个。"));
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "tk_todo", "false"));
	}

	@AfterClass
	public static void unbind() {
		TicketEventsBus.getInstance().removeTicketListener(recorder);
		EngineDomainHolder.setEngineDomain(null);
	}

	static String caseRow(String type, int caseId) throws Exception {
		// Searches the console's case list of the given type (running or history) for this case's
		// row; DOTALL and the lazy .*? stop at the first state cell after the id cell. Returns
		// null when the case is not listed.
		String page = WebApp.get("/itsm/workflow/caseMgr.action?type=" + type).body;
		Matcher m = Pattern.compile("<td class=\"caseId\">" + caseId + "</td>.*?<td class=\"state\">([^<]*)</td>", Pattern.DOTALL).matcher(page);
		return m.find() ? m.group(1) : null;
	}

	static int workItem(int caseId) {
		// Queries the engine with only the case id set and takes the id of the first work item, so
		// the case must have at least one.
		return ((net.joinwork.bpm.engine.wapi.WorkItem) EngineFactory.getTaskManager().getWorkItemList("", "", "", "", caseId, "", "", "",
				null, null, 0, 0, 0, 0).get(0)).getId();
	}

	@Test
	public void theConsoleSuspendsResumesAndCancelsACaseThroughTheTicketTemplate() throws Exception {
		// WorkflowConsoleTest.start returns the new case id, and by then the listener has seen its
		// first task assigned.
		int caseId = WorkflowConsoleTest.start("tk_core");
		assertTrue(events.contains("taskAssign:" + caseId));
		assertEquals("null", WorkflowConsoleTest.dwr("CaseMgrAction", "suspendCase", "" + caseId));
		assertEquals("已挂起", caseRow("running", caseId));
		// a suspended case is suspended once
		assertTrue(WorkflowConsoleTest.dwr("CaseMgrAction", "suspendCase", "" + caseId).startsWith("挂起流程时出错"));
		assertEquals("null", WorkflowConsoleTest.dwr("CaseMgrAction", "resumeCase", "" + caseId));
		assertEquals("运行中", caseRow("running", caseId));
		assertEquals("null", WorkflowConsoleTest.dwr("CaseMgrAction", "cancelCase", "" + caseId));
		// A cancelled case leaves the running list and shows up in history.
		assertEquals("已取消", caseRow("history", caseId));
		assertTrue(events.contains("taskCancel:" + caseId));
		assertTrue(events.contains("processCancel"));
	}

	@Test
	public void aFinishedCaseFiresTaskEndAndProcessEndToTheListeners() throws Exception {
		int caseId = WorkflowConsoleTest.start("tk_core");
		// Finishing the only work item of tk_core directly on the engine ends the case.
		EngineFactory.getTaskManager().finishWorkItem("id_admin", workItem(caseId), null, null, null, null);
		int end = events.indexOf("processEnd:" + caseId);
		// processEnd must come right after taskEnd for this case; end > 0 also fails when
		// processEnd is missing (index -1) or comes first.
		assertTrue(events.toString(), end > 0 && events.indexOf("taskEnd:" + caseId) == end - 1);
	}

	@Test
	public void theToDoListOfATicketTypePagesItsTasksNewestFirst() throws Exception {
		// Three new cases give at least three open tk_type tasks, and the last one started is the
		// newest.
		int[] cases = { WorkflowConsoleTest.start("tk_core"), WorkflowConsoleTest.start("tk_core"), WorkflowConsoleTest.start("tk_core") };
		String first = WebApp.get("/itsm/taskmgr/taskMgr.action?command=taskJson&ticketType=tk_type&page.pageSize=2").body;
		// Reads totalRecords from the start of the JSON.
		int open = Integer.parseInt(first.replaceAll("(?s)^\\{\"totalRecords\":(\\d+),.*", "$1"));
		assertTrue(first, open >= 3);
		// With page size 2 and newest first, the first page holds the items of the third and
		// second cases.
		assertTrue(first, first.contains("\"id\":" + workItem(cases[2]) + ",") && first.contains("\"id\":" + workItem(cases[1]) + ","));
		assertTrue(first, first.contains("\"actor\":\"系统管理员\""));
		// Pages are numbered from 0, so the last page is (open - 1) / 2. With open = 5 that is
		// page 2, holding one item; with open = 6 it is also page 2, holding two. Splitting on
		// "id": and subtracting one counts the items on the page.
		String last = WebApp.get("/itsm/taskmgr/taskMgr.action?command=taskJson&ticketType=tk_type&page.pageSize=2&page.curPage="
				+ (open - 1) / 2).body;
		assertEquals(last, open % 2 == 0 ? 2 : 1, last.split("\"id\":").length - 1);
		// The list page itself loads its data from the same taskJson request.
		assertTrue(WebApp.get("/itsm/taskmgr/taskMgr.action?ticketType=tk_type").body.contains("command=taskJson&ticketType=tk_type"));

		// a task cancelled from the list (DWR) leaves it
		String item = "" + workItem(cases[2]);
		assertEquals("null", WorkflowConsoleTest.dwr("TaskMgrFacade", "cancelTask", item));
		assertTrue(events.contains("taskCancel:" + cases[2]));
		// Without a page size, the list no longer contains the cancelled item.
		assertFalse(WebApp.get("/itsm/taskmgr/taskMgr.action?command=taskJson&ticketType=tk_type").body.contains("\"id\":" + item + ","));
	}

	/** saves the ticket step as its page posts it (multipart, with a file) */
	static WebApp.Response step(String... fields) throws Exception {
		// Posts as multipart with a small file whose name is made unique by System.nanoTime(), so
		// each step attaches a file with a name of its own.
		WebApp.Response r = WebApp.postFile("/itsm/ticket/ticketStandard.action", "attachment", "note" + System.nanoTime() + ".txt",
				"x".getBytes(), fields);
		assertEquals(r.body, 200, r.status);
		return r;
	}

	/** the step on the generic step's page as it is opened: the fields the page renders, with the transition chosen */
	public static WebApp.Response step(String page, String transition) throws Exception {
		// The button markup is cut out first so that the buttons' name/value pairs are not picked
		// up as fields.
		String form = WebApp.get(page).body.replaceAll("(?s)<p class=\"buttons\">.*?</p>", "");
		assertTrue(form, form.contains("<form action=\"ticketStandard.action\""));
		// The chosen transition leads the list, followed by each name/value attribute pair found
		// in the form, in page order.
		List<String> fields = new ArrayList<String>(Arrays.asList("task.transition", transition));
		// Only attributes written with name before value are matched.
		for (Matcher m = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(form); m.find();)
			fields.addAll(Arrays.asList(m.group(1), m.group(2)));
		return step(fields.toArray(new String[fields.size()]));
	}

	static Map<String, Object> openItem(String caseId) {
		// Selects the work item by states 3, 7 and 8; queryForMap fails unless exactly one row
		// matches, so the case must have exactly one such item.
		return db.queryForMap("select id, performer from JW_WORKITEM where caseid = ? and state in (3, 7, 8)", Integer.valueOf(caseId));
	}

	@Test
	public void aTicketStepSavesAndMovesTheCaseToTheNextParticipant() throws Exception {
		// Opening the start page of tk_step offers transition t0 as the first step.
		String page = WebApp.get("/itsm/ticket/ticketStandard.action?ticketType=processObject&task.processName=tk_step"
				+ "&task.startStatus=start").body;
		assertTrue(page, page.contains("name=\"task.transition\" value=\"t0\""));
		// Saving with t0 creates the process object and starts its case; the memo makes the row
		// easy to find.
		step("command", "save", "ticketType", "processObject", "task.processName", "tk_step", "task.transition", "t0", "ticket.bizModuleId",
				"mtk", "ticket.memo", "网络断了");
		Map<String, Object> ticket = db.queryForMap("select id, processid, status, creatorid from dynabiz_process_object"
				+ " where bizmoduleid = 'mtk' and memo = '网络断了'");
		// The status takes the name of the step the case now waits at, and the creator is the
		// signed-in administrator.
		assertEquals("受理", ticket.get("STATUS"));
		assertEquals("id_admin", ticket.get("CREATORID"));
		String po = (String) ticket.get("ID"), caseId = (String) ticket.get("PROCESSID");
		// the role's member, found on the request's thread
		Map<String, Object> item = openItem(caseId);
		assertEquals("tk_bob", item.get("PERFORMER"));

		WebApp.signIn("tkbob", "secret");
		try {
			page = WebApp.get("/itsm/ticket/ticketStandard.action?ticketType=processObject&ticketId=" + po + "&task.taskId="
					+ item.get("ID")).body;
			// As the performer, tkbob sees transition t1 and the case id in the form.
			assertTrue(page, page.contains("name=\"task.transition\" value=\"t1\"") && page.contains("value=\"" + caseId + "\""));
			step("command", "save", "ticketType", "processObject", "ticketId", po, "ticket.processId", caseId, "ticket.bizModuleId", "mtk",
					"task.taskId", "" + item.get("ID"), "task.transition", "t1");
			// t1 moves the case on to the second step, whose performer is tk_carol, and writes
			// exactly one log entry for tk_bob.
			assertEquals("处理", db.queryForObject("select status from dynabiz_process_object where id = ?", String.class, po));
			item = openItem(caseId);
			assertEquals("tk_carol", item.get("PERFORMER"));
			assertEquals(1, db.queryForList("select id from dynabiz_process_log where processobjid = ? and actorid = 'tk_bob'", po).size());

			// the last step ends the case: the ticket's finish status follows (its process-end listener)
			WebApp.signIn("tkcarol", "secret");
			// As tk_carol, t4 takes the case from the second step to its end.
			step("command", "save", "ticketType", "processObject", "ticketId", po, "ticket.processId", caseId, "ticket.bizModuleId", "mtk",
					"task.taskId", "" + item.get("ID"), "task.transition", "t4");
			assertEquals("结束", db.queryForObject("select status from dynabiz_process_object where id = ?", String.class, po));
			// finishstatus is set to 1 once the case has ended.
			assertEquals(Integer.valueOf(1), db.queryForObject("select finishstatus from dynabiz_process_object where id = ?", Integer.class,
					po));
			assertTrue(events.contains("processEnd:" + caseId));
		} finally {
			WebApp.signIn("admin", "admin");
		}
	}

	static String todo(String account) throws Exception {
		// Signs in as the given account and leaves that session active; callers switch back to
		// admin in finally.
		WebApp.signIn(account, "secret");
		return WebApp.get("/itsm/bizview/todoTicketSearch!getData.action?moduleId=mtk&searcherId=mtkTodoTicketSearcher").body;
	}

	@Test
	public void aUsersToDoTicketIsListedAndReassignedToAnother() throws Exception {
		// submitForm stores a tk_order object with its process object and starts tk_todo, whose
		// task goes to tk_bob.
		WebApp.Response r = WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "mtk",
				"task.processName", "tk_todo", "tk_order.title", "打印机坏了", "tk_order.amount", "3");
		assertEquals(r.body, 200, r.status);
		// Joins the process object to the tk_order row through dynabiz_bizobject to find the
		// ticket by its title.
		Map<String, Object> ticket = db.queryForMap("select o.id, o.processid from dynabiz_process_object o, dynabiz_bizobject b,"
				+ " dynabiz_bizobj_tk_order t where b.processobjid = o.id and b.bizobjid = t.id and t.title = '打印机坏了'");
		String po = (String) ticket.get("ID"), caseId = (String) ticket.get("PROCESSID");
		Object item = openItem(caseId).get("ID");
		try {
			String list = todo("tkbob");
			// tkbob has exactly this item, with its task name, ticket id and title; tkcarol has
			// none.
			assertTrue(list, list.startsWith("{\"totalRecords\":1,") && list.contains("{\"id\":" + item + ",\"name\":\"处理\",\"ticketId\":\"" + po
					+ "\",\"title\":\"打印机坏了\""));
			assertTrue(todo("tkcarol").startsWith("{\"totalRecords\":0,"));
		} finally {
			WebApp.signIn("admin", "admin");
		}
		// The reassignment page shows the item's current actor.
		String page = WebApp.get("/itsm/ticket/reallocateTask.action?taskId=" + item).body;
		assertTrue(page, page.contains("<td class=\"actor\">鲍勃</td>"));
		r = WebApp.post("/itsm/ticket/reallocateTask!reallocateTask.action", "taskId", "" + item, "actorId", "tk_carol", "ticketId", po,
				"ticketType", "processObject");
		// Success is the script calling handleResponse with null.
		assertEquals("<script>window.parent.handleResponse(null);</script>", r.body.trim());
		// The same work item now belongs to tk_carol, and the two to-do lists swap accordingly.
		assertEquals("tk_carol", openItem(caseId).get("PERFORMER"));
		try {
			assertTrue(todo("tkbob").startsWith("{\"totalRecords\":0,"));
			assertTrue(todo("tkcarol").contains("\"ticketId\":\"" + po + "\""));
		} finally {
			WebApp.signIn("admin", "admin");
		}
		// the reassignment is logged on the ticket
		assertEquals("分派任务", db.queryForObject("select submit from dynabiz_process_log where processobjid = ? and submit = '分派任务'",
				String.class, po));
	}

	/** the "my tickets" portlet claims a task that was done meanwhile: it is not counted as claimed */
	@Test
	public void aTaskDoneMeanwhileIsNotCountedAsClaimed() throws Exception {
		// A tk_core ticket, whose single task belongs to id_admin.
		WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "mtk", "task.processName", "tk_core",
				"tk_order.title", "风扇异响", "tk_order.amount", "1");
		Map<String, Object> ticket = db.queryForMap("select o.id, o.processid, b.bizobjid from dynabiz_process_object o, dynabiz_bizobject b,"
				+ " dynabiz_bizobj_tk_order t where b.processobjid = o.id and b.bizobjid = t.id and t.title = '风扇异响'");
		String caseId = (String) ticket.get("PROCESSID"), item = "" + openItem(caseId).get("ID");
		// The administrator completes the task with t1, which ends the case before tkbob's claim
		// is made.
		WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.id", (String) ticket.get("ID"),
				"processObject.bizModuleId", "mtk", "processObject.processId", caseId, "task.taskId", item, "task.transition", "t1",
				"tk_order.id", (String) ticket.get("BIZOBJID"), "tk_order.title", "风扇异响", "tk_order.amount", "1");
		assertEquals("结束", db.queryForObject("select status from dynabiz_process_object where id = ?", String.class, ticket.get("ID")));
		try {
			WebApp.signIn("tkbob", "secret");
			// A raw DWR plain call of TicketListHelper.pullTasks with the finished item's id and
			// tk_bob; the session id is taken from the cookie jar, so the call runs in tkbob's
			// session.
			String count = WebApp.post("/itsm/dwr/call/plaincall/TicketListHelper.pullTasks.dwr", "callCount", "1", "page", "/itsm/portal/ticketsList",
					"httpSessionId", WebApp.cookie("JSESSIONID"), "scriptSessionId", "tk", "c0-scriptName", "TicketListHelper", "c0-methodName",
					"pullTasks", "c0-id", "0", "c0-e1", "string:" + item, "c0-param0", "array:[reference:c0-e1]", "c0-param1", "string:tk_bob",
					"batchId", "0").body;
			// The reply counts zero claimed tasks.
			assertTrue(count, count.contains("\"{count:0}\""));
		} finally {
			WebApp.signIn("admin", "admin");
		}
	}

	/** a module is a resource its maker may use: the administrator who made mtk takes a step on its ticket's form */
	@Test
	public void theAdministratorTakesAStepOnATicketOfTheModuleHeMade() throws Exception {
		// tk_own gives its task to id_admin, the administrator who made mtk.
		String xml = WorkflowConsoleTest.process("tk_own", "自理工单", "handle", "处理", "<actor type=\"user\" value=\"id_admin\"/>");
		assertTrue(WorkflowConsoleTest.upload(xml).contains("上传成功模板数：1 个。"));
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "tk_own", "false"));
		WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "mtk", "task.processName", "tk_own",
				"tk_order.title", "硬盘告警", "tk_order.amount", "1");
		Map<String, Object> ticket = db.queryForMap("select o.id, o.processid, b.bizobjid from dynabiz_process_object o, dynabiz_bizobject b,"
				+ " dynabiz_bizobj_tk_order t where b.processobjid = o.id and b.bizobjid = t.id and t.title = '硬盘告警'");
		String po = (String) ticket.get("ID"), caseId = (String) ticket.get("PROCESSID");
		WebApp.Response r = WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.id", po,
				"processObject.bizModuleId", "mtk", "processObject.processId", caseId, "task.taskId", "" + openItem(caseId).get("ID"),
				"task.transition", "t1", "tk_order.id", (String) ticket.get("BIZOBJID"), "tk_order.title", "硬盘告警", "tk_order.amount", "1");
		// The step is not refused with the no-permission page, and it ends the ticket.
		assertFalse(r.body, r.body.contains("没有权限访问该页面"));
		assertEquals("结束", db.queryForObject("select status from dynabiz_process_object where id = ?", String.class, po));
	}

	/** the to-do search lets whoever may create tickets create one, though he may not delete them */
	@Test
	public void whoMayCreateButNotDeleteTicketsMayCreateOne() throws Exception {
		// Grants tk_role, and through it tk_bob, only the create permission; the row is not
		// removed afterwards.
		db.update("insert into acm_role_func_perm (role_id, perm_id) values ('tk_role', 'itsm_itil_ticket_create')");
		// hasCreatePermission is called directly rather than over HTTP, so the domain and user are
		// set on this thread and cleared in finally.
		AppContextMgr.setCurrentDomainId("rootDomain");
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("tk_bob"));
		try {
			assertTrue(new TodoTicketSearchAction().hasCreatePermission("tk_type"));
		} finally {
			AppContextMgr.setCurrentUser(null);
			AppContextMgr.setCurrentDomainId(null);
		}
	}

	static String firstId(String json) {
		// Returns the digits of the first "id": in the JSON; if there are none, the whole JSON
		// comes back unchanged.
		return json.replaceAll("(?s)^.*?\\{\"id\":(\\d+),.*$", "$1");
	}

	@Test
	public void theToDoTicketsArePagedAndOrderedByAColumnOfTheWorkItems() throws Exception {
		// Two tk_todo tickets guarantee tkbob at least two to-do items, spread over pages of size
		// one.
		for (String title : new String[] { "第一单", "第二单" })
			WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "mtk", "task.processName", "tk_todo",
					"tk_order.title", title, "tk_order.amount", "1");
		String query = "/itsm/bizview/todoTicketSearch!getData.action?moduleId=mtk&searcherId=mtkTodoTicketSearcher&page.pageSize=1";
		try {
			WebApp.signIn("tkbob", "secret");
			// Page 0 and page 1 must each hold a different item.
			String first = WebApp.get(query).body, second = WebApp.get(query + "&page.curPage=1").body;
			assertTrue(first, Integer.parseInt(first.replaceAll("(?s)^\\{\"totalRecords\":(\\d+),.*", "$1")) >= 2);
			assertEquals(first, 1, first.split("\"id\":").length - 1);
			assertFalse(firstId(first).equals(firstId(second)));
			// newest first, unless a column and direction are given; anything else is no order
			assertEquals(firstId(first), firstId(WebApp.get(query + "&sort=a.id&dir=desc").body));
			assertTrue(Long.parseLong(firstId(WebApp.get(query + "&sort=a.id&dir=asc").body)) < Long.parseLong(firstId(first)));
			// A sort value with extra text after the column gives the default newest-first order,
			// so it matches the first page.
			assertEquals(firstId(first), firstId(WebApp.get(query + "&sort=a.id%3Bdrop&dir=asc").body));
		} finally {
			WebApp.signIn("admin", "admin");
		}
	}
}

/*
 * Starts cases of a one-step process whose step belongs to id_admin, adds each case's process
 * object and process log rows by hand, and checks how the ticket logic lists and counts the open
 * work item for each query range. The class setup signs in, binds the engine, domain and current
 * user to the thread, and readies the process before any case starts. The teardown unbinds all
 * three. Each test uses its own module, so its counts start from zero.
 */
package com.callaria.coss.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.workflow.bean.QueryCondition;
import com.callaria.coss.workflow.logic.TicketLogic;
import com.callaria.coss.workflow.logic.TicketLogicMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.test.WebApp;

/**
 * The tickets' to-do work items (TicketLogicMgr, map joinworkTicket) over the engine's work items and the
 * tickets' process objects (dynabiz.sql), as the signed-in administrator in the engine Engine_1.
 */
public class TodoTasksTest {
	/**
	 * Shared by the static setup and the helpers, and set once before any test runs.
	 */
	private static JdbcTemplate db;
	private static TicketLogic logic;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		logic = TicketLogicMgr.getInstance().getTicketLogic();
		EngineDomainHolder.setEngineDomain("Engine_1");
		AppContextMgr.setCurrentDomainId("rootDomain");
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin"));
		// The upload and setReady must come before ticket(), which starts cases of wf_todo.
		String xml = WorkflowConsoleTest.process("wf_todo", "待办", "handle", "处理", "<actor type=\"user\" value=\"id_admin\"/>");
		assertTrue(WorkflowConsoleTest.upload(xml).contains("上传成功模板数：1 个。"));
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "wf_todo", "false"));
	}

	@AfterClass
	public static void unbind() {
		EngineDomainHolder.setEngineDomain(null);
		AppContextMgr.setCurrentUser(null);
		AppContextMgr.setCurrentDomainId(null);
	}

	/** a started case with its process object (module, creator) and a process log entry of the handler; its open work item */
	static long ticket(String module, String creator, String handler) {
		int caseId = WorkflowConsoleTest.start("wf_todo");
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Rows are keyed by the case id: case 42 gives process object po42 with processid '42' and
		// log entry pl42. The creator goes on the object and the handler on the log.
		db.update("insert into dynabiz_process_object (id, processid, processname, status, createtime, bizmoduleid, creatorid, engineid)"
				+ " values (?, ?, '待办', '处理', ?, ?, ?, 'Engine_1')", "po" + caseId, "" + caseId, now, module, creator);
		db.update("insert into dynabiz_process_log (id, processobjid, stage, actorid, recordtime) values (?, ?, '提交', ?, ?)", "pl" + caseId,
				"po" + caseId, handler, now);
		// queryForObject throws unless exactly one work item of the case is in state 3, 7 or 8, so
		// the one-step case must have a single open item.
		return db.queryForObject("select id from JW_WORKITEM where caseid = ? and state in (3, 7, 8)", Long.class, caseId);
	}

	static boolean listed(long workItemId, int queryRange, String userId) {
		QueryCondition cond = new QueryCondition(queryRange);
		cond.setUserId(userId);
		// The query is unpaged, so a match anywhere in the result counts; the scan compares work
		// item ids.
		for (Task task : logic.queryTodoTasks(cond, null, PageInfoWrapper.DEF_NONE_PAGED).getData())
			if (task.getId() == workItemId)
				return true;
		return false;
	}

	@Test
	public void aTicketsOpenWorkItemIsListedAndCountedUnderItsModule() {
		long item = ticket("mod_todo", "id_admin", "id_admin");
		// ticket() makes id_admin creator, handler and performer, so every range from 0 to 3
		// counts the item once for mod_todo, and the count comes back as the string "1".
		assertTrue(listed(item, QueryCondition.MY_TODO_TASK, "id_admin"));
		// all, mine, created by me, handled by me
		for (int range = 0; range <= 3; range++)
			assertEquals("1", logic.countTodoTasks(range, "mod_todo", "mod_none").get("mod_todo"));
	}

	@Test
	public void theQueryRangesTakeThePerformerTheCreatorAndTheHandler() {
		long item = ticket("mod_range", "u_creator", "u_handler");
		assertTrue(listed(item, QueryCondition.MY_TODO_TASK, "id_admin"));
		assertFalse(listed(item, QueryCondition.MY_TODO_TASK, "u_creator"));
		assertTrue(listed(item, QueryCondition.CREATED_TODO_TASK, "u_creator"));
		assertFalse(listed(item, QueryCondition.CREATED_TODO_TASK, "id_admin"));
		assertTrue(listed(item, QueryCondition.PARTICIPATED_TODO_TASK, "u_handler"));
		assertFalse(listed(item, QueryCondition.PARTICIPATED_TODO_TASK, "u_creator"));
		// the count is the signed-in user's: the administrator performs it but neither created nor handled it
		assertEquals("1", logic.countTodoTasks(QueryCondition.MY_TODO_TASK, "mod_range").get("mod_range"));
		// Counts follow the signed-in user rather than a passed user id, so the created and
		// handled ranges give empty maps here.
		assertTrue(logic.countTodoTasks(QueryCondition.CREATED_TODO_TASK, "mod_range").isEmpty());
		assertTrue(logic.countTodoTasks(QueryCondition.PARTICIPATED_TODO_TASK, "mod_range").isEmpty());
		// With no module named, the result is null rather than an empty map.
		assertNull(logic.countTodoTasks(QueryCondition.MY_TODO_TASK));
		try {
			// Range 4 lies past the ranges 0 to 3 and throws the acm package's
			// IllegalArgumentException, not java.lang's.
			logic.countTodoTasks(4, "mod_range");
			fail();
		} catch (com.callaria.acm.IllegalArgumentException e) {
		}
	}
}

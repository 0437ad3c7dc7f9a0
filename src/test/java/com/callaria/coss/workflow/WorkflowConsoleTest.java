/*
 * Gives other tests helpers to build a linear process definition, upload it, call console actions
 * through DWR, start cases and read task list rows. It also drives the console itself: uploading,
 * readying, finishing work items, paging, skipping, and its error messages. The class binds
 * Engine_1 to the thread before the tests and unbinds it after, because starting cases and
 * finishing items resolve participants through it. Templates, cases and work items stay in the
 * started app, so each test uses its own process id and filters task lists by case or process
 * name.
 */
package com.callaria.coss.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.test.WebApp;

/**
 * The workflow console (/itsm/workflow, its row operations through DWR) over the engine the web app
 * starts. Cases are started and work items finished through the program's EngineFactory, as the ticket
 * modules do, with the engine bound to the thread for the participants; the console shows them.
 */
public class WorkflowConsoleTest {
	/**
	 * Group 1 is the work item id and group 2 is the text of the cell right after it, the step
	 * name.
	 */
	private static final Pattern ITEM = Pattern.compile("<td class=\"workItemId\">(\\d+)</td><td>([^<]*)</td>");
	/**
	 * Matches DWR's reply for batch 0, call 0; group 1 is the returned value as a script literal.
	 */
	private static final Pattern ANSWER = Pattern.compile("_remoteHandleCallback\\('0','0',(.*)\\);");

	@BeforeClass
	public static void signIn() throws Exception {
		WebApp.signIn("admin", "admin");
		EngineDomainHolder.setEngineDomain("Engine_1");
	}

	@AfterClass
	public static void unbind() {
		EngineDomainHolder.setEngineDomain(null);
	}

	/** a start status, the human activities (id, name, actor) one after the other, an end status */
	public static String process(String id, String name, String... steps) {
		// steps is read in threes (id, name, actor XML) and must hold at least one triple. For
		// approve and archive: t0 goes from start to approve, t1 from approve to archive, and t4
		// from archive to end, since each transition is named t plus one more than its step's
		// index.
		StringBuilder xml = new StringBuilder("<processes><process id=\"" + id + "\" name=\"" + name + "\">");
		xml.append("<status id=\"start\" name=\"申请\" start=\"true\"><transition id=\"t0\" to=\"" + steps[0] + "\"/></status>");
		for (int i = 0; i < steps.length; i += 3)
			xml.append("<activity id=\"" + steps[i] + "\" name=\"" + steps[i + 1] + "\">" + steps[i + 2] + "<transition id=\"t" + (i + 1)
					+ "\" to=\"" + (i + 3 < steps.length ? steps[i + 3] : "end") + "\"/></activity>");
		return xml.append("<status id=\"end\" name=\"结束\"/></process></processes>").toString();
	}

	public static String upload(String xml) throws Exception {
		return WebApp.postFile("/itsm/workflow/processMgr!upload.action", "upload", "process.xml", xml.getBytes("UTF-8")).body;
	}

	/** calls a console action's method through DWR as its page does; the answer as Java text, or "null" */
	public static String dwr(String script, String method, String... params) throws Exception {
		List<String> fields = new ArrayList<String>();
		String[] call = { "callCount", "1", "page", "/itsm/workflow/", "httpSessionId", WebApp.cookie("JSESSIONID"), "scriptSessionId",
				"wf", "c0-scriptName", script, "c0-methodName", method, "c0-id", "0", "batchId", "0" };
		for (String s : call)
			fields.add(s);
		// Each argument is sent as a DWR string, numbered c0-param0 onward in order.
		for (int i = 0; i < params.length; i++) {
			fields.add("c0-param" + i);
			fields.add("string:" + params[i]);
		}
		String body = WebApp.post("/itsm/dwr/call/plaincall/" + script + "." + method + ".dwr", fields.toArray(new String[0])).body;
		Matcher m = ANSWER.matcher(body);
		assertTrue(body, m.find());
		// Strips the quotes around a string reply and undoes its Java escapes, so an escaped
		// message comes back as its own characters, while a null reply stays the four letters
		// null.
		return StringEscapeUtils.unescapeJava(m.group(1).replaceAll("^\"|\"$", ""));
	}

	public static String taskList(String query) throws Exception {
		WebApp.Response r = WebApp.get("/itsm/workflow/taskMgr.action?" + query);
		// Any status other than 200 fails, with the page as the message.
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	/** the rows (work item id, name) of a task list page */
	static List<String[]> workItems(String page) {
		List<String[]> items = new ArrayList<String[]>();
		for (Matcher m = ITEM.matcher(page); m.find();)
			items.add(new String[] { m.group(1), m.group(2) });
		return items;
	}

	public static int start(String processId) {
		// Runs the case as id_admin and returns the engine's case id, which the caseId filters of
		// the task and case lists take.
		return EngineFactory.getEngine().runCase("id_admin", processId, null, null, null, null, false);
	}

	@Test
	public void aTwoStepProcessRunsFromUploadToHistory() throws Exception {
		String xml = process("wf_leave", "请假", "approve", "审批", "<actor type=\"group\" groupType=\"role\" value=\"sys_super_admin\"/>",
				"archive", "归档", "<actor type=\"starter\"/>");
		assertTrue(upload(xml).contains("上传成功模板数：1 个。"));
		assertTrue(WebApp.get("/itsm/workflow/processMgr.action?actType=dev").body.contains("wf_leave"));
		assertEquals("null", dwr("ProcessMgrAction", "setReady", "wf_leave", "false"));
		assertTrue(WebApp.get("/itsm/workflow/processMgr.action?actType=ready").body.contains("wf_leave"));

		int caseId = start("wf_leave");
		// the role's member (the administrator) does the first step, the starter the second
		for (String step : new String[] { "审批", "归档" }) {
			String page = taskList("caseId=" + caseId);
			List<String[]> items = workItems(page);
			assertEquals(1, items.size());
			assertEquals(step, items.get(0)[1]);
			assertTrue(page.contains("<td class=\"performer\">系统管理员</td>"));
			// Finishing the only open item moves the case to its next step, so the next pass sees
			// that step; after the second step the case ends.
			EngineFactory.getTaskManager().finishWorkItem("id_admin", Integer.parseInt(items.get(0)[0]), null, null, null, null);
		}
		assertTrue(workItems(taskList("caseId=" + caseId)).isEmpty());
		// taskType=1 lists the two finished items, while the default list shows only open ones.
		assertEquals(2, workItems(taskList("taskType=1&caseId=" + caseId)).size());

		String cell = "<td class=\"caseId\">" + caseId + "</td>";
		assertFalse(WebApp.get("/itsm/workflow/caseMgr.action?type=running").body.contains(cell));
		String history = WebApp.get("/itsm/workflow/caseMgr.action?type=history").body;
		// A finished case leaves the running list and shows in history as ended.
		assertTrue(history, history.contains(cell) && history.contains("已结束"));
		String log = WebApp.get("/itsm/workflow/caseMgr!queryCaseLog.action?caseId=" + caseId).body;
		assertTrue(log, log.contains("审批（approve）") && log.contains("归档（archive）") && log.contains("结束（end）"));
	}

	@Test
	public void theConsolePagesItsListsAndAnswersWithErrors() throws Exception {
		assertTrue(WebApp.post("/itsm/workflow/processMgr!upload.action").body.contains("请选择要上传的流程模板！"));
		assertTrue(upload("<processes/>").contains("上传的文件中不能获取任何模板。"));
		assertTrue(upload("no xml").contains("上传流程模板时出错，文件格式不正确。"));
		String xml = process("wf_pages", "分页", "check", "检查", "<actor type=\"user\" value=\"id_admin\"/>");
		assertTrue(upload(xml).contains("上传成功模板数：1 个。"));
		// the same id again replaces the template in development
		assertTrue(upload(xml).contains("上传成功模板数：1 个。"));
		assertEquals("null", dwr("ProcessMgrAction", "setReady", "wf_pages", "false"));
		// A second setReady of a template that is already ready answers with an error message
		// instead of null.
		assertEquals("指定模板设置为可执行时出错，模板ID：wf_pages。", dwr("ProcessMgrAction", "setReady", "wf_pages", "false"));

		int caseId = start("wf_pages");
		start("wf_pages");
		start("wf_pages");
		String query = "processName=" + URLEncoder.encode("分页", "UTF-8") + "&pageSize=2";
		String first = taskList(query);
		assertEquals(2, workItems(first).size());
		assertTrue(first.contains("共 3 条，第 1 页，每页 2 条"));
		// page.curPage counts from zero: three items at two per page leave two on page 0 and one
		// on page 1.
		assertEquals(1, workItems(taskList(query + "&page.curPage=1")).size());

		assertEquals("流程跳转出错，指定节点不存在，节点ID：nowhere，流程ID：" + caseId + "。", dwr("CaseMgrAction", "skipToNode", "" + caseId,
				"nowhere"));
		assertEquals("替换后的流程模板（流程模板ID：wf_none）不是可执行的模板。", dwr("CaseMgrAction", "replaceProcess", "wf_none", "" + caseId));
		// a skip to the end status ends the case
		assertEquals("null", dwr("CaseMgrAction", "skipToNode", "" + caseId, "end"));
		assertTrue(WebApp.get("/itsm/workflow/caseMgr.action?type=history").body.contains("<td class=\"caseId\">" + caseId + "</td>"));
		// The skipped case has ended, so two of the three open items remain, and pageSize 2 shows
		// both.
		assertEquals(2, workItems(taskList(query)).size());
	}

	@Test
	public void aTaskListPagePastTheEndOfANarrowedFilterComesBackEmpty() throws Exception {
		assertTrue(upload(process("wf_narrow", "收窄", "check", "检查", "<actor type=\"user\" value=\"id_admin\"/>")).contains("上传成功模板数：1 个。"));
		assertEquals("null", dwr("ProcessMgrAction", "setReady", "wf_narrow", "false"));
		int caseId = start("wf_narrow");
		start("wf_narrow");
		start("wf_narrow");
		String query = "processName=" + URLEncoder.encode("收窄", "UTF-8") + "&pageSize=1&page.curPage=2";
		// With one item per page, index 2 is the third of the three cases.
		assertEquals(1, workItems(taskList(query)).size());
		// the same third page, the filter narrowed to one case
		String narrowed = taskList(query + "&caseId=" + caseId);
		// Narrowed to one case, the same page index lies past the end: no rows are shown, though
		// the total still reads 1.
		assertTrue(narrowed, workItems(narrowed).isEmpty() && narrowed.contains("共 1 条"));
	}
}

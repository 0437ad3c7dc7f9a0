package com.callaria.coss.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.workflow.console.action.ProcessMgrAction;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.test.WebApp;

/**
 * J28: the workflow console (/itsm/workflow) over the engine the web app starts. Cases are started and work
 * items finished through the program's EngineFactory, as its ticket modules do; the console only shows them.
 */
public class WorkflowConsoleTest {
	private static final Pattern ITEM = Pattern.compile("<td class=\"workItemId\">(\\d+)</td><td>([^<]*)</td>");

	/** a start status, the human activities (id, name, actor) one after the other, an end status */
	static String process(String id, String name, String... steps) {
		StringBuilder xml = new StringBuilder("<processes><process id=\"" + id + "\" name=\"" + name + "\">");
		xml.append("<status id=\"start\" name=\"申请\" start=\"true\"><transition id=\"t0\" to=\"" + steps[0] + "\"/></status>");
		for (int i = 0; i < steps.length; i += 3)
			xml.append("<activity id=\"" + steps[i] + "\" name=\"" + steps[i + 1] + "\">" + steps[i + 2] + "<transition id=\"t" + (i + 1)
					+ "\" to=\"" + (i + 3 < steps.length ? steps[i + 3] : "end") + "\"/></activity>");
		return xml.append("<status id=\"end\" name=\"结束\"/></process></processes>").toString();
	}

	@BeforeClass
	public static void signIn() throws Exception {
		WebApp.signIn("admin", "admin");
		// the test thread calls the program as a request of the administrator in the root domain would
		AppContextMgr.setCurrentDomainId("rootDomain");
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin"));
	}

	static WebApp.Response upload(String xml) throws Exception {
		return WebApp.postFile("/itsm/workflow/processMgr!upload.action", "upload", "process.xml", xml.getBytes("UTF-8"));
	}

	static List<String[]> workItems(String query) throws Exception {
		WebApp.Response r = WebApp.get("/itsm/workflow/taskMgr.action?" + query);
		assertEquals(r.body, 200, r.status);
		List<String[]> items = new ArrayList<String[]>();
		for (Matcher m = ITEM.matcher(r.body); m.find();)
			items.add(new String[] { m.group(1), m.group(2) });
		return items;
	}

	@Test
	public void aTwoStepProcessRunsFromUploadToHistory() throws Exception {
		String xml = process("wf_leave", "请假", "approve", "审批", "<actor type=\"group\" groupType=\"role\" value=\"sys_super_admin\"/>",
				"archive", "归档", "<actor type=\"starter\"/>");
		assertTrue(upload(xml).body.contains("上传成功模板数：1 个。"));
		assertTrue(WebApp.get("/itsm/workflow/processMgr.action?actType=dev").body.contains("wf_leave"));
		assertNull(new ProcessMgrAction().setReady("wf_leave", "false"));
		assertTrue(WebApp.get("/itsm/workflow/processMgr.action?actType=ready").body.contains("wf_leave"));

		int caseId = EngineFactory.getEngine().runCase("id_admin", "wf_leave", null, null, null, null, false);
		for (String step : new String[] { "审批", "归档" }) {
			List<String[]> items = workItems("caseId=" + caseId);
			assertEquals(1, items.size());
			assertEquals(step, items.get(0)[1]);
			EngineFactory.getTaskManager().finishWorkItem("id_admin", Integer.parseInt(items.get(0)[0]), null, null, null, null);
		}
		assertTrue(workItems("caseId=" + caseId).isEmpty());
		assertEquals(2, workItems("taskType=1&caseId=" + caseId).size());

		String cell = "<td class=\"caseId\">" + caseId + "</td>";
		assertFalse(WebApp.get("/itsm/workflow/caseMgr.action?type=running").body.contains(cell));
		String history = WebApp.get("/itsm/workflow/caseMgr.action?type=history").body;
		assertTrue(history, history.contains(cell) && history.contains("已结束"));
		String log = WebApp.get("/itsm/workflow/caseMgr!queryCaseLog.action?caseId=" + caseId).body;
		assertTrue(log, log.contains("审批") && log.contains("归档") && log.contains("结束（end）"));
	}
}

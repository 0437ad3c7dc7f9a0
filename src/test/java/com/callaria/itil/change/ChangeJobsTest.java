/*
 * Drives the change (RFC) module over HTTP as the signed-in administrator and checks the results
 * both in the rendered pages and directly in the database. The database is reached through a
 * JdbcTemplate on the app's dataSource bean. Class setup signs in and inserts the change category
 * that later tests post as rfc.changeCategory. The helpers chain together: step gets the RFC's
 * open task through task, opens the RFC form, copies its hidden release and status values through
 * hidden, and posts the chosen transition; status then reads where the process went. All tests
 * share one session and one database, and a test that switches user signs back in as admin.
 */
package com.callaria.itil.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.IncidentJobsTest;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.test.WebApp;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Changes, as the administrator, who is the change manager and the CAB and names himself the executor. The
 * licence refuses Change Management, whose permission change is gone; the RFC screens ask for the ticket permissions and
 * the module's resource, which the administrator keeps.
 */
public class ChangeJobsTest {
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// The category chg_cat_net is inserted once before any test runs, so every test that posts
		// it directly finds it, whatever order the tests run in.
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('chg_cat_net', '01', 'change_category', '网络变更', 1)");
	}

	/**
	 * Asserts HTTP 200 and puts the body in the failure message, so a server error page shows up
	 * in the report; returns the response so calls can be chained.
	 */
	static WebApp.Response ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r;
	}

	/** the administrator's open task of an RFC */
	static String task(String rfcId) {
		// The RFC row stores the id of its workflow case, and the ticket template looks up tasks
		// by that id.
		String processId = db.queryForObject("select processId from dynabiz_bizobj_change where id = ?", String.class, rfcId);
		// findTasks runs outside any request here, so the domain is set on this thread for the
		// call and cleared in finally, which keeps later code on the same thread from inheriting
		// it.
		AppContextMgr.setCurrentDomainId("rootDomain");
		try {
			List tasks = TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(processId);
			// Takes the first task returned; if the case has no open task the list is empty and
			// get(0) throws.
			return String.valueOf(((Task) tasks.get(0)).getId());
		} finally {
			AppContextMgr.setCurrentDomainId(null);
		}
	}

	/** an RFC's step on its form: its task, the transition chosen and the fields given */
	static void step(String rfcId, String transition, String... fields) throws Exception {
		String task = task(rfcId);
		// The form is fetched first because its hidden release.id and rfc.status are posted back
		// exactly as the page holds them.
		String form = ok(WebApp.get("/itsm/change/updateRfc.action?command=doTicket&rfc.id=" + rfcId + "&task.taskId=" + task)).body;
		// The first twelve slots hold the six fixed name/value pairs, and the caller's pairs
		// follow; for example, two extra pairs (four strings) give an array of 16.
		String[] all = new String[fields.length + 12];
		System.arraycopy(new String[] { "command", "doTicket", "rfc.id", rfcId, "release.id", hidden(form, "release.id"), "rfc.status",
				hidden(form, "rfc.status"), "task.taskId", task, "task.transition", transition }, 0, all, 0, 12);
		System.arraycopy(fields, 0, all, 12, fields.length);
		// A successful save answers with a script block rather than a page, so the presence of
		// "<script" is taken as success.
		assertTrue(ok(WebApp.post("/itsm/change/updateRfc.action", all)).body.contains("<script"));
	}

	static String hidden(String form, String name) {
		// Replaces the whole page with the captured value; (?s) lets .* cross line breaks, and the
		// greedy prefix picks the last matching field. If the field is absent nothing matches and
		// the whole form comes back unchanged rather than an empty string.
		return form.replaceAll("(?s).*name=\"" + name + "\" value=\"([^\"]*)\".*", "$1");
	}

	static String status(String rfcId) {
		return db.queryForObject("select status from dynabiz_bizobj_change where id = ?", String.class, rfcId);
	}

	@Test
	public void aTemplateIsSavedFromTheRfcFormShownAndUsedForANewRfc() throws Exception {
		// The change_templet code row gives the template an id to be saved under.
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('chg_tpl_patch', '01', 'change_templet', '例行补丁', 1)");
		// updateTemplet stores the given title and content against that template id.
		ok(WebApp.post("/itsm/change/createRfc.action", "command", "updateTemplet", "templet.id", "chg_tpl_patch", "rfc.chgTitle", "每月补丁",
				"rfc.chgContent", "安装当月安全补丁"));
		String shown = ok(WebApp.get("/itsm/change/createRfc.action?command=viewTemplet&templet.id=chg_tpl_patch")).body;
		// The view must show the saved content read-only, without the actions table.
		assertTrue(shown, shown.contains("<td class=\"content\">安装当月安全补丁</td>") && !shown.contains("<table class=\"actions\">"));
		String used = ok(WebApp.get("/itsm/change/createRfc.action?command=useTemplet&templet.id=chg_tpl_patch&task.processName=change")).body;
		// Using the template prefills the title and still offers the submit transition Link_0, as
		// a blank form does.
		assertTrue(used, used.contains("value=\"每月补丁\"") && used.contains("value=\"Link_0\">提交</button>"));
	}

	@Test
	public void anRfcIsNotOverwrittenByAUserWhoNeitherHandlesItNorMayProcessTickets() throws Exception {
		// Created by the administrator with the category from setup; the title is unique in these
		// tests, so the query below finds exactly this row.
		ok(WebApp.post("/itsm/change/createRfc.action", "command", "doTicket", "task.processName", "change", "task.transition", "Link_0",
				"rfc.chgTitle", "机房搬迁", "rfc.changeCategory", "chg_cat_net", "rfc.requester", "id_admin"));
		String id = db.queryForObject("select id from dynabiz_bizobj_change where chgTitle = '机房搬迁'", String.class);
		// The RFC's release row, whose id the update form expects.
		String release = db.queryForObject("select id from itil_change_release where rfcId = ?", String.class, id);
		// SHA-256 of "secret"; a user of the root domain who holds no role
		db.update("insert into acm_user (id, account, password, name, status) values ('u_chg_eve', 'chg_eve', ?, '伊芙', 0)",
				"2bb80d537b1da3e38bd30361aa855686bde0eacd7162fef6a25fe97bf527a25b");
		db.update("insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'u_chg_eve')");
		// The response to the post is not checked; only the stored title decides the test, so any
		// answer passes as long as nothing is written.
		WebApp.signIn("chg_eve", "secret");
		try {
			WebApp.post("/itsm/change/updateRfc.action", "command", "doTicket", "rfc.id", id, "release.id", release, "rfc.chgTitle", "取消搬迁");
		} finally {
			// Restores the admin session even if the post throws, so later tests keep their user.
			WebApp.signIn("admin", "admin");
		}
		assertEquals("机房搬迁", db.queryForObject("select chgTitle from dynabiz_bizobj_change where id = ?", String.class, id));
	}

	@Test
	public void anRfcRaisedFromAnIncidentCarriesItsTitleAndDetailAndIsRelatedToIt() throws Exception {
		// An incident assigned to the administrator, which is the source the RFC is raised from.
		ok(WebApp.post("/itsm/incident/createIncident.action", "command", "doTicket", "task.processName", "incident", "task.transition", "submit",
				"incident.title", "机房空调故障", "incident.detail", "机房温度升到35度", "incident.priority", "2", "incident.allocated", "id_admin"));
		String incident = db.queryForObject("select id from dynabiz_bizobj_incident where title = '机房空调故障'", String.class);
		// the incident's link (data mapping incident_2_change)
		String view = ok(WebApp.get("/itsm/incident/searchIncident!view.action?command=view&incident.id=" + incident)).body;
		// Cuts the target of the raise link out of the incident view and unescapes &amp; so it can
		// be requested as a URL.
		String raise = view.replaceAll("(?s).*<a href=\"\\.\\./change/([^\"]+)\">转变更</a>.*", "$1").replace("&amp;", "&");
		String form = ok(WebApp.get("/itsm/change/" + raise)).body;
		// The raise form carries the incident's title and puts its detail into the reason text
		// area after a prefix.
		assertTrue(form, form.contains("name=\"rfc.chgTitle\" value=\"机房空调故障\"") && form.contains("转来：\n机房温度升到35度</textarea>"));
		// relationType and relationMainId are copied from the raise form so that the save records
		// the relation to the incident.
		ok(WebApp.post("/itsm/change/createRfc.action", "command", "doTicket", "task.processName", "change", "task.transition", "Link_0",
				"relationType", hidden(form, "relationType"), "relationMainId", hidden(form, "relationMainId"), "rfc.chgTitle", "机房空调故障",
				"rfc.requester", "id_admin", "rfc.chgReason", "机房温度升到35度"));
		String rfc = db.queryForObject("select id from dynabiz_bizobj_change where chgTitle = '机房空调故障'", String.class);
		// the incident's related tickets list the RFC, and the RFC's list the incident it came from
		String related = "<td class=\"mainId\">" + incident + "</td><td class=\"childId\">" + rfc + "</td><td>incident_2_change</td>";
		assertTrue(ok(WebApp.get("/itsm/ticket/ticketQuery.action?command=reverse_ass&ticketId=" + incident)).body.contains(related));
		// The same row is listed from both sides, so one relation is found from either ticket.
		assertTrue(ok(WebApp.get("/itsm/ticket/ticketQuery.action?command=reverse_ass&ticketId=" + rfc)).body.contains(related));
	}

	@Test
	public void anRfcIsCreatedTakenThroughItsStepsQueriedFoundWithoutSigningInAndDeleted() throws Exception {
		String blank = ok(WebApp.get("/itsm/change/createRfc.action?task.processName=change")).body;
		assertTrue(blank, blank.contains("name=\"rfc.chgTitle\"") && blank.contains("value=\"Link_0\">提交</button>"));
		// the form offers no empty category: it posts the first one it lists, which the list without signing in shows
		Matcher category = Pattern.compile("name=\"rfc.changeCategory\"[^>]*>\\s*<option value=\"([^\"]+)\">([^<]+)</option>").matcher(blank);
		assertTrue(blank, category.find());
		// IncidentJobsTest.formFields builds the post from the blank form together with the given
		// name/value pairs, so the category the form lists first is the one sent.
		ok(WebApp.post("/itsm/change/createRfc.action", IncidentJobsTest.formFields(blank, "task.transition", "Link_0", "rfc.chgTitle", "核心交换机升级",
				"rfc.requester", "id_admin", "rfc.chgContent", "升级核心交换机固件", "release.releasePlan", "周六凌晨实施")));
		String id = db.queryForObject("select id from dynabiz_bizobj_change where chgTitle = '核心交换机升级'", String.class);
		assertEquals(category.group(1), db.queryForObject("select changeCategory from dynabiz_bizobj_change where id = ?", String.class, id));
		// Submitting moves the RFC straight into the manager review state.
		assertEquals("经理审核", status(id));
		assertEquals("周六凌晨实施", db.queryForObject("select releasePlan from itil_change_release where rfcId = ?", String.class, id));

		String todo = ok(WebApp.get("/itsm/change/queryTaskRfc.action")).body;
		// The to-do link carries the current task id, so task(id) must give the same id the list
		// renders.
		assertTrue(todo, todo.contains("/change/updateRfc.action?command=doTicket&amp;rfc.id=" + id + "&amp;task.taskId=" + task(id) + "\">managerAudit-经理审核</a>")
				&& todo.contains("<td class=\"title\">核心交换机升级</td>"));
		// The manager passes the RFC and names the CAB members in id:name form.
		step(id, "pass", "rfc.opinion", "同意实施", "cab.cabMembers", "id_admin:系统管理员");
		assertEquals("CAB审核", status(id));
		// The CAB passes the RFC and names the executor, which moves it into implementation.
		step(id, "pass", "rfc.executor", "id_admin");
		assertEquals("实施中", status(id));
		// done stores result code 1, which the view later shows as the success text checked below.
		step(id, "done", "rfc.chgResult", "1");
		step(id, "close", "rfc.opinion", "变更成功");
		assertEquals("已关闭", status(id));

		String view = ok(WebApp.get("/itsm/change/viewRfc.action?command=view&rfc.id=" + id)).body;
		assertTrue(view, view.contains("<td class=\"title\">核心交换机升级</td>") && view.contains("<td>成功</td>")
				&& view.contains("<td>系统管理员</td><td></td><td></td>") && view.contains("同意实施"));
		// The encoded title filter must match this RFC and no other.
		String json = ok(WebApp.get("/itsm/change/queryRfc.action?json=true&rfc.chgTitle=%E4%BA%A4%E6%8D%A2%E6%9C%BA")).body;
		assertTrue(json, json.contains("totalCount:1,") && json.contains("status:'已关闭'"));

		// Dropping the cookies ends the session, so the anonymous search and view below are
		// reached without signing in.
		WebApp.clearCookies();
		String found = ok(WebApp.get("/itsm/change/searchRfcAnonymity.action")).body;
		assertTrue(found, found.contains("rfcInfoAnonymity.action?command=view&amp;rfc.id=" + id + "\">核心交换机升级</a>")
				&& found.contains("<td class=\"category\">" + category.group(2) + "</td><td class=\"requester\">系统管理员</td>"));
		String shown = ok(WebApp.get("/itsm/change/rfcInfoAnonymity.action?command=view&rfc.id=" + id)).body;
		assertTrue(shown, shown.contains("<td class=\"content\">升级核心交换机固件</td>"));
		// Signs back in for the rest of this test and for later tests.
		WebApp.signIn("admin", "admin");

		ok(WebApp.post("/itsm/change/createRfc.action", "command", "doTicket", "task.processName", "change", "task.transition", "Link_0",
				"rfc.chgTitle", "临时变更", "rfc.changeCategory", "chg_cat_net", "rfc.requester", "id_admin"));
		String other = db.queryForObject("select id from dynabiz_bizobj_change where chgTitle = '临时变更'", String.class);
		// Deleting answers with an empty body and removes the row from the table.
		assertEquals("", ok(WebApp.get("/itsm/change/deleteRfc.action?rfc.id=" + other)).body);
		assertEquals(0, db.queryForInt("select count(*) from dynabiz_bizobj_change where id = ?", other));
		assertFalse(ok(WebApp.get("/itsm/change/queryRfc.action")).body.contains("临时变更"));
		// The closed RFC still appears in the administrator's own list (command=self) after the
		// other RFC is deleted.
		assertTrue(ok(WebApp.get("/itsm/change/queryTaskRfc.action?command=self")).body.contains("rfc.id=" + id + "\">核心交换机升级</a>"));
	}
}

/*
 * Starts the web app once, makes sure a second handler inc_second exists in the administrators'
 * role, and adds an incident category through the code admin page; the tests then drive incidents
 * and incident tickets over HTTP, posting forms built from the pages the app renders. formFields
 * turns a page's first form into the pairs a browser would post, and create, step, raiseTicket and
 * closeTicket wrap fetching and posting those forms; db, network and the web client's session are
 * shared by all tests. Each test signs in first, as another test may have left a different user
 * signed in. The inc_second role membership added at start is removed after the class, and the
 * licence test takes it away and restores it in a finally.
 */
package com.callaria.itil.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.AlertType;
import com.callaria.carrier.alertmgr.service.AlertMgrServiceImpl;
import com.callaria.coss.user.acm.AuthServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.TicketJobsTest;
import com.callaria.test.WebApp;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The incident jobs through the web app as it starts: incidents through their process, their statistics,
 * service levels, the lookup without signing in; an alert's incident ticket of the business module incident
 * (its alert kept in step, its statistics drilled into and exported).
 */
public class IncidentJobsTest {
	private static JdbcTemplate db;
	/**
	 * The ds_id of the category added at start, which the incident forms post as their category.
	 */
	private static String network;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// a second handler in the administrator's department as shipped
		if (db.queryForObject("select count(*) from acm_user where id = 'inc_second'", Integer.class) == 0) {
			// The password is stored as the SHA-256 hex of second, which is what signIn("second",
			// "second") uses later.
			db.update("insert into acm_user (id, account, password, name, org_id, dept_id) values ('inc_second', 'second', ?, '二线', 'rootOrganization', 'rootDepartment')",
					DigestUtils.sha256Hex("second"));
			db.update("insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'inc_second')");
			db.update("insert into acm_role_member (role_id, member_id, member_type) values ('sys_super_admin', 'inc_second', 'user')");
		}
		WebApp.signIn("admin", "admin");
		ok(WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", "ds.dsBusinessName", "incident_category", "parentCode", "", "ds.dsLabel", "网络"));
		// max picks the newest id when the same label was added more than once.
		network = db.queryForObject("select max(ds_id) from biz_code where ds_business_name = 'incident_category' and ds_label = '网络'", String.class);
	}

	/**
	 * Fails with the page body as the message, so a refused request shows what came back.
	 */
	private static String ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	/**
	 * Returns group 1 of the first match, failing the test when there is none.
	 */
	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/**
	 * the fields the page's first form posts as a browser sends them, as name, value pairs (a name as often as the form has
	 * it): its inputs (not radios, checkboxes, files or buttons), text areas and selected options (a list's first, if none is); then the given fields,
	 * each one the form renders (a radio or button among them), set to the values (each of its fields of that name)
	 */
	public static String[] formFields(String page, String... set) {
		// (?s) lets the match cross lines and the lazy .*? stops at the first </form>, so only the
		// page's first form is read.
		String form = find("(?s)(<form.*?</form>)", page);
		List<String> posted = new ArrayList<String>();
		// Three alternatives: group 1 is an input's attributes, groups 2 and 3 a text area's name
		// and body, groups 4 and 5 a select's name and body.
		Matcher m = Pattern.compile("(?s)<input ([^>]*)>|<textarea [^>]*?name=\"([^\"]+)\"[^>]*>(.*?)</textarea>|<select [^>]*?name=\"([^\"]+)\"[^>]*>(.*?)</select>")
				.matcher(form);
		while (m.find())
			if (m.group(2) != null)
				Collections.addAll(posted, m.group(2), StringEscapeUtils.unescapeHtml(m.group(3)));
			else if (m.group(4) != null)
				Collections.addAll(posted, m.group(4), m.group(5).replaceFirst("(?s)^.*<option value=\"([^\"]*)\" selected.*$|^.*?<option value=\"([^\"]*)\".*$|^.*$", "$1$2"));
			else if (m.group(1).contains("name=\"") && !m.group(1).matches("(?s).*type=\"(radio|checkbox|file|submit)\".*"))
				Collections.addAll(posted, m.group(1).replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1"),
						StringEscapeUtils.unescapeHtml(m.group(1).replaceFirst("(?s).*value=\"([^\"]*)\".*|.*", "$1")));
		// Pairs are read two at a time; a trailing name without a value is ignored.
		for (int i = 0; i + 1 < set.length; i += 2) {
			assertTrue(set[i] + " in " + form, form.contains("name=\"" + set[i] + "\""));
			boolean rendered = false;
			// Every pair with this name is overwritten, so a name the form repeats gets the value
			// each time.
			for (int j = 0; j < posted.size(); j += 2)
				if (posted.get(j).equals(set[i])) {
					posted.set(j + 1, set[i + 1]);
					rendered = true;
				}
			// A name the form renders but the scan left out, such as a radio or a button, is added
			// once.
			if (!rendered)
				Collections.addAll(posted, set[i], set[i + 1]);
		}
		return posted.toArray(new String[posted.size()]);
	}

	/** a new incident as its form submits it, with the first transition */
	static String create(String title, String priority) throws Exception {
		String form = ok(WebApp.get("/itsm/incident/createIncident.action?task.processName=incident"));
		assertTrue(form, form.contains("<input type=\"radio\" name=\"task.transition\" value=\"submit\"/>提交"));
		assertTrue(form, form.contains("name=\"incident.announcerDept\" value=\"信息中心\""));
		ok(WebApp.post("/itsm/incident/createIncident.action", formFields(form, "task.transition", "submit", "incident.title", title, "incident.detail",
				"9点起收不到邮件", "incident.category", network, "incident.priority", priority, "incident.recordTime", "2024-05-06 09:10:00",
				"incident.allocated", "id_admin")));
		// The id is found by title, so titles must be unique; Spring's queryForObject fails when
		// more than one row matches.
		return db.queryForObject("select id from dynabiz_bizobj_incident where title = ?", String.class, title);
	}

	/** the signed-in user's next step of the incident, from its row of the search list, as the form submits it */
	static String step(String id, String transition) throws Exception {
		// Newlines are removed so the row's pattern, which has no (?s), can span the whole row.
		String row = find("(<tr id=\"" + id + "\">.*?</tr>)", ok(WebApp.get("/itsm/incident/searchIncident.action")).replace("\n", ""));
		String form = ok(WebApp.get("/itsm/incident/" + find("href=\"\\.\\./incident/(updateIncident.action[^\"]+)\">处理", row).replace("&amp;", "&")));
		assertTrue(form, form.contains("value=\"" + transition + "\"/>"));
		// The same solve fields are posted whatever the transition; formFields asserts that the
		// form renders each of them.
		return ok(WebApp.post("/itsm/incident/updateIncident.action", formFields(form, "task.transition", transition, "incident.category", network,
				"incident.priority", "2", "incident.solver", "id_admin", "incident.solveTime", "2024-05-06 11:00:00", "incident.solvent", "重启邮件服务",
				"incident.oneTimeSuccess", "1")));
	}

	static String status(String id) {
		return db.queryForObject("select status from dynabiz_bizobj_incident where id = ?", String.class, id);
	}

	@Test
	public void anIncidentIsCreatedProcessedToItsEndAndFound() throws Exception {
		WebApp.signIn("admin", "admin");
		String id = create("邮件服务器宕机", "2");
		assertEquals("处理中", status(id));
		String list = ok(WebApp.post("/itsm/incident/searchIncident.action", "incident.title", "邮件服务器"));
		assertTrue(list, list.contains("<td class=\"status\">处理中</td><td>2</td>\n<td class=\"curActors\">系统管理员 </td>"));
		step(id, "solve");
		assertEquals("申请关闭", status(id));
		step(id, "close");
		assertEquals("已关闭", status(id));
		list = ok(WebApp.post("/itsm/incident/searchIncident.action", "incident.title", "邮件服务器", "incident.status", "已关闭"));
		assertTrue(list, list.contains("<p class=\"total\">共 1 条</p>") && list.contains(">邮件服务器宕机</a>"));
		assertFalse("no task left", list.contains(">处理</a>"));
		String view = ok(WebApp.get("/itsm/incident/searchIncident!view.action?command=view&incident.id=" + id));
		assertTrue(view, view.contains("<td class=\"category\">网络</td>") && view.contains("<td class=\"solvent\">重启邮件服务</td>"));
		// each step in the incident's record under the stage it was taken in
		assertTrue(view, view.contains("<tr><td>草拟</td><td>系统管理员</td><td>提交</td>") && view.contains("<tr><td>处理中</td><td>系统管理员</td><td>解决</td>")
				&& view.contains("<tr><td>申请关闭</td><td>系统管理员</td><td>关闭</td>"));

		// the administrator, an incident manager as shipped, interposes; the incident's record shows it; the second handler,
		// who is none, isn't offered it
		assertTrue(view, view.contains("value=\"interpose\""));
		// Interposing posts its fields directly, with no form fetched first.
		ok(WebApp.post("/itsm/incident/updateIncident.action", "command", "interpose", "incident.id", id, "incident.status", "已关闭", "incident.memo", "复查"));
		view = ok(WebApp.get("/itsm/incident/searchIncident!view.action?command=view&incident.id=" + id));
		assertTrue(view, view.contains("<tr><td>已关闭</td><td>系统管理员</td><td>介入</td>"));
		// The second handler is not an incident manager, so the view must not offer interposing.
		WebApp.signIn("second", "second");
		assertFalse("only an incident manager interposes", ok(WebApp.get("/itsm/incident/searchIncident!view.action?command=view&incident.id=" + id))
				.contains("value=\"interpose\""));
	}

	@Test
	public void anIncidentTemplateIsSavedAndANewIncidentStartsFromIt() throws Exception {
		WebApp.signIn("admin", "admin");
		ok(WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", "ds.dsBusinessName", "incident_templet", "parentCode", "", "ds.dsLabel", "邮件故障"));
		String templet = db.queryForObject("select max(ds_id) from biz_code where ds_business_name = 'incident_templet' and ds_label = '邮件故障'", String.class);
		ok(WebApp.post("/itsm/incident/createIncident.action", "command", "updateTemplet", "templet.id", templet, "incident.title", "邮件收发失败",
				"incident.category", network, "incident.priority", "3"));
		String form = ok(WebApp.get("/itsm/incident/createIncident.action?command=useTemplet&task.processName=incident&templet.id=" + templet));
		assertTrue(form, form.contains("<input name=\"incident.title\" value=\"邮件收发失败\"/>") && form.contains("<option value=\"3\" selected=\"selected\">"));
		assertTrue("the announcer is the one who uses it", form.contains("name=\"incident.announcer\" value=\"id_admin\""));
		assertTrue(form, form.contains("name=\"command\" value=\"doTicket\"") && form.contains("value=\"submit\"/>提交"));
	}

	@Test
	public void aReallocatedIncidentIsItsNewHandlersAndADeletedOneGone() throws Exception {
		WebApp.signIn("admin", "admin");
		String id = create("打印机卡纸", "3");
		String processId = db.queryForObject("select processid from dynabiz_bizobj_incident where id = ?", String.class, id);
		// The largest work item id of the process is taken as its current task.
		String task = db.queryForObject("select max(id) from JW_WORKITEM where caseid = ?", String.class, processId);
		assertEquals("<script>window.parent.handleResponse(null);</script>", ok(WebApp.post("/itsm/ticket/reallocateTask!reallocateTask.action",
				"taskId", task, "actorId", "inc_second", "ticketId", id, "ticketType", "incident")).trim());
		assertEquals(1, db.queryForObject("select count(*) from itil_incident_curactor where incident_id = ? and actor_id = 'inc_second'",
				Integer.class, id).intValue());
		assertFalse(ok(WebApp.get("/itsm/incident/taskIncident.action")).contains("打印机卡纸"));
		WebApp.signIn("second", "second");
		assertTrue(ok(WebApp.get("/itsm/incident/taskIncident.action")).contains("<td class=\"title\">打印机卡纸</td>"));
		assertTrue(ok(WebApp.get("/itsm/incident/searchIncident.action")).contains("<td class=\"curActors\">二线 </td>"));
		step(id, "solve");
		assertEquals("申请关闭", status(id));

		WebApp.signIn("admin", "admin");
		// Deleting answers with an empty body.
		assertEquals("", ok(WebApp.get("/itsm/incident/deleteIncident.action?incident.id=" + id + "&incident.processId=" + processId)).trim());
		assertFalse(ok(WebApp.get("/itsm/incident/searchIncident.action")).contains("打印机卡纸"));
		// None of the process's work items remain in the states that this class uses elsewhere to
		// find a ticket's current task.
		assertEquals("its process cancelled", 0, db.queryForObject("select count(*) from JW_WORKITEM where caseid = ? and state in (3, 7, 8)",
				Integer.class, processId).intValue());
	}

	@Test
	public void aClosedIncidentIsCountedByItsCategory() throws Exception {
		WebApp.signIn("admin", "admin");
		String id = create("网络中断", "2");
		step(id, "solve");
		// closed on the generic step's page, which posts its title and transition alone: the rest of the incident stays
		String processId = db.queryForObject("select processid from dynabiz_bizobj_incident where id = ?", String.class, id);
		// The generic step page posts only the title and transition, so the detail, priority and
		// announcer checked next must survive it.
		TicketJobsTest.step("/itsm/ticket/ticketStandard.action?ticketType=incident&ticketId=" + id + "&task.taskId="
				+ db.queryForObject("select id from JW_WORKITEM where caseid = ? and state in (3, 7, 8)", String.class, processId), "close");
		assertEquals("已关闭", status(id));
		// The map's keys are the column labels as the database reports them, here in upper case.
		Map<String, Object> kept = db.queryForMap("select detail, priority, announcer from dynabiz_bizobj_incident where id = ?", id);
		assertEquals("9点起收不到邮件", kept.get("DETAIL"));
		assertEquals("2", kept.get("PRIORITY"));
		assertEquals("id_admin", kept.get("ANNOUNCER"));
		String stat = ok(WebApp.get("/itsm/incident/incidentStat!incidentSolveStat.action?json=true&statType=category&STime=2024-05-06&ETime=2024-05-06"));
		assertTrue(stat, stat.contains("{statType:'" + network + "',totalCount:"));
		// The first totalCount in the reply, compared after a second incident is solved.
		int before = Integer.parseInt(find("totalCount:(\\d+)", stat));
		id = create("网络又中断", "2");
		step(id, "solve");
		stat = ok(WebApp.get("/itsm/incident/incidentStat!incidentSolveStat.action?json=true&statType=category&STime=2024-05-06&ETime=2024-05-06"));
		// The second incident is only solved, not closed, and still adds one.
		assertEquals("solved counts, whatever its step", before + 1, Integer.parseInt(find("totalCount:(\\d+)", stat)));
		// A start on the following day with no end gives an empty JSON array.
		assertTrue(ok(WebApp.get("/itsm/incident/incidentStat!incidentSolveStat.action?json=true&statType=category&STime=2024-05-07")).trim().equals("[]"));
		// by the reporter's department, the administrator's as shipped
		stat = ok(WebApp.get("/itsm/incident/incidentStat!incidentSolveStat.action?json=true&statType=reportDept&STime=2024-05-06&ETime=2024-05-06"));
		assertTrue(stat, stat.contains("{statType:'信息中心',totalCount:"));
	}

	/** the alert's state on the alert server, as its view lists it */
	static String alertState(String entity) throws Exception {
		// The entity is passed as both the instance and the queried instance.
		String json = ok(WebApp.get("/itsm/arbiter/alertView.action?command=ciAlertJson&instanceId=" + entity + "&queryInstanceIds=" + entity));
		return find("\"processStatu\":\"([^\"]+)\"", json);
	}

	/** waits for the incident listener's thread to bring the alert to the state */
	static void awaitAlert(String entity, String state) throws Exception {
		// Polls up to 50 times at 100 ms, about 5 seconds, then asserts once more so a timeout
		// fails showing the state actually found.
		for (int i = 0; i < 50 && !state.equals(alertState(entity)); i++)
			Thread.sleep(100);
		assertEquals(state, alertState(entity));
	}

	/** a ticket of the business module incident, raised on the form that its process's start links to, to the handler given there */
	static String raiseTicket(String title, String... filled) throws Exception {
		// The captured path starts after the two dots of the relative link and keeps its &amp;
		// entities until the request below.
		String start = find("href=\"\\.\\.(/bizview/bizform.action\\?processObject.bizModuleId=incident&amp;task.processName=incident[^\"]*)\"",
				ok(WebApp.get("/itsm/bizobject/biz.action?command=chooseProcess")));
		String form = ok(WebApp.get("/itsm" + start.replace("&amp;", "&")));
		// ArrayUtils.addAll builds its result with the first array's component type, so the cast
		// to String[] holds; the fixed fields come first and the caller's follow.
		ok(WebApp.post("/itsm/bizview/bizform.action", formFields(form, (String[]) ArrayUtils.addAll(new String[] { "task.transition", "submit",
				"incident.title", title, "processObject.allocated", "id_admin" }, filled))));
		// Maps the incident row to its business object's process object id, the ticket handle
		// closeTicket looks for in the home page links.
		return db.queryForObject("select b.processobjid from dynabiz_bizobject b, dynabiz_bizobj_incident i where b.bizobjid = i.id"
				+ " and i.title = ?", String.class, title);
	}

	/** the ticket stepped to its end through the forms that its tasks' links on the home page open */
	static void closeTicket(String ticket) throws Exception {
		// The home page is reloaded for each transition because each step gives the ticket a new
		// task id.
		for (String transition : new String[] { "solve", "close" }) {
			String task = find("href=\"/itsm(/bizview/bizform.action\\?processObject.id=" + ticket + "&amp;task.taskId=\\d+)\"",
					ok(WebApp.get("/itsm/helpdesk/mainPage.action")));
			ok(WebApp.post("/itsm/bizview/bizform.action", formFields(ok(WebApp.get("/itsm" + task.replace("&amp;", "&"))), "task.transition",
					transition, "incident.solver", "id_admin", "incident.solveTime", "2024-05-06 10:00:00", "incident.solvent", "重启网关")));
		}
	}

	@Test
	public void anAlertsIncidentTicketKeepsTheAlertInStepAndIsDrilledIntoAndExported() throws Exception {
		WebApp.signIn("admin", "admin");
		AlertMgrServiceImpl arbiter = (AlertMgrServiceImpl) AppContextMgr.getAppContext().getBean("alertMgrService");
		arbiter.addAlertType(new AlertType("mail", "邮件"));
		Alert alert = new Alert();
		alert.setEntityId("ci-mail-9");
		alert.setEntityName("mail");
		alert.setType("mail");
		alert.setDicrimination("服务中断");
		alert.setSeverity(40);
		// The raised alert's id becomes the ticket's outId, which ties the ticket to the alert.
		String alertId = String.valueOf(arbiter.raise(alert));
		String ticket = raiseTicket("邮件网关告警", "incident.category", network, "incident.priority", "2", "incident.outId", alertId,
				"incident.recordTime", "2024-05-06 09:10:00");
		// The incident listener updates the alert on its own thread, so its state is polled rather
		// than read once.
		awaitAlert("ci-mail-9", "处理中");
		closeTicket(ticket);
		awaitAlert("ci-mail-9", "已处理");

		String stat = ok(WebApp.get("/itsm/incident/incidentStat!incidentStat.action?statType=category"));
		assertTrue(stat, stat.contains("<td class=\"title\">邮件网关告警</td><td>" + network + "</td>") && stat.contains("<td class=\"status\">已关闭</td>"));
		// The same drill-down query drives the data listing and the Excel export.
		String drill = "?moduleId=incident&searcherId=incidentTicketSearcher&statType=category&statType_value=" + network;
		String finished = ok(WebApp.get("/itsm/incident/incidentStatInfo!getData.action" + drill));
		assertTrue(finished, finished.contains("\"values\":[\"邮件网关告警\",\"" + network + "\",\"2\",\"id_admin\",\"已关闭\"]"));
		WebApp.Response xls = WebApp.get("/itsm/incident/exportIncidentStatInfo!exportExcelData.action" + drill + "&exportFileName=stat");
		assertEquals("application/vnd.ms-excel", xls.contentType);
		// jxl reads the exported bytes as a workbook; the tickets are on its first sheet.
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls.bytes)).getSheet(0);
		assertTrue(sheet.findCell("邮件网关告警") != null && sheet.findCell("已关闭") != null);
		assertTrue("the fields' labels head the columns", sheet.findCell("标题") != null && sheet.findCell("优先级") != null);
		// the incident is the ticket's business object: the incident search finds it
		assertTrue(ok(WebApp.post("/itsm/incident/searchIncident.action", "incident.title", "邮件网关告警")).contains(">邮件网关告警</a>"));
	}

	@Test
	public void theDrillDownIntoAGroupWithoutAValueListsItsTickets() throws Exception {
		WebApp.signIn("admin", "admin");
		closeTicket(raiseTicket("未分类的故障", "incident.priority", "3"));
		String group = ok(WebApp.get("/itsm/incident/incidentStatInfo!getData.action?moduleId=incident&searcherId=incidentTicketSearcher"
				+ "&statType=category&statType_value="));
		// The ticket without a category lists an empty second value, and no ticket of the network
		// category appears in the group.
		assertTrue(group, group.contains("\"values\":[\"未分类的故障\",\"\",\"3\"") && !group.contains("\"" + network + "\""));
	}

	/** the drill-down between a start and an end time (to the minute) lists the tickets recorded in it */
	@Test
	public void theDrillDownBetweenTwoTimesListsTheTicketsRecordedBetweenThem() throws Exception {
		WebApp.signIn("admin", "admin");
		closeTicket(raiseTicket("午后的网络故障", "incident.category", network, "incident.priority", "2", "incident.recordTime", "2024-05-05 14:40:00"));
		String drill = "/itsm/incident/incidentStatInfo!getData.action?moduleId=incident&searcherId=incidentTicketSearcher&statType=category"
				+ "&statType_value=" + network;
		// The + is an encoded space; 14:35 to 14:45 contains the recorded 14:40, while a span
		// ending at 14:39 does not.
		String within = ok(WebApp.get(drill + "&sTime=2024-05-05+14:35&eTime=2024-05-05+14:45"));
		assertTrue(within, within.contains("\"values\":[\"午后的网络故障\","));
		String before = ok(WebApp.get(drill + "&sTime=2024-05-05+14:00&eTime=2024-05-05+14:39"));
		assertFalse(before, before.contains("午后的网络故障"));
	}

	@Test
	public void anIncidentIsFoundAndViewedWithoutSigningIn() throws Exception {
		WebApp.signIn("admin", "admin");
		String id = create("无法登录门户", "1");
		// Dropping the cookies drops the session, so the following requests are anonymous.
		WebApp.clearCookies();
		String list = ok(WebApp.post("/itsm/incident/searchIncidentAnonymity.action", "incident.title", "无法登录门户"));
		assertTrue(list, list.contains("<td class=\"category\">网络</td><td class=\"announcer\">系统管理员</td><td class=\"status\">处理中</td>"));
		String view = ok(WebApp.get("/itsm/incident/incidentInfoAnonymity.action?command=view&incident.id=" + id));
		assertTrue(view, view.contains("<td class=\"title\">无法登录门户</td>") && !view.contains("<form"));
		WebApp.Response refused = WebApp.get("/itsm/incident/searchIncident.action");
		// The signed-in search answers an anonymous request with a redirect instead of the list.
		assertEquals(302, refused.status);
	}

	@Test
	public void theLicenceTakesTheIncidentPermissionAwayAndTheTicketPermissionsRule() throws Exception {
		WebApp.signIn("admin", "admin");
		// The auth facade is asked about the function permission for this session by its id.
		String sessionId = WebApp.cookie("JSESSIONID");
		assertFalse("under Incident Management", AuthServiceProvider.getInstance().getAuthFacade().hasFuncPerm("incident", "rootDomain", sessionId));
		// The role is taken away before the second handler signs in; the finally restores it so
		// other tests, and the removal after the class, find it.
		db.update("delete from acm_role_member where role_id = 'sys_super_admin' and member_id = 'inc_second'");
		try {
			WebApp.signIn("second", "second");
			assertTrue(ok(WebApp.get("/itsm/incident/createIncident.action?task.processName=incident")).contains("没有权限访问该页面"));
		} finally {
			db.update("insert into acm_role_member (role_id, member_id, member_type) values ('sys_super_admin', 'inc_second', 'user')");
		}
	}

	/** the second handler leaves the administrators' role, whose single member other modules' processes take */
	@AfterClass
	public static void leaveTheAdministrators() {
		db.update("delete from acm_role_member where role_id = 'sys_super_admin' and member_id = 'inc_second'");
	}

	/** the plan solve time that the incident form asks for through DWR when a priority is chosen */
	static long limitSolveTime(String priority) throws Exception {
		// A DWR plain call: one call in the batch, the script and method names, and parameters
		// typed as string:4 style values or null:null.
		String body = ok(WebApp.post("/itsm/dwr/call/plaincall/IncidentFacade.getLimitSolveTime.dwr", "callCount", "1", "page",
				"/itsm/incident/", "httpSessionId", WebApp.cookie("JSESSIONID"), "scriptSessionId", "inc", "c0-scriptName",
				"IncidentFacade", "c0-methodName", "getLimitSolveTime", "c0-id", "0", "c0-param0", "string:" + priority, "c0-param1",
				"null:null", "batchId", "0"));
		// The reply hands the callback a new Date(millis); the millisecond number is the plan
		// solve time.
		return Long.parseLong(find("_remoteHandleCallback\\('0','0',new Date\\((\\d+)\\)\\);", body));
	}

	@Test
	public void aChangedServiceLevelGivesTheNextIncidentOfItsPriorityItsLimit() throws Exception {
		WebApp.signIn("admin", "admin");
		// The shipped level for priority 4 is 3 days.
		assertTrue(ok(WebApp.get("/itsm/incident/updateSla.action")).contains("<tr id=\"sla_4\"><td>4</td><td>低</td>\n<td class=\"timeLimit\">3</td><td class=\"timeUnit\">d</td></tr>"));
		long before = System.currentTimeMillis();
		// 3 days are 259,200,000 ms, so the limit lies at least that far past the time taken
		// before the call.
		assertTrue(limitSolveTime("4") - before >= 3 * 86400000L);
		ok(WebApp.post("/itsm/incident/updateSla.action", "command", "update", "data",
				"[{\"id\":\"sla_4\",\"depict\":\"低\",\"priority\":\"4\",\"timeLimit\":30,\"timeUnit\":\"m\"}]"));
		try {
			String list = ok(WebApp.get("/itsm/incident/updateSla.action?command=list"));
			// 30 minutes are shown as 1800 seconds.
			assertTrue(list, list.contains("\"id\":\"sla_4\",\"priority\":\"4\",\"timeLimit\":30,\"timeLimitInSeconds\":1800,\"timeUnit\":\"m\""));
			long limit = limitSolveTime("4");
			// Between 29 and 30 minutes ahead, leaving room for the time the call itself took.
			assertTrue(limit - System.currentTimeMillis() > 29 * 60000L && limit - System.currentTimeMillis() <= 30 * 60000L);
			// the form sends the plan solve time back with the new incident
			String form = ok(WebApp.get("/itsm/incident/createIncident.action?task.processName=incident"));
			assertTrue(form, form.contains("<option value=\"4\">低（30m）</option>"));
		} finally {
			// Restores the shipped 3 days, so later tests and runs see the level as shipped.
			ok(WebApp.post("/itsm/incident/updateSla.action", "command", "update", "data",
					"[{\"id\":\"sla_4\",\"depict\":\"低\",\"priority\":\"4\",\"timeLimit\":3,\"timeUnit\":\"d\"}]"));
		}
	}
}

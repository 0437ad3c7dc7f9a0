package com.callaria.coss.portlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.arbiter.model.Alert;
import com.callaria.carrier.alertmgr.service.AlertMgrServiceImpl;
import com.callaria.common.util.DateUtil;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.portlets.scrapportlet.ScrapPortlet;
import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.dynabiz.DynabizJobsTest;
import com.callaria.itil.bulletin.BulletinJobsTest;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.problem.logic.ProblemFacade;
import com.callaria.itil.rota.RotaJobsTest;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.schedule.logic.JobFacadeMgr;
import com.callaria.itil.ticket.bean.TicketTrend;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.test.WebApp;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The portlets, each rendered in its window of the portal stand-in (/itsm/portal/&lt;name&gt;, stubs/portal) as
 * WEB-INF/portlet.xml declares it, with its preferences, as the administrator.
 */
public class PortletJobsTest {
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		DynabizJobsTest.start();
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/** the markup of the portlet in its window */
	static String window(String path) throws Exception {
		return body(WebApp.get(path));
	}

	static String body(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		int start = r.body.indexOf("<div class=\"portlet-body\">");
		assertTrue(r.body, start > 0);
		return r.body.substring(start, r.body.lastIndexOf("</div></div>"));
	}

	/** the URL of a form of the window (an action URL: the action phase, then the render) */
	static String formAction(String markup) {
		Matcher m = Pattern.compile("<form [^>]*action=\"([^\"]+)\"").matcher(markup);
		assertTrue(markup, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	static String today() {
		return DateUtil.format(new Date(), "yyyy-MM-dd");
	}

	/** the preferences test shows portlet.xml's defaults, stores others in the action phase and keeps them */
	@Test
	public void preferencesAreShownStoredInAnActionAndKeptForTheWindow() throws Exception {
		WebApp.Response first = WebApp.get("/itsm/portal/preferencesTest");
		assertTrue(first.body, first.body.contains("<div class=\"portlet-title\">首选项测试</div>"));
		assertTrue(body(first).contains("名称 <span class=\"name\">默认名称</span> 地址 <span class=\"address\">默认地址</span>"));

		String edit = window("/itsm/portal/preferencesTest?portal.mode=edit");
		String save = formAction(edit);
		assertTrue(save, save.contains("portal.action=1") && save.contains("struts.portlet.action=%2Fportlets%2Ftest%2FpreferencesTest%21save"));
		String saved = body(WebApp.post(save, "name", "运维一组", "address", "北京"));
		assertTrue(saved, saved.contains("<span class=\"name\">运维一组</span> 地址 <span class=\"address\">北京</span>"));
		assertTrue(window("/itsm/portal/preferencesTest").contains("<span class=\"name\">运维一组</span>"));
	}

	/** the configurable view embeds the page its preferences name, or the Live platform's viewer of a view */
	@Test
	public void theConfigurableViewEmbedsThePageItsPreferencesName() throws Exception {
		assertTrue(window("/itsm/portal/commonView").contains("尚未设置视图"));
		String save = formAction(window("/itsm/portal/commonView?portal.mode=edit"));
		String shown = body(WebApp.post(save, "viewType", "url", "url", "kb/knowledge.action"));
		assertTrue(shown, shown.contains("<iframe class=\"commonView\" src=\"/itsm/kb/knowledge.action\""));
		assertTrue(window("/itsm/portal/commonView?portal.mode=edit").contains("name=\"url\" value=\"kb/knowledge.action\""));

		File pool = new File(System.getProperty("work.dir"), "live/projects.xml");
		FileUtils.writeStringToFile(pool, "<projects><project id='lp-p52' name='机房' domain='rootDomain'><view id='lv-p52' name='机房总览'/></project></projects>",
				"UTF-8");
		try {
			String live = body(WebApp.post(save, "viewType", "liveView", "url", "", "viewId", "lv-p52"));
			Matcher src = Pattern.compile("<iframe class=\"commonView\" src=\"([^\"]+)\"").matcher(live);
			assertTrue(live, src.find());
			String viewer = WebApp.get(src.group(1).replace("&amp;", "&")).body;
			assertTrue(viewer, viewer.contains("<h3 class=\"view\">机房总览</h3>") && viewer.contains("<span class=\"project\">机房</span>"));
		} finally {
			pool.delete();
		}
	}

	/** the modules a ticket may be created in, as a select or, once the preference says so, a list */
	@Test
	public void quickCreateListsTheModulesAsItsPreferenceSays() throws Exception {
		DynabizJobsTest.bizClass("mp47", "p47_order");
		db.update("update dynabiz_bizmodule set status = '1' where id = 'mp47'");
		String select = window("/itsm/portal/createTicket");
		assertTrue(select, select.contains("<select class=\"ticketTypes\">") && select.contains("<option value=\"mp47\">mp47</option>"));
		// the licence refuses Job Management: no job entry
		assertFalse(select, select.contains("\"job\""));
		String save = formAction(window("/itsm/portal/createTicket?portal.mode=edit"));
		body(WebApp.post(save, "renderModel", "list"));
		String list = window("/itsm/portal/createTicket");
		assertTrue(list, list.contains("<ul class=\"ticketTypes\">") && list.contains("<li id=\"mp47\">mp47</li>"));
	}

	/** a module's to-do tickets in my tickets (as JSON), a closed (archived) one recovered from the archive, another deleted */
	@Test
	public void myTicketsListsAModulesToDoTicketsAndTheArchiveRecoversAClosedOne() throws Exception {
		DynabizJobsTest.bizClass("mp45", "p45_order");
		DynabizJobsTest.designForm("mp45", "p45_order");
		db.update("update dynabiz_bizmodule set status = '1', working = '1', titlecolumn = 'p45_order@title' where id = 'mp45'");
		// the module's process: one step for the administrator
		EngineDomainHolder.setEngineDomain("Engine_1");
		try {
			WorkflowConsoleTest.upload(WorkflowConsoleTest.process("mp45", "报修", "handle", "处理", "<actor type=\"user\" value=\"id_admin\"/>")
					.replace("<process id=\"mp45\"", "<process id=\"mp45\" type=\"mp45\""));
			WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "mp45", "false");
			for (String title : new String[] { "打印机坏了", "网络断了" }) {
				WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.bizModuleId", "mp45", "p45_order.title", title);
				// its case, as the ticket core starts it: the ticket's id and type in the case's data
				String ticket = db.queryForObject("select id from dynabiz_process_object where bizmoduleid = 'mp45' and processid is null", String.class);
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("ticketId", ticket);
				data.put("ticketType", "mp45");
				int caseId = EngineFactory.getEngine().runCase("id_admin", "mp45", null, data, null, null, false);
				db.update("update dynabiz_process_object set processid = ?, engineid = 'Engine_1' where id = ?", "" + caseId, ticket);
			}
		} finally {
			EngineDomainHolder.setEngineDomain(null);
		}

		String list = window("/itsm/portal/ticketsList");
		assertTrue(list, list.contains("<li>mp45") && list.contains("<ul class=\"startNodes\"><li>mp45: 申请</li>"));
		String query = PortletRulesTest.action("ticketsList", "/portlets/ticketslist/ticketsList!queryTasks")
				+ "&moduleId=mp45&queryRange=1";
		String mine = window(query);
		assertTrue(mine, mine.contains("{\"totalRecords\":2,") && mine.contains("\"title\":\"打印机坏了\"") && mine.contains("\"title\":\"网络断了\""));
		assertTrue(mine, mine.contains("\"actors\":\"系统管理员\""));
		// the count of each module's to-do tickets, as the portlet's page asks for it through DWR
		String count = WebApp.post("/itsm/dwr/call/plaincall/TicketListHelper.countTodoTasks.dwr", "callCount", "1", "page", "/itsm/portal/ticketsList",
				"httpSessionId", WebApp.cookie("JSESSIONID"), "scriptSessionId", "p45", "c0-scriptName", "TicketListHelper", "c0-methodName",
				"countTodoTasks", "c0-id", "0", "c0-param0", "number:1", "c0-e1", "string:mp45", "c0-param1", "array:[reference:c0-e1]", "batchId",
				"0").body;
		assertTrue(count, count.contains("\"{\\'mp45\\':\\'2\\'}\""));
		// sorted by a column of the query and a direction; anything else keeps the query's own order
		String ascending = window(query + "&sort=a.id&dir=asc"), descending = window(query + "&sort=a.id&dir=desc");
		assertTrue(ascending, ascending.indexOf("打印机坏了") < ascending.indexOf("网络断了"));
		assertTrue(descending, descending.indexOf("网络断了") < descending.indexOf("打印机坏了"));
		assertEquals(mine, window(query + "&sort=" + URLEncoder.encode("a.id;", "UTF-8") + "&dir=asc"));

		String printer = ticketOf("打印机坏了");
		db.update("update dynabiz_process_object set archived = 1 where id = ?", printer);
		String archive = window("/itsm/portal/ticketArchive?command=query");
		assertTrue(archive, archive.contains("<tr><td>mp45</td>\n<td>打印机坏了</td>") && !archive.contains("ticketId=" + ticketOf("网络断了")));
		Matcher recover = Pattern.compile("href=\"([^\"]+command=recoverTicket&ticketId=" + printer + "[^\"]*)\"").matcher(archive);
		assertTrue(archive, recover.find());
		body(WebApp.get(recover.group(1).replace("&amp;", "&")));
		assertEquals(Integer.valueOf(0), db.queryForObject("select archived from dynabiz_process_object where id = ?", Integer.class, printer));

		String network = ticketOf("网络断了");
		WebApp.post("/itsm/bizsearcher/dynaSearch.action", "command", "archieve", "ticketIds", network);
		Matcher delete = Pattern.compile("href=\"([^\"]+command=delete&ticketId=" + network + "[^\"]*)\">删除")
				.matcher(window("/itsm/portal/ticketArchive?command=query"));
		assertTrue(delete.find());
		String left = body(WebApp.get(delete.group(1).replace("&amp;", "&")));
		assertTrue(left, left.contains("<table class=\"closedTickets\">") && !left.contains("ticketId=" + network));
		assertEquals(Integer.valueOf(0), db.queryForObject("select count(*) from dynabiz_process_object where id = ?", Integer.class, network));
	}

	/** my created jobs searched by a keyword with a percent sign: the sign is matched as itself, not as a wildcard */
	@Test
	public void myCreatedJobsAreSearchedByAKeywordWithAPercentSignAsWritten() throws Exception {
		// the licence refuses Job Management, so the jobs are made through its facade, as ScheduledJobsTest does
		EngineDomainHolder.setEngineDomain("Engine_1");
		AppContextMgr.setCurrentDomainId("rootDomain");
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin"));
		try {
			for (String title : new String[] { "负载超过50%巡检", "负载超过500巡检" }) {
				JobBean job = new JobBean();
				job.setTitle(title);
				job.setCreator("id_admin");
				JobFacadeMgr.getInstance().getJobFacade().createJob(job);
			}
		} finally {
			EngineDomainHolder.setEngineDomain(null);
			AppContextMgr.setCurrentUser(null);
			AppContextMgr.setCurrentDomainId(null);
		}
		String found = window(PortletRulesTest.action("ticketsList", "/portlets/ticketslist/ticketsList!queryTasks")
				+ "&moduleId=job&queryRange=2&queryKey=" + URLEncoder.encode("50%", "UTF-8"));
		assertTrue(found, found.contains("{\"totalRecords\":1,") && found.contains("\"title\":\"负载超过50%巡检\""));
	}

	static String ticketOf(String title) {
		return db.queryForObject("select b.processobjid from dynabiz_bizobject b, dynabiz_bizobj_p45_order t where b.bizobjid = t.id and t.title = ?",
				String.class, title);
	}

	/** the last week's incidents by kind and category, their KPI; the chart size is a preference */
	@Test
	public void incidentChartsShowTheIncidentsByKindAndCategory() throws Exception {
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label) values ('kind_p48', 'kind_p48', 'incident_kind', '硬件故障')");
		for (int i = 0; i < 3; i++) {
			db.update("insert into dynabiz_bizobj_incident (id, title, kind, recordtime) values (?, '磁盘坏了', 'kind_p48', sysdate)", "inc_p48_" + i);
			db.update("insert into dynabiz_bizobject (bizobjid, bizclsid) values (?, 'incident')", "inc_p48_" + i);
		}
		try {
			String charts = window("/itsm/portal/incidentDistributing");
			assertTrue(charts, charts.contains("<p class=\"title\">7天</p>") && charts.contains("title=\"硬件故障：") && charts.contains("title=\"其他："));
			String save = formAction(window("/itsm/portal/incidentDistributing?portal.mode=edit"));
			body(WebApp.post(save, "chartWidth", "320", "chartHeight", "180"));
			assertTrue(window("/itsm/portal/incidentDistributing?portal.mode=edit").contains("name=\"chartWidth\" value=\"320\""));
			assertTrue(window("/itsm/portal/incidentKPI").contains("及时解决率 <span class=\"intime\">"));
		} finally { // the incidents' own tests count theirs
			db.update("delete from dynabiz_bizobject where bizobjid like 'inc_p48_%'");
			db.update("delete from dynabiz_bizobj_incident where id like 'inc_p48_%'");
		}
	}

	/** the tickets created, solved and closed a day, per status across the ticket types the preferences choose */
	@Test
	public void trendChartsCountTheTicketsOfADayByTheirPreferences() throws Exception {
		db.update("insert into itil_problem (id, title, createtime, closetime) values ('prb_p49', '反复断网', sysdate, sysdate)");
		ProblemFacade problems = (ProblemFacade) AppContextMgr.getAppContext().getBean("problemFacade");
		Date end = new Date();
		String day = today();
		int created = 0, closed = 0;
		for (Object o : problems.getTicketTrendList(new Date(end.getTime() - 86400000L), new Date(end.getTime() + 60000L))) {
			TicketTrend trend = (TicketTrend) o;
			assertEquals(day, trend.getPeriod());
			if ("创建".equals(trend.getStatus()))
				created = trend.getSummation().intValue();
			if ("关闭".equals(trend.getStatus()))
				closed = trend.getSummation().intValue();
		}
		db.update("delete from itil_problem where id = 'prb_p49'"); // the problems' own tests count theirs
		assertTrue(created >= 1 && closed >= 1);

		// the licence refuses the three ticket modules: no type to choose, the status charts stay empty
		String settings = window("/itsm/portal/ticketTrendCompare?portal.mode=edit");
		assertFalse(settings, settings.contains("name=\"selectedTickets\" value"));
		// saved, then saved again from the form that the save rendered
		String saved = body(WebApp.post(formAction(settings), "selectedStatuses", "创建", "daysNumber", "3", "chartWidth", "300", "chartHeight", "200"));
		body(WebApp.post(formAction(saved), "selectedStatuses", "关闭", "daysNumber", "3", "chartWidth", "300", "chartHeight", "200"));
		String charts = window("/itsm/portal/ticketTrendCompare");
		assertTrue(charts, charts.contains("<map id=\"maptrend关闭\"") && !charts.contains("maptrend创建"));
	}

	/** the user's released bulletins, one of them in full */
	@Test
	public void theBulletinPortletListsTheUsersBulletins() throws Exception {
		db.update("insert into ticket_bulletin (id, title, content, status, release_time, end_time) values ('bul_p50', '周日网络割接',"
				+ " '周日 2:00-4:00 核心交换机割接', '已发布', sysdate - 1 / 1440, sysdate + 7)");
		String list = window("/itsm/portal/bulletin");
		assertTrue(list, list.contains(">周日网络割接</a>"));
		Matcher detail = Pattern.compile("<a href=\"([^\"]+bulletin.id=bul_p50[^\"]*)\">").matcher(list);
		assertTrue(list, detail.find());
		String shown = window(detail.group(1).replace("&amp;", "&"));
		assertTrue(shown, shown.contains("<h4 class=\"title\">周日网络割接</h4>") && shown.contains("核心交换机割接"));
	}

	/** the work-plan view: a plan saved for today, listed with the day's and the month's, opened, changed and deleted from the month */
	@Test
	public void aWorkPlanSavedInThePortletIsListedWithTheDayAndMonth() throws Exception {
		String save = formAction(window(PortletRulesTest.action("workPlan", "/portlets/workplan/workPlanView!create")));
		String saved = body(WebApp.post(save, "curDay", today(), "workPlan.type", "2", "workPlan.topic", "巡检机房", "workPlan.content", "UPS 与空调",
				"workPlan.awokeTime", today() + " 23:59"));
		assertTrue(saved, saved.contains("<h4 class=\"topic\">巡检机房</h4>"));
		String forms = window("/itsm/portal/workPlan");
		String day = body(WebApp.post(formAction(forms), "curDay", today()));
		assertTrue(day, day.contains("<h4>任务安排</h4>") && day.contains(">巡检机房</a>"));
		String month = body(WebApp.post(formAction(forms.substring(forms.lastIndexOf("<form "))), "curDay", today()));
		// each day's list as the action writes it, its topics escaped; its links call the page's functions
		assertTrue(month, month.contains("<li>任务安排<ul><li>") && month.contains(StringEscapeUtils.escapeHtml("巡检机房")));
		String id = RotaJobsTest.find("onclick=showdetail\\('([^']+)'\\)", month);
		assertTrue(window(RotaJobsTest.find("showdetail\\(id\\) \\{ location.href = '([^']+)'", month) + id).contains("UPS 与空调"));
		String edit = window(RotaJobsTest.find("updateWork\\(id\\) \\{ location.href = '([^']+)'", month) + id);
		assertTrue(body(WebApp.post(formAction(edit), "workPlan.id", id, "curDay", "", "workPlan.type", "3", "workPlan.topic", "巡检机房",
				"workPlan.content", "UPS", "workPlan.awokeTime", today() + " 23:59")).contains("<div class=\"content\">UPS</div>"));
		BulletinJobsTest.dwr("WorkPlanFacade", "deleteWork", "string:" + id);
		String after = window(RotaJobsTest.find("location.href = '([^']+shiftMonth[^']+)'", month));
		assertFalse(after, after.contains(id));
	}

	/** the alerts the administrator may see, a page of the preference pageSize */
	@Test
	public void theAlertListShowsTheAlertsOfTheAlertServer() throws Exception {
		AlertMgrServiceImpl arbiter = (AlertMgrServiceImpl) AppContextMgr.getAppContext().getBean("alertMgrService");
		Alert alert = new Alert();
		alert.setEntityId("ci-p51");
		alert.setEntityName("核心交换机");
		alert.setType("cpu");
		alert.setDicrimination("CPU过高P51");
		alert.setDescription("CPU过高P51");
		alert.setSeverity(40);
		arbiter.raise(alert);
		String list = window("/itsm/portal/alertList");
		assertTrue(list, list.contains("<td>CPU过高P51</td><td>核心交换机</td>"));
	}

	/** web clipping: a page this program serves clipped at its table; the watched resources and ranked items stored in an action */
	@Test
	public void theScrapPortletsClipAPageOfThisProgramWithTheirPreferences() throws Exception {
		String clip = window("/itsm/portal/scrap");
		assertTrue(clip, clip.contains("<TABLE class=\"incidents\"") && clip.contains("<TH>标题</TH>"));

		String regard = formAction(window("/itsm/portal/regardResState?portal.mode=edit"));
		String watched = body(WebApp.post(regard, "resids", "r1:核心交换机", "resids", "r2:防火墙"));
		assertTrue(watched, watched.contains("<span class=\"names\">核心交换机 防火墙 </span>") && watched.contains("<TABLE class=\"incidents\""));

		String rank = formAction(window("/itsm/portal/resRankScrap?portal.mode=edit"));
		String ranked = body(WebApp.post(rank, "idAndName", "cpu:CPU利用率", "idAndName", "mem:内存利用率", "topCount", "5"));
		assertTrue(ranked, ranked.contains("前 <span class=\"topCount\">5</span> 名") && ranked.contains("<span class=\"item\">内存利用率</span>"));
	}

	/** web clipping follows a link on the clipped site only: a link to another address leaves the site's page in the clip */
	@Test
	public void theScrapPortletFetchesNoLinkOffTheClippedSite() throws Exception {
		String clip = window("/itsm/portal/scrap?portal.action=1&" + ScrapPortlet.LINK_TO_PAGE + "=" + URLEncoder.encode("http://127.0.0.1:1/", "UTF-8"));
		assertTrue(clip, clip.contains("<TABLE class=\"incidents\""));
	}

	/** the shifts of a day by rota type, in the today's-rota portlet (the day from its form, today to begin with) */
	@Test
	public void theRotaPortletShowsTheDaysShiftsByType() throws Exception {
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label) values ('rota_p50', '62', 'rota_category', '网络值班')");
		db.update("insert into itil_rota_time (id, name) values ('time_p50', '全天')");
		db.update("insert into itil_rota_timeperiods (id, timeid, starts, ends) values ('period_p50', 'time_p50', '00:00', '23:59')");
		db.update("insert into itil_rota (id, module, type, starttime, endtime, dutyid, dutytype, timeid, domainid) values ('rota_p50', 'incident',"
				+ " 'rota_p50', trunc(sysdate) + 1 / 1440, trunc(sysdate) + 1439 / 1440, 'id_admin', '1', 'period_p50', 'rootDomain')");
		String form = window("/itsm/portal/rota");
		assertTrue(form, form.contains("name=\"curDay\" value=\"" + today() + "\""));
		String day = body(WebApp.post(formAction(form), "curDay", today()));
		assertTrue(day, day.contains("<h4>网络值班</h4>") && day.contains("<td>00:00-23:59</td>") && day.contains("<td class=\"watcher\">系统管理员</td>"));
		assertTrue(body(WebApp.post(formAction(form), "curDay", "2026年1月5日")).contains("<form "));
		String month = window(PortletRulesTest.action("rota", "/portlets/rota/rotaView!shiftMonth") + "&curDay="
				+ today());
		assertTrue(month, month.contains("网络值班: <span class=\"watcher\">系统管理员</span>"));
	}
}

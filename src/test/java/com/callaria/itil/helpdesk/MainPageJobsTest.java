/*
 * Signs in as the administrator, deploys and starts a one-task process through the workflow
 * console helpers, then inserts a rota category and a rota row for today, and checks that the home
 * page shows the task, the duty with its hours and the ticket types offered. The second test
 * follows the home page's new-ticket links to their forms, posts them with the given transition,
 * and checks the stored status of each new ticket.
 */
package com.callaria.itil.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.IncidentJobsTest;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.test.WebApp;

import com.callaria.utils.DateUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The help-desk home page of the administrator: the task the engine gave him, his duty today, the ticket types he may
 * create (the licence took the job schedule permission away with Job Management).
 */
public class MainPageJobsTest {
	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000L;

	@Test
	public void theHomePageShowsTheUsersOpenTaskHisDutyAndTheTicketTypes() throws Exception {
		WebApp.signIn("admin", "admin");
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		String xml = WorkflowConsoleTest.process("hd_check", "巡检", "hd_inspect", "机房巡检", "<actor type=\"user\" value=\"id_admin\"/>");
		assertTrue(WorkflowConsoleTest.upload(xml).contains("上传成功模板数：1 个。"));
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "hd_check", "false"));
		// Starting the process needs an engine domain on this thread; the finally clears it so
		// nothing later on the thread runs bound to it.
		EngineDomainHolder.setEngineDomain("Engine_1");
		try {
			WorkflowConsoleTest.start("hd_check");
		} finally {
			EngineDomainHolder.setEngineDomain(null);
		}
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('hd_rota', '88', 'rota_category', '一线值班', 1)");
		// The day's start plus 8 hours (28,800,000 ms) is 08:00 and plus 17 hours is 17:00, which
		// is the span the duty table must show.
		Date today = DateUtil.getDayStart();
		db.update("insert into itil_rota (id, module, type, starttime, endtime, dutyid, dutytype, domainid) values ('hd_r1', 'incident', 'hd_rota',"
				+ " ?, ?, 'id_admin', '1', 'rootDomain')", new Date(today.getTime() + 8 * HOUR), new Date(today.getTime() + 17 * HOUR));

		String page = WebApp.get("/itsm/helpdesk/mainPage.action").body;
		assertTrue(page, page.contains(">机房巡检</a>"));
		assertTrue(page, page.contains("<td>一线值班</td><td>08:00-17:00</td><td>系统管理员</td>"));
		// The bulletin link is offered, the job link is not, and no unresolved text key leaks into
		// the page.
		assertTrue(page, page.contains(">bulletin</a>") && !page.contains(">job</a>") && !page.contains("itil.ticket.baseUrl"));
	}

	/** the form that the home page's link to a new ticket of the type opens, with the submit button it renders */
	static String newTicketForm(String type, String transition) throws Exception {
		// The captured href lacks the /itsm prefix, and its &amp; entities are turned back into &
		// before it is requested.
		Matcher link = Pattern.compile("<a href=\"/itsm([^\"]+)\">" + type + "</a>").matcher(WebApp.get("/itsm/helpdesk/mainPage.action").body);
		assertTrue(link.find());
		String form = WebApp.get("/itsm" + link.group(1).replace("&amp;", "&")).body;
		// Checks the form renders the submit button with this transition, so the value posted
		// later is one the form offers.
		assertTrue(form, form.contains("<button type=\"submit\" name=\"task.transition\" value=\"" + transition + "\">提交</button>"));
		return form;
	}

	@Test
	public void theNewBulletinAndRfcLinksOpenFormsThatSubmit() throws Exception {
		WebApp.signIn("admin", "admin");
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		WebApp.post("/itsm/bulletin/bulletin.action", IncidentJobsTest.formFields(newTicketForm("bulletin", "submit"), "task.transition", "submit",
				"bulletin.title", "首页公告", "bulletin.content", "周日系统升级"));
		assertEquals("待审核", db.queryForObject("select status from ticket_bulletin where title = '首页公告'", String.class));
		WebApp.post("/itsm/change/createRfc.action", IncidentJobsTest.formFields(newTicketForm("change", "Link_0"), "task.transition", "Link_0",
				"rfc.chgTitle", "首页变更", "rfc.chgReason", "版本过旧"));
		assertEquals("经理审核", db.queryForObject("select status from dynabiz_bizobj_change where chgTitle = '首页变更'", String.class));
	}
}

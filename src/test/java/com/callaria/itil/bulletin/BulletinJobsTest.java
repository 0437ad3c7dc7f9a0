/*
 * Runs one bulletin through its whole life over HTTP and DWR, checking it in pages, through the
 * bulletinFacade bean and in tables through db. dwr builds a page's plain DWR call: the fixed
 * batch fields, the session cookie as httpSessionId, then one c0-paramN for each argument, posted
 * to script.method.dwr. messages fetches the administrator's message centre through dwr, so the
 * bulletin's entry can be seen to appear on release and go once read. The test submits, audits and
 * releases the bulletin, reads it, then tops it and takes it down.
 */
package com.callaria.itil.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.bulletin.bean.Bulletin;
import com.callaria.itil.bulletin.logic.BulletinFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.IncidentJobsTest;
import com.callaria.test.WebApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Bulletins, as the administrator, a bulletin manager. The licence refuses Service Desk, so the bulletin management
 * lists answer noPurview; creating a bulletin needs only the ticket permission, reading one none.
 */
public class BulletinJobsTest {
	private static JdbcTemplate db;

	/**
	 * Signs in first, so the calls and DWR session below run as the administrator.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/**
	 * Returns the whole response, so callers take .body.
	 */
	static WebApp.Response ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r;
	}

	/** a page's call through DWR */
	public static String dwr(String script, String method, String... params) throws Exception {
		// httpSessionId must be the signed-in session's JSESSIONID for the call to run as that
		// user; one call is made per batch, so the ids stay 0.
		List<String> fields = new ArrayList<String>(Arrays.asList("callCount", "1", "page", "/itsm/", "httpSessionId", WebApp.cookie("JSESSIONID"),
				"scriptSessionId", "b", "c0-scriptName", script, "c0-methodName", method, "c0-id", "0", "batchId", "0"));
		// Each parameter must already carry its DWR type prefix, as the "string:" the callers
		// pass.
		for (int i = 0; i < params.length; i++)
			fields.addAll(Arrays.asList("c0-param" + i, params[i]));
		return ok(WebApp.post("/itsm/dwr/call/plaincall/" + script + "." + method + ".dwr", fields.toArray(new String[0]))).body;
	}

	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/** the message centre's messages of the administrator, as a page asks for them through DWR */
	static String messages() throws Exception {
		// unescapeJava undoes the Java-style escapes of the reply, so its text can be searched as
		// written.
		return StringEscapeUtils.unescapeJava(dwr("MessageCenter", "getMessagesByUser", "string:id_admin"));
	}

	@Test
	public void aBulletinIsReleasedThroughItsProcessShownUnreadReadAndTopped() throws Exception {
		assertTrue(WebApp.get("/itsm/bulletin/bulletin.action?command=bulletinList").body.contains("没有权限访问该页面"));

		// Submitting through doTicket with transition submit creates the bulletin awaiting audit;
		// it is not yet among the messages.
		ok(WebApp.post("/itsm/bulletin/bulletin.action", "command", "doTicket", "task.processName", "bulletin", "task.transition", "submit",
				"bulletin.title", "周六机房停电", "bulletin.content", "周六 8:00-12:00 机房停电检修"));
		// The id is read back by title, so the title must be unique in the table.
		String id = db.queryForObject("select id from ticket_bulletin where title = '周六机房停电'", String.class);
		BulletinFacade bulletins = (BulletinFacade) AppContextMgr.getAppContext().getBean("bulletinFacade");
		assertEquals("待审核", bulletins.loadBulletin(id).getStatus());
		assertFalse(messages().contains("bulletin.id=" + id));

		String view = ok(WebApp.get("/itsm/bulletin/bulletin.action?command=view&bulletin.id=" + id)).body;
		assertTrue(view, view.contains("<td class=\"title\">周六机房停电</td>") && view.contains("<td>待审核</td>"));
		// the audit task's link on the home page opens its form, with its bulletin (the task's ticket loaded through the bulletin's facade)
		String audit = find("href=\"/itsm(/bulletin/bulletin.action\\?command=doTicket&amp;bulletin.id=" + id + "&amp;task.taskId=\\d+)\"",
				ok(WebApp.get("/itsm/helpdesk/mainPage.action")).body);
		String form = ok(WebApp.get("/itsm" + audit.replace("&amp;", "&"))).body;
		assertTrue(form, form.contains("周六 8:00-12:00 机房停电检修"));
		// The audit form is reposted with transition release and a memo, which releases the
		// bulletin and sets its release time.
		ok(WebApp.post("/itsm/bulletin/bulletin.action", IncidentJobsTest.formFields(form, "task.transition", "release", "bulletin.memo", "同意")));
		Bulletin released = bulletins.loadBulletin(id);
		assertEquals("已发布", released.getStatus());
		assertNotNull(released.getReleaseTime());
		// each step in the tickets' process log
		assertEquals("[提交, 发布]", db.queryForList("select submit from dynabiz_process_log where processobjid = ? order by recordtime", String.class, id)
				.toString());
		// and once each in the bulletin's own process record (its Logger)
		view = ok(WebApp.get("/itsm/bulletin/bulletin.action?command=view&bulletin.id=" + id)).body;
		assertEquals(view, 1, view.split("<td>系统管理员</td><td>提交</td>").length - 1);
		assertEquals(view, 1, view.split("<td>系统管理员</td><td>发布</td>").length - 1);

		String unread = messages();
		// Once released, the messages carry the HTML-escaped title after 最新公告 and the link that
		// reads it.
		assertTrue(unread, unread.contains("最新公告:" + StringEscapeUtils.escapeHtml("周六机房停电"))
				&& unread.contains("/bulletin/bulletin.action?command=read&popFlag=true&bulletin.id=" + id));
		String page = ok(WebApp.get("/itsm/bulletin/bulletin.action?command=read&popFlag=true&bulletin.id=" + id)).body;
		assertTrue(page, page.contains("周六 8:00-12:00 机房停电检修") && page.contains("BulletinFacade.createBulletinAlreadyRead('" + id + "', 'id_admin'"));
		// The read page makes this call itself; made here, it leaves one read row and takes the
		// bulletin out of the messages.
		dwr("BulletinFacade", "createBulletinAlreadyRead", "string:" + id, "string:id_admin");
		assertEquals(1, db.queryForInt("select count(*) from itil_bulletin_read where bulletin_id = ? and user_id = 'id_admin'", id));
		assertFalse(messages().contains("bulletin.id=" + id));

		// the list's buttons: on top and taken down again
		dwr("BulletinFacade", "setTop", "string:" + id);
		// After setTop the bulletin heads the list with topValue 1; unsetTop sets it back to "0".
		Bulletin first = (Bulletin) bulletins.getBulletinList(new PageInfoWrapper()).get(0);
		assertEquals(id + " 1", first.getId() + " " + first.getTopValue());
		assertTrue(ok(WebApp.get("/itsm/bulletin/bulletin.action?command=list")).body.contains("BulletinFacade.unsetTop('" + id + "'"));
		dwr("BulletinFacade", "unsetTop", "string:" + id);
		assertEquals("0", bulletins.loadBulletin(id).getTopValue());
	}
}

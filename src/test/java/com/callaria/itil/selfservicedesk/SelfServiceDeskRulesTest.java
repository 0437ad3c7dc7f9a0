/*
 * Three tests share one JdbcTemplate, set in start after the administrator signs in. The
 * statistics test inserts incident tickets directly with appeal() and calls AppealLogic with an
 * engine domain set around the calls, then reads the category chart over HTTP. The favourite-link
 * test goes through ConfigItemLogic and the manage JSON. The domain test seeds a child domain and
 * one rota per domain, then reads the overview's rota table as the cookie and session change.
 */
package com.callaria.itil.selfservicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.selfservicedesk.bean.ConfigItem;
import com.callaria.itil.selfservicedesk.bean.ConfigItemType;
import com.callaria.itil.selfservicedesk.logic.AppealLogic;
import com.callaria.itil.selfservicedesk.logic.ConfigItemLogic;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.test.WebApp;
import com.callaria.utils.DateUtil;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The self-service desk's rules: appeal statistics (the desk's appeals of the domain's engine, in a time range, of a visitor,
 * by category), favourite links kept by type and key, and the domain a visitor's request runs in (the one chosen in the
 * session, else the cookie's, else the root domain).
 */
public class SelfServiceDeskRulesTest {
	/**
	 * Milliseconds in one day, used to place appeals and ranges relative to now.
	 */
	private static final long DAY = 86400000L;
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/** a ticket of the module incident with its incident, created at the given time on an engine */
	static void appeal(String id, String source, String user, String category, Date created, String engine) {
		// Writes the three linked rows of one ticket: the process object po_<id>, the
		// business-object link, and the incident, whose title is the id itself. engineid is what
		// the engine-domain filter matches.
		db.update("insert into dynabiz_process_object (id, createtime, bizmoduleid, engineid) values (?, ?, 'incident', ?)", "po_" + id, created,
				engine);
		db.update("insert into dynabiz_bizobject (bizobjid, bizclsid, processobjid) values (?, 'incident', ?)", id, "po_" + id);
		db.update("insert into dynabiz_bizobj_incident (id, title, incidentsource, appealuserid, category) values (?, ?, ?, ?, ?)", id, id, source,
				user, category);
	}

	@Test
	public void appealsAreCountedByTimeVisitorAndCategoryOnTheDomainsEngine() throws Exception {
		// Gives ssd_net the chart label 网络. ap_3's category 打印机 has no code row, yet the chart is
		// expected to name it all the same.
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('ssd_net', '01', 'incident_category', '网络', 1)");
		Date now = new Date();
		// ap_1 is the reference appeal. Against it, ap_2 is three days old, ap_3 belongs to
		// another user, ap_4 has source 1 rather than the desk's 2, and ap_5 runs on Engine_9. The
		// quote in o'neil means the user filter must take the id as a value.
		appeal("ap_1", "2", "o'neil", "ssd_net", now, "Engine_1");
		appeal("ap_2", "2", "o'neil", "ssd_net", new Date(now.getTime() - 3 * DAY), "Engine_1");
		appeal("ap_3", "2", "li", "打印机", now, "Engine_1");
		appeal("ap_4", "1", "o'neil", "ssd_net", now, "Engine_1");
		appeal("ap_5", "2", "o'neil", "ssd_net", now, "Engine_9");
		AppealLogic appeals = AppealLogic.getInstance();
		// The engine domain is set before the statistics calls and cleared in finally, so a failed
		// assertion doesn't leave it set.
		EngineDomainHolder.setEngineDomain("Engine_1");
		try {
			// the desk's (source 2) of this engine only: ap_2 alone is older than a day
			assertEquals(1, appeals.statisticAppealProcess(null, new Date(now.getTime() - DAY)).getCreated());
			// The range from four days ago to two days ago holds ap_2 alone.
			assertEquals(1, appeals.statisticAppealProcess(new Date(now.getTime() - 4 * DAY), new Date(now.getTime() - 2 * DAY)).getCreated());
			// With no range, o'neil's desk appeals on Engine_1 are ap_1 and ap_2, which gives 2.
			assertEquals(2, appeals.statisticAppeal4User(null, null, "o'neil").getCreated());
			// Today's range keeps only ap_1, because ap_2 was created three days back.
			assertEquals(1, appeals.statisticAppeal4User(DateUtil.getDayStart(), DateUtil.getDayEnd(), "o'neil").getCreated());
			// An empty user id matches no appeal.
			assertEquals(0, appeals.statisticAppeal4User(null, null, "").getCreated());
		} finally {
			EngineDomainHolder.setEngineDomain(null);
		}

		String chart = WebApp.get("/itsm/selfsrvdesk/overviewAction!applealStat.action").body;
		assertTrue(chart, chart.startsWith("<chart caption='申报按类别分布'"));
		assertTrue(chart, chart.contains("<set name='网络' value='") && chart.contains("<set name='打印机' value='"));
		// Splitting on value=' leaves the chart header as the first piece, which doesn't start
		// with a digit and is skipped. Each other piece's number runs up to the next quote, and
		// the shares must add up to 100 within 0.05.
		double total = 0;
		for (String value : chart.split("value='"))
			if (Character.isDigit(value.charAt(0)))
				total += Double.parseDouble(value.substring(0, value.indexOf('\'')));
		assertEquals(100, total, 0.05);
	}

	@Test
	public void favouriteLinksAreAddedChangedAndRemovedByTypeAndKey() throws Exception {
		ConfigItemLogic links = ConfigItemLogic.getInstance();
		links.addItem(new ConfigItem(ConfigItemType.FAVORITE_LINK, "ssd 报修", "http://example.org/a"));
		links.addItem(new ConfigItem(ConfigItemType.FAVORITE_LINK, "ssd 下载", "http://example.org/b"));
		// The same key under another type is a separate item and keeps its own value, x.
		links.addItem(new ConfigItem("ssd_other", "ssd 报修", "x"));
		links.updateItemValue(new ConfigItem(ConfigItemType.FAVORITE_LINK, "ssd 报修", "http://example.org/c"));
		// Removal matches on type and key only, so the value may be null.
		links.removeItem(new ConfigItem(ConfigItemType.FAVORITE_LINK, "ssd 下载", null));
		assertEquals("http://example.org/c", links.loadItem(ConfigItemType.FAVORITE_LINK, "ssd 报修").getValue());
		assertEquals("x", links.loadItem("ssd_other", "ssd 报修").getValue());
		// The JSON shows the updated value and no longer lists the removed key.
		String json = WebApp.get("/itsm/selfsrvdesk/manageAction!favoriteLinkJson.action").body;
		assertTrue(json, json.contains("{\"key\":\"ssd 报修\",\"value\":\"http://example.org/c\"}") && !json.contains("ssd 下载"));
	}

	/** the duty types on the desk's overview, which shows the rota of the request's domain */
	static String rota() throws Exception {
		// The table is cut from its opening tag up to the first </table> after it; if the page has
		// no rota table, indexOf gives -1 and substring throws.
		String page = WebApp.get("/itsm/selfsrvdesk/overviewAction.action").body;
		return page.substring(page.indexOf("<table class=\"rota\">"), page.indexOf("</table>", page.indexOf("<table class=\"rota\">")));
	}

	@Test
	public void aVisitorsDomainComesFromTheSessionElseTheCookieElseTheRoot() throws Exception {
		// ssd_east is a child of rootDomain, and the association row ties Engine_1 to it.
		db.update("insert into acm_domain (id, name, parent_id, sort) values ('ssd_east', '东区', 'rootDomain', 1)");
		db.update("insert into acm_domain_association (domain_id, object_id, type) values ('ssd_east', 'Engine_1', 'joinworkEngineDomomain')");
		Date today = DateUtil.getDayStart();
		// Each domain gets its own rota type code (63 for the root, 64 for ssd_east) and one duty
		// from one to two hours after today's start, labelled with the domain name plus 值班.
		for (String domain : new String[] { "rootDomain", "ssd_east" }) {
			db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values (?, ?, 'rota_category', ?, 1)",
					"ssd_" + domain, "rootDomain".equals(domain) ? "63" : "64", domain + "值班");
			db.update("insert into itil_rota (id, module, type, starttime, endtime, dutyid, dutytype, domainid) values (?, 'incident', ?, ?, ?,"
					+ " 'id_admin', '1', ?)", "ssd_r_" + domain, "ssd_" + domain, new Date(today.getTime() + 3600000L), new Date(today.getTime()
					+ 7200000L), domain);
		}
		try {
			// Without a session or a cookie, the desk falls back to the root domain's rota.
			WebApp.clearCookies();
			assertTrue(rota().contains("rootDomain值班"));
			// A cookie naming an unknown domain also falls back to the root.
			WebApp.setCookie("carrier.ssd.domainId", "nowhere");
			assertTrue(rota().contains("rootDomain值班"));
			// A valid cookie selects ssd_east, and the root's rota must not appear.
			WebApp.setCookie("carrier.ssd.domainId", "ssd_east");
			String east = rota();
			assertTrue(east, east.contains("ssd_east值班") && !east.contains("rootDomain值班"));
			// switched in the session, which wins over the cookie
			assertEquals(302, WebApp.get("/itsm/selfsrvdesk/overviewAction!switchDomain.action?domainId=rootDomain").status);
			// The domain switched in the session wins over the ssd_east cookie.
			assertTrue(rota().contains("rootDomain值班"));
			// A blank session id drops that session, so the cookie's ssd_east applies again.
			WebApp.setCookie("JSESSIONID", "");
			assertFalse(rota().contains("rootDomain值班"));
		} finally {
			// The cookie changes replaced the administrator's session; signing in again restores
			// it for the other tests.
			WebApp.signIn("admin", "admin");
		}
	}
}

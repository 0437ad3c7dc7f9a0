package com.callaria.itil.rota;

import static com.callaria.itil.incident.IncidentJobsTest.formFields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.common.util.DateUtil;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The duty rota through the web app as it starts, and the duty roles it gives: a rota time with two periods,
 * its shifts for today with an extension field, today's watchers, a watcher changed.
 */
public class RotaJobsTest {
	/** SHA-256 of "secret" */
	public static final String SECRET = "2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411";
	/**
	 * Public so that RotaRulesTest shares the same template.
	 */
	public static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		// RotaRulesTest starts through this method as well, so the app and db are set up in one
		// place.
		WebApp.start();
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	public static String ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	/**
	 * Returns group 1 of the first match and fails with both the regex and the text when there is
	 * none.
	 */
	public static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/** a user who may enter rootDomain, with the password secret and no role */
	public static void user(String id, String account, String name) {
		// Inserts only when the id is absent, so both rota test classes can ask for the same users
		// in any order.
		if (db.queryForObject("select count(*) from acm_user where id = ?", Integer.class, id) == 0) {
			db.update("insert into acm_user (id, account, password, name, status) values (?, ?, ?, ?, 0)", id, account, SECRET, name);
			db.update("insert into acm_domain_user (domain_id, user_id) values ('rootDomain', ?)", id);
		}
	}

	/** a rota type added on the code form, whose watchers take a role holding the given function permission; its id */
	static String rotaType(String label, String role, String perm) throws Exception {
		// The role id doubles as its name. The role reaches the rota type through the code's
		// ds.dsExtend5 field.
		db.update("insert into acm_role (id, name, domain_id, sort) values (?, ?, 'rootDomain', 9)", role, role);
		db.update("insert into acm_role_func_perm (role_id, perm_id) values (?, ?)", role, perm);
		// the page's first form adds a code
		String codes = ok(WebApp.get("/itsm/bizcodemgr/codeAction.action?ds.dsBusinessName=rota_category"));
		ok(WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", formFields(codes, "ds.dsLabel", label, "ds.dsExtend5", role)));
		// Found by label, so the label must be unique among the rota_category codes.
		return db.queryForObject("select ds_id from biz_code where ds_business_name = 'rota_category' and ds_label = ?", String.class, label);
	}

	@Test
	public void aRotaTimesShiftsAreSetForTodayAndTheirWatcherHoldsTheDutyRoleUntilChanged() throws Exception {
		user("u_ann", "ann", "安妮");
		user("u_bob", "bob", "鲍勃");
		Date now = new Date();
		// a is now and b is two hours on, both as HH:mm. At 23:00, a is 23:00 and b is 01:00, so
		// the two periods always cover the whole day.
		String a = DateUtil.format(now, "HH:mm"), b = DateUtil.format(new Date(now.getTime() + 2 * 3600000L), "HH:mm");

		WebApp.signIn("admin", "admin");
		String type = rotaType("机房两班", "rota_web_role", "itsm_sys_rota_setup");
		// a rota time: the period now until two hours on, and the rest of the day, across midnight
		String times = ok(WebApp.post("/itsm/rota/rotaPeriodsAction!save.action", formFields(ok(WebApp.get("/itsm/rota/rotaPeriodsAction!config.action")),
				"rotaTime.name", "两班", "rotaTime.timePeriods[0].starts", a, "rotaTime.timePeriods[0].ends", b, "rotaTime.timePeriods[1].starts", b,
				"rotaTime.timePeriods[1].ends", a)));
		String timeId = find("<tr id=\"([^\"]+)\"><td>两班</td>", times);
		assertTrue(times, times.contains(a + "-" + b) && times.contains(b + "-" + a));
		// an extension field of the rota
		assertEquals(302, WebApp.post("/itsm/rota/createField.action", "ownerType", "Rota", "customField.code", "phone", "customField.label", "值班电话",
				"customField.type", "text").status);
		assertTrue(ok(WebApp.get("/itsm/rota/rotaExtendAction.action?ownerType=Rota")).contains("值班电话"));

		// Both start and end are today's day of the month, so shifts are set for today only.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String config = ok(WebApp.get("/itsm/rota/rotaAction!addConfig.action?rotaTime.id=" + timeId + "&start=" + day + "&end=" + day
				+ "&rota.type=" + type + "&rota.module=incident"));
		// the form lists the periods by their start: after 22:00 the one from now on comes second
		boolean late = a.compareTo(b) > 0;
		// Ann always gets the period from now on (a-b) and Bob the other one, whichever of the two
		// rows it lands in.
		String[] fields = formFields(config, "rotas[0].dutyid", late ? "u_bob" : "u_ann", "rotas[1].dutyid", late ? "u_ann" : "u_bob");
		// The extension values become 8001, 8002 in form order, so Ann's phone is 8002 exactly
		// when her period is listed second.
		int phones = 0;
		for (int i = 0; i < fields.length; i += 2)
			if (fields[i].startsWith("extAttrsValues"))
				fields[i + 1] = "800" + ++phones;
		ok(WebApp.post("/itsm/rota/rotaAction!save.action", fields));

		String today = ok(WebApp.get("/itsm/rota/rotaAction!todayRota.action"));
		String shift = find("<tr id=\"([^\"]+)\"><td>" + a + "-" + b + "</td>", today);
		assertTrue(today, today.matches("(?s).*<td class=\"watcher\">安妮</td>\\s*<td>800" + (late ? 2 : 1) + "</td>.*"));
		assertTrue(today, today.contains("<td class=\"watcher\">鲍勃</td>"));
		assertTrue("the month's shifts", ok(WebApp.get("/itsm/rota/rotaAction.action?viewType=0")).contains("<tr id=\"" + shift + "\">"));

		// Only Ann's period holds the current time, so only she has the duty role's permission
		// now.
		WebApp.signIn("ann", "secret");
		assertEquals("on duty now", 200, WebApp.get("/itsm/rota/rotaAction!todayRota.action").status);
		WebApp.signIn("bob", "secret");
		assertTrue(WebApp.get("/itsm/rota/rotaAction!todayRota.action").body.contains("noPurview"));

		WebApp.signIn("admin", "admin");
		// dutytype 1 goes with a user id here, and 2 goes with a group id below.
		ok(WebApp.post("/itsm/rota/rotaAction!updateWatcher.action", "rota.id", shift, "rota.dutytype", "1", "rota.dutyid", "u_bob"));
		WebApp.signIn("bob", "secret");
		assertEquals("on duty now", 200, WebApp.get("/itsm/rota/rotaAction!todayRota.action").status);
		WebApp.signIn("ann", "secret");
		assertTrue(WebApp.get("/itsm/rota/rotaAction!todayRota.action").body.contains("noPurview"));

		// the lookup without signing in, in the root domain
		WebApp.clearCookies();
		String anonymous = ok(WebApp.get("/itsm/rota/rotaAnonymity!todayRota.action"));
		assertTrue(anonymous, anonymous.contains("<tr id=\"" + shift + "\"><td>" + a + "-" + b + "</td>")
				&& anonymous.contains("<td class=\"watcher\">鲍勃</td>"));

		// the shift given to a group of two: shown with the group on the rota screens and on its members' help desk, while
		// the help desk still lists bob's other shift to him
		user("u_cat", "cat", "凯特");
		// The group and its members are inserted directly, under rootUserGroup.
		db.update("insert into acm_user_group (id, name, parent_id) values ('g_web', '网络组', 'rootUserGroup')");
		db.update("insert into acm_user_group_member (group_id, user_id) values ('g_web', 'u_ann')");
		db.update("insert into acm_user_group_member (group_id, user_id) values ('g_web', 'u_cat')");
		WebApp.signIn("admin", "admin");
		ok(WebApp.post("/itsm/rota/rotaAction!updateWatcher.action", "rota.id", shift, "rota.dutytype", "2", "rota.dutyid", "g_web"));
		for (String page : new String[] { ok(WebApp.get("/itsm/rota/rotaAction!todayRota.action")),
				ok(WebApp.get("/itsm/rota/rotaAction.action?viewType=0")), ok(WebApp.post("/itsm/rota/rotaAction!query.action", "rota.starttime",
						DateUtil.format(now, "yyyy-MM-dd HH:mm:ss"), "rota.type", type)) }) {
			// Only the shift's own row, up to its closing tag, is searched, so another row's
			// watcher cannot satisfy the check.
			int row = page.indexOf("<tr id=\"" + shift + "\">");
			assertTrue(page, row >= 0 && page.substring(row, page.indexOf("</tr>", row)).contains("<td class=\"watcher\">网络组</td>"));
		}
		WebApp.signIn("cat", "secret");
		assertTrue(ok(WebApp.get("/itsm/helpdesk/mainPage.action")).contains("<td>" + a + "-" + b + "</td><td>网络组</td>"));
		WebApp.signIn("bob", "secret");
		assertTrue(ok(WebApp.get("/itsm/helpdesk/mainPage.action")).contains("<td>" + b + "-" + a + "</td><td>鲍勃</td>"));
		// Ends as admin, as the other tests expect.
		WebApp.signIn("admin", "admin");
	}
}

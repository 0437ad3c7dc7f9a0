/*
 * Checks the alert poll action /itsm/alert/alert!doNotify.action over HTTP, whose body begins
 * {totalCount:N,topServerity:L}. It checks the highest severity among untreated alerts raised
 * since a new poll window, and counts limited to the navigation nodes a plain user may see. It
 * also checks that each session keeps its own count while two sessions poll at once. The setup
 * relies on AlertJobsTest's started application and adds user erin once.
 */
package com.callaria.coss.alert;

import static org.junit.Assert.assertEquals;

import com.callaria.carrier.alertmgr.service.AlertMgrService;
import com.callaria.coss.alert.service.impl.AlertPermisionServiceImpl;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The voice alert poll's filters: the highest level among the untreated alerts raised since the
 * last poll, and for a user who is no alert manager only the alerts of the navigation nodes he
 * may see.
 */
public class AlertVoicePollTest {
	/** SHA-256 of "secret" */
	private static final String SECRET = "2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411";
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		AlertJobsTest.start();
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// The user is inserted only when absent, so a database kept from an earlier run still has
		// a single erin row; the password column holds the hash that signing in with secret must
		// match.
		if (db.queryForObject("select count(*) from acm_user where id = 'u_erin'", Integer.class) == 0) {
			db.update("insert into acm_user (id, account, password, name, status) values ('u_erin', 'erin', ?, '艾琳', 0)", SECRET);
			db.update("insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'u_erin')");
		}
	}

	@Test
	public void thePollReportsTheHighestLevelOfTheUntreatedAlertsRaisedSinceTheLastPoll() throws Exception {
		WebApp.signIn("admin", "admin");
		AlertJobsTest.newPollWindow();
		AlertJobsTest.raise("ci-level-1", "磁盘将满", 20);
		AlertJobsTest.raise("ci-level-2", "磁盘将满", 40);
		int taken = AlertJobsTest.raise("ci-level-3", "宕机", 50);
		((AlertMgrService) AppContextMgr.getAppContext().getBean("alertMgrService")).markAsInProcessing(taken, "id_admin", "系统管理员");
		Thread.sleep(1100);
		// Severities 20, 40 and 50 were raised, but the 50 was taken into processing, so the
		// highest untreated severity is 40. The total count is cut off because other alerts in the
		// database change it.
		assertEquals(",topServerity:40}", tail(WebApp.get("/itsm/alert/alert!doNotify.action").body));
	}

	@Test
	public void aUserWhoIsNoAlertManagerHearsOnlyTheAlertsOfTheNodesHeMaySee() throws Exception {
		AlertPermisionServiceImpl nodes = new AlertPermisionServiceImpl();
		nodes.registerAlert("id_admin", "rootDomain", "ci-erin-1", "艾琳的节点", null);
		nodes.registerAlert("id_admin", "rootDomain", "ci-other-1", "别的节点", null);
		long node = ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId("alert_view", "ci-erin-1").getId();
		// This grants erin view on the ci-erin-1 alert node only, so ci-other-1 stays hidden from
		// her.
		db.update("insert into acm_resource_acl (id, domain_id, resource_id, principal_id, actions) values (acm_acl_seq.nextval, 'rootDomain', ?, 'u_erin', 'view')", node);

		WebApp.signIn("erin", "secret");
		String window = AlertJobsTest.newPollWindow();
		AlertJobsTest.raise("ci-other-1", "宕机", 50);
		AlertJobsTest.raise("ci-erin-1", "磁盘将满", 20);
		Thread.sleep(1100);
		// This is the count erin had when the window opened; {totalCount:3,topServerity:20} gives
		// 3. Only the ci-erin-1 alert may add to it, and its severity 20 is the top one she may
		// hear.
		int before = Integer.parseInt(window.replaceAll("\\{totalCount:(\\d+),.*", "$1"));
		assertEquals("{totalCount:" + (before + 1) + ",topServerity:20}", WebApp.get("/itsm/alert/alert!doNotify.action").body.trim());
	}

	@Test
	public void twoUsersPollingAtOnceEachHearTheirOwnCount() throws Exception {
		// This gives admin an alert that erin cannot see, so the two sessions' counts differ and
		// any mix-up between them shows.
		AlertJobsTest.raise("ci-nobody-1", "宕机", 50); // on a node erin may not see
		WebApp.signIn("erin", "secret");
		String erin = WebApp.cookie("JSESSIONID");
		WebApp.signIn("admin", "admin");
		String admin = WebApp.cookie("JSESSIONID");
		// Each session's count is taken alone, one after the other, before the concurrent polls
		// start.
		String erinCount = count(erin), adminCount = count(admin);
		ExecutorService both = Executors.newFixedThreadPool(2);
		// Both sessions poll at the same time; a count leaking from one session into the other
		// would come back as a differing value.
		Future<String> erinHears = both.submit(() -> countsOtherThan(erin, erinCount));
		Future<String> adminHears = both.submit(() -> countsOtherThan(admin, adminCount));
		assertEquals(erinCount, erinHears.get());
		assertEquals(adminCount, adminHears.get());
		both.shutdown();
	}

	/** the first of 50 polls whose count is not the one given, else that one */
	private static String countsOtherThan(String session, String expected) throws Exception {
		// Polls up to 50 times and returns the first count that differs from the expected one, or
		// the expected one if none differs.
		for (int i = 0; i < 50; i++) {
			String count = count(session);
			if (!count.equals(expected))
				return count;
		}
		return expected;
	}

	/** a poll of the session given, its total count */
	private static String count(String session) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(WebApp.url("/itsm/alert/alert!doNotify.action")).openConnection();
		con.setRequestProperty("Cookie", "JSESSIONID=" + session);
		try (InputStream in = con.getInputStream()) {
			// Only the text before the first comma is read, for example {totalCount:3, so the
			// whole prefix is compared.
			return new Scanner(in, "UTF-8").useDelimiter(",").next();
		}
	}

	private static String tail(String json) {
		// Keeps the text from the first comma on: {totalCount:2,topServerity:40} becomes
		// ,topServerity:40}.
		return json.trim().substring(json.trim().indexOf(','));
	}
}

/*
 * Tests ACM through the running web app, first by HTTP calls made with WebApp's shared cookies and
 * then by calls straight to the facades and Spring beans. The tests share the static JdbcTemplate
 * and the database rows it writes, and these rows stay between tests. Each signIn replaces the
 * current web session, so every test signs in as the user it needs. Tests that change a shared row
 * put it back in a finally block.
 */
package com.callaria.coss.user.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.coss.user.acm.facade.AuthorizationFacade;
import com.callaria.coss.user.acm.facade.ResourceDomainFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.rota.logic.impl.RotaFacadeImpl;
import com.callaria.test.WebApp;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import javax.sql.DataSource;
import javax.xml.namespace.QName;

import org.apache.axis.Handler;
import org.apache.axis.deployment.wsdd.WSDDConstants;
import org.apache.axis.deployment.wsdd.WSDDProvider;
import org.apache.axis.deployment.wsdd.WSDDService;
import org.apache.axis.providers.java.RPCProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The jobs of ACM through the web app as it starts: sign-in and sign-out, the request filters, the
 * startup servlets, the facades behind the service providers, the resource browser, the online
 * users and the licence page.
 */
public class AcmJobsTest {
	/** SHA-256 of "secret" */
	private static final String SECRET = "2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411";
	/**
	 * Built from the app's own dataSource bean, so rows inserted here are the rows the web app
	 * reads.
	 */
	private static JdbcTemplate db;

	/** dave (password secret) may enter rootDomain and holds no role */
	@BeforeClass
	public static void start() throws Exception {
		// The app context is read on the next line, so the app must be started first.
		WebApp.start();
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// Inserts dave only when his id is absent, so a database that keeps its rows between runs
		// gets no duplicate key.
		if (db.queryForObject("select count(*) from acm_user where id = 'u_dave'", Integer.class) == 0) {
			db.update("insert into acm_user (id, account, password, name, status) values ('u_dave', 'dave', ?, '戴夫', 0)", SECRET);
			// Dave may enter rootDomain but holds no role, and later tests depend on that: the
			// resource browser refuses him and the rota test grants him roles only through shifts.
			db.update("insert into acm_domain_user (domain_id, user_id) values ('rootDomain', 'u_dave')");
		}
	}

	@Test
	public void signInTakesOnlyAnAccountACMHoldsAndSignOutEndsTheSession() throws Exception {
		// An unknown account and a wrong password both get 401, and without a session the home
		// page redirects.
		assertEquals(401, WebApp.signIn("nobody", "secret").status);
		assertEquals(401, WebApp.signIn("admin", "wrong").status);
		assertEquals(302, WebApp.get("/itsm/").status);

		// A good sign-in answers 302; after logout the home page redirects again, which shows the
		// session ended.
		WebApp.Response in = WebApp.signIn("admin", "admin");
		assertEquals(302, in.status);
		assertEquals(200, WebApp.get("/itsm/").status);
		assertEquals(302, WebApp.get("/itsm/sso/logout").status);
		assertEquals(302, WebApp.get("/itsm/").status);
	}

	@Test
	public void aSignedInRequestCarriesItsUserAndDomainUntilACMNoLongerHoldsTheAccount() throws Exception {
		WebApp.signIn("dave", "secret");
		WebApp.Response home = WebApp.get("/itsm/");
		assertTrue(home.body, home.body.contains("<span id=\"user\">戴夫</span>"));
		assertTrue(home.body.contains("<span id=\"domain\">根域</span>"));

		// Renames the account behind the live session. The next request fails with 500 and the one
		// after redirects, so the filter has signed him out. The finally block restores the name
		// because other tests sign in as dave.
		db.update("update acm_user set account = 'dave2' where id = 'u_dave'");
		try {
			assertEquals("refused", 500, WebApp.get("/itsm/").status);
			assertEquals("and signed out", 302, WebApp.get("/itsm/").status);
		} finally {
			db.update("update acm_user set account = 'dave' where id = 'u_dave'");
		}
	}

	@Test
	public void theLandingPageIsRefusedBeforeItRunsWhenNoOneIsSignedIn() throws Exception {
		// Drops any session left by an earlier test; the anonymity parameter still does not let
		// the page run.
		WebApp.clearCookies();
		WebApp.Response home = WebApp.get("/itsm/index.jsp?anonymity=true");
		assertTrue(home.body, home.status == 500 && home.body.contains("框架验证失败!"));
	}

	@Test
	public void theStartupServletsAndListenersSetTheProgramUp() throws Exception {
		assertNotNull(AppContextMgr.getAppContext().getBean("rotaServer"));
		assertTrue("context-param sso_webConfig_AuthMethod", AppContextMgr.isSSOEnabled());
		assertTrue("the Initial LicenseConstraintValidator ran", db.queryForList("select id from acm_perm_constraint", String.class)
				.containsAll(Arrays.asList("Service Desk", "Knowledge Management", "Job Management", "Domain Management")));
		// Asks Axis for the provider registered under the SpringRPC name in the WSDD java
		// namespace.
		Handler rpc = WSDDProvider.getInstance(new QName(WSDDConstants.URI_WSDD_JAVA, "SpringRPC"), new WSDDService(), null);
		assertTrue("registered by SpringAxisServletContextListener", rpc instanceof RPCProvider);
	}

	@Test
	public void theFacadesBehindTheProvidersAnswerForTheSignedInUser() throws Exception {
		WebApp.signIn("admin", "admin");
		// The facades take an ACM session id rather than the HTTP cookie, so the id is looked up
		// in the session manager.
		String sessionId = session("admin").getId();
		assertEquals("id_admin", UserServiceProvider.getInstance().getUserFacade().getUserByAccount("admin").getId());
		assertEquals("根域", DomainServiceProvider.getInstance().getDomainFacade().getById("rootDomain").getName());
		AuthorizationFacade auth = AuthServiceProvider.getInstance().getAuthFacade();
		assertTrue(auth.hasFuncPerm("itsm_sys_permResource_mgr", "rootDomain", sessionId));
		assertFalse("no role in a domain he may not enter", auth.hasFuncPerm("itsm_sys_permResource_mgr", "other", sessionId));
		// a knowledge type under the types' root, as the code callback registers one
		long root = ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId("itsm_kb_knownledgeType", "itsm_kb_knownledgeType")
				.getId();
		// The parent is the root instance, whose biz id equals its type name.
		ResourceInstance kt = new ResourceInstance("kt-facade", "网络", "itsm_kb_knownledgeType", root);
		kt.setOriginalDomain("rootDomain");
		long id = ResServiceProvider.getInstance().getResFacade().addResourceInstance(kt);
		// The id that addResourceInstance returns must match the id looked up by biz id.
		assertEquals(id, ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId("itsm_kb_knownledgeType", "kt-facade").getId());
		ResourceDomainFacade ciDomains = (ResourceDomainFacade) AppContextMgr.getAppContext().getBean("resourceDomainFacade");
		ciDomains.addAssociation("ci-1", "rootDomain", true);
		assertEquals("根域", ciDomains.queryDomains("ci-1", null).get(0).getText());
	}

	@Test
	public void theLicencePageShowsNothingLicensedAndTheUnlicensedModulesAreTakenAway() throws Exception {
		WebApp.signIn("admin", "admin");
		WebApp.Response page = WebApp.get("/itsm/license/softwareAdmission.action");
		assertEquals(200, page.status);
		assertTrue(page.body, page.body.contains("<tr class=\"module\"><td>知识管理</td><td>未授权</td></tr>"));
		assertFalse(page.body.contains("已授权"));

		String sessionId = session("admin").getId();
		AuthorizationFacade auth = AuthServiceProvider.getInstance().getAuthFacade();
		// Even the administrator is refused any function under an unlicensed module.
		assertFalse("under Knowledge Management", auth.hasFuncPerm("itsm_itil_kb_create", "rootDomain", sessionId));
		assertFalse("under Job Management", auth.hasFuncPerm("itsm_itil_job_execute", "rootDomain", sessionId));
		assertFalse("under Report Management", auth.hasFuncPerm("report_manager", "rootDomain", sessionId));
		assertFalse("under Live Platform", auth.hasFuncPerm("itsm_livePlatform_module_edit", "rootDomain", sessionId));
		// A function under no module stays granted.
		assertTrue("no module above it", auth.hasFuncPerm("itsm_itil_ticket_create", "rootDomain", sessionId));
	}

	@Test
	public void theOnlineUserListShowsWhoIsSignedIn() throws Exception {
		WebApp.signIn("dave", "secret");
		WebApp.Response list = WebApp.get("/itsm/acm/onLineUser!getOnLineUserList.action");
		assertEquals(200, list.status);
		assertTrue(list.body, list.body.contains("\"account\":\"dave\""));
		// Logging out removes dave from the list. Admin then signs in because the list page needs
		// a signed-in user.
		WebApp.get("/itsm/sso/logout");
		WebApp.signIn("admin", "admin");
		assertFalse(WebApp.get("/itsm/acm/onLineUser!getOnLineUserList.action").body.contains("\"account\":\"dave\""));
	}

	@Test
	public void theResourceBrowserListsTheResourcesOfATypeWithTheirDomainsToWhoeverMayManageThem() throws Exception {
		// a knowledge type added on the code screen; the code filter ResPermBasedBizCodeFilter shows it to who may view it
		WebApp.signIn("admin", "admin");
		// An empty parentCode adds a top-level code. Its ACM resource instance is then found by
		// joining biz_id to ds_id.
		WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", "ds.dsBusinessName", "knowledgeBase_category", "parentCode", "",
				"ds.dsLabel", "硬件");
		long id = db.queryForObject("select r.id from acm_resource_instance r, biz_code c where r.biz_id = c.ds_id and c.ds_label = '硬件'",
				Long.class);

		assertTrue(WebApp.get("/itsm/acm/resourceManager.action").body.contains("resType=KNOWNLEDGE_TYPE\">知识类别</a>"));
		WebApp.Response data = WebApp.get("/itsm/acm/resourceManager!queryData.action?resType=KNOWNLEDGE_TYPE");
		// Matches the page's exact layout, including the newline and four spaces between cells.
		assertTrue(data.body, data.body.contains("<td>硬件</td>\n    <td>" + id + "</td>"));
		assertTrue(data.body.contains("<span class=\"domain\">根域</span>"));

		WebApp.signIn("dave", "secret");
		// Dave holds no role, so he gets the refusal text instead of the browser.
		assertTrue(WebApp.get("/itsm/acm/resourceManager.action").body.contains("没有权限访问该页面"));
	}

	@Test
	public void whoeverIsOnDutyInTheCurrentDomainHoldsTheRolesOfTheRotaTypeWhileTheShiftLasts() throws Exception {
		// The times are relative to now so the shifts are current whenever the test runs; an hour
		// is 3,600,000 ms.
		long now = System.currentTimeMillis(), hour = 3600000L;
		// The last column of each row goes into ds_extend5 as a comma-separated list of roles.
		for (String[] type : new String[][] { { "rota_day", "01", "resAdmin,dayRole" }, { "rota_night", "02", "nightRole" },
				{ "rota_old", "03", "oldRole" }, { "rota_sub", "04", "subRole" } })
			db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_extend5) values (?, ?, 'rota_category', ?, ?)",
					type[0], type[1], type[0], type[2]);
		// The night shift reaches dave only through this group membership. In these rows, dutyType
		// "1" pairs with a user id and "2" with a group id.
		db.update("insert into acm_user_group (id, name, parent_id) values ('g_night', '夜班组', 'rootUserGroup')");
		db.update("insert into acm_user_group_member (group_id, user_id) values ('g_night', 'u_dave')");
		// r1 and r2 cover now, r3 ended two hours ago, and r4 is current but in domain "sub".
		shift("r1", "rota_day", "u_dave", "1", now - hour, now + hour, "rootDomain");
		shift("r2", "rota_night", "g_night", "2", now - hour, now + hour, "rootDomain");
		shift("r3", "rota_old", "u_dave", "1", now - 3 * hour, now - 2 * hour, "rootDomain");
		shift("r4", "rota_sub", "u_dave", "1", now - hour, now + hour, "sub");

		// Setting the current domain to rootDomain leaves r4 out. The finally block clears it so
		// other tests see no domain.
		AppContextMgr.setCurrentDomainId("rootDomain");
		try {
			RotaFacadeImpl rota = RotaFacadeImpl.getInstance();
			// At now, the result is r1's two roles plus nightRole through the group. The roles are
			// compared as sets, so their order does not matter.
			assertEquals(new HashSet<String>(Arrays.asList("resAdmin", "dayRole", "nightRole")),
					new HashSet<String>(Arrays.asList(rota.getRotaRole("u_dave", new Date(now), null))));
			// 5 * hour / 2 is 9,000,000 ms, so the time is now minus 2.5 h. That falls inside r3
			// (now − 3 h to now − 2 h), and only r3, so only oldRole is returned.
			assertEquals(Arrays.asList("oldRole"), Arrays.asList(rota.getRotaRole("u_dave", new Date(now - 5 * hour / 2), null)));
			// Now plus 2 h is after every shift's end, so no roles are returned.
			assertEquals(0, rota.getRotaRole("u_dave", new Date(now + 2 * hour), null).length);
		} finally {
			AppContextMgr.setCurrentDomainId(null);
		}
	}

	/**
	 * The module is always 'rota'. The start and end millis become SQL timestamps.
	 */
	private static void shift(String id, String type, String dutyId, String dutyType, long start, long end, String domainId) {
		db.update("insert into itil_rota (id, module, type, starttime, endtime, dutyid, dutytype, domainid) values (?, 'rota', ?, ?, ?, ?, ?, ?)",
				id, type, new Timestamp(start), new Timestamp(end), dutyId, dutyType, domainId);
	}

	/**
	 * Returns the first session whose account matches and throws when none does, for example after
	 * a logout.
	 */
	private static Session session(String account) {
		for (Session s : SessionManagerFactory.getInstance().getSessionManager().listAllSessions())
			if (account.equals(s.getAccount()))
				return s;
		throw new IllegalStateException(account + " is not signed in");
	}
}

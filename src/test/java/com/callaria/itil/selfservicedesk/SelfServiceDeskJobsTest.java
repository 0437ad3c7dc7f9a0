/*
 * One end-to-end test drives the self-service desk through the running web app and the database.
 * As administrator it seeds a bulletin category, submits and releases a bulletin, audits one
 * knowledge item, creates an access-controlled one, adds a favourite link and saves an audited
 * visitor in the CMDB. With cookies cleared, it checks what the anonymous desk shows and polls the
 * knowledge search. It then signs the visitor in, raises an appeal, finds it again in several
 * places and is refused the restricted knowledge. Later steps depend on ids, the JDBC template and
 * cookie state from earlier steps, so the order matters.
 */
package com.callaria.itil.selfservicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.cmdb.api.data.AttributeValue;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceSource;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.kb.KnowledgeJobsTest;
import com.callaria.itil.selfservicedesk.bean.ConfigItem;
import com.callaria.itil.selfservicedesk.logic.ConfigItemLogic;
import com.callaria.test.WebApp;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The self-service desk: what the administrator publishes there (a bulletin of the module bulletin released through its
 * process, a public audited knowledge, a favourite link), seen by a visitor who signs in with an account of the CMDB's
 * virtual address book, raises an appeal and finds it again.
 */
public class SelfServiceDeskJobsTest {
	/**
	 * Passes the body as the assertion message, so a failed status prints the page. It returns the
	 * response so that calls can chain on .body.
	 */
	static WebApp.Response ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r;
	}

	@Test
	public void aVisitorSeesTheDeskSignsInRaisesAnAppealAndFindsIt() throws Exception {
		WebApp.signIn("admin", "admin");
		// The template works on the application's own dataSource bean. It seeds rows the screens
		// don't create here and reads the ids the pages never show.
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// The bulletin below names this row's ds_id, ssd_notice, as its category.
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('ssd_notice', '01', 'bulletin_category', '通知', 1)");
		// The submit transition starts the bulletin process and stores the process object that the
		// next query finds by title.
		ok(WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "bulletin", "task.processName",
				"bulletin", "task.transition", "submit", "bulletin.title", "五一放假安排", "bulletin.category", "ssd_notice", "bulletin.bulletin_Range",
				"自助服务台@3", "bulletin.end_Time", "2099-01-01 00:00:00", "bulletin.content", "五月一日至三日放假"));
		// Joins the process object to the bulletin row through dynabiz_bizobject, which gives the
		// process object id (the ticketId below) and the workflow case id.
		Map<String, Object> bulletin = db.queryForMap("select o.id, o.processid from dynabiz_process_object o, dynabiz_bizobject b,"
				+ " dynabiz_bizobj_bulletin t where b.processobjid = o.id and b.bizobjid = t.id and t.title = '五一放假安排'");
		// The case id comes back as a String and is parsed for the caseid column. queryForObject
		// needs exactly one work item in these states, or it throws.
		Object item = db.queryForObject("select id from JW_WORKITEM where caseid = ? and state in (3, 7, 8)", Object.class,
				Integer.valueOf((String) bulletin.get("PROCESSID")));
		// the administrator, a bulletin manager as shipped, releases the desk's bulletin
		ok(WebApp.postFile("/itsm/ticket/ticketStandard.action", "attachment", "a.txt", "x".getBytes(), "command", "save", "ticketType",
				"processObject", "ticketId", (String) bulletin.get("ID"), "ticket.processId", (String) bulletin.get("PROCESSID"),
				"ticket.bizModuleId", "bulletin", "task.taskId", "" + item, "task.transition", "release"));
		// The release step must have finished the process object, which it records as finishstatus
		// 1.
		assertEquals(Integer.valueOf(1), db.queryForObject("select finishstatus from dynabiz_process_object where id = ?", Integer.class,
				bulletin.get("ID")));
		KnowledgeJobsTest.start(); // signs the administrator in again
		System.setProperty("ais.kb.enable", "true"); // as the install root's conf/catalina.properties has it
		String kbType = KnowledgeJobsTest.category("桌面");
		String kb = KnowledgeJobsTest.write("打印机脱机", kbType, "重新安装打印机驱动");
		// Audits the first knowledge item with status 3. processObject.id is the process object,
		// and knowledge.id is its business object, read from dynabiz_bizobject.
		ok(WebApp.post("/itsm/kb/kbAction.action", "method:submitForm", "1", "command", "audit", "form.id", "kb_audit_form", "processObject.id",
				kb, "knowledge.id", db.queryForObject("select bizobjid from dynabiz_bizobject where processobjid = ?", String.class, kb),
				"knowledge.audit_status", "3", "knowledgeAudit.kbId", kb, "knowledgeAudit.status", "3", "knowledgeAudit.opinion", "同意"));
		// A second item is saved already audited but with accessControl 1; the last check of the
		// test uses it.
		ok(WebApp.post("/itsm/kb/kbAction.action", "method:submitForm", "1", "processObject.bizModuleId", "kb", "knowledge.title", "机房门禁",
				"knowledge.category", kbType, "knowledge.content", "门禁密码", "knowledge.audit_status", "3", "knowledge.accessControl", "1"));
		String restricted = db.queryForObject("select b.processobjid from dynabiz_bizobj_knowledge k, dynabiz_bizobject b where b.bizobjid = k.id"
				+ " and k.title = '机房门禁'", String.class);
		// The overview must show this link as an anchor later on.
		ConfigItemLogic.getInstance().addItem(new ConfigItem("favoriteLink", "服务目录", "http://example.org/catalog"));

		// The visitor is a record of the virtualAddressBook template. Its loginAccount and
		// loginPassword are what the desk login takes further down, and saveInstance fills in the
		// id that is audited next and compared with the appeal's user.
		Instance visitor = new Instance();
		visitor.setTemplateCode("virtualAddressBook");
		visitor.getValues().add(new AttributeValue("name", "张三"));
		visitor.getValues().add(new AttributeValue("loginAccount", "zhangsan"));
		visitor.getValues().add(new AttributeValue("loginPassword", "pw1"));
		visitor.getValues().add(new AttributeValue("telephone", "010-1234"));
		visitor.getValues().add(new AttributeValue("email", "zs@example.org"));
		CMDBServiceFactory.getDefault().getDataService().saveInstance(new InstanceSource("coss", "test"), visitor, null);
		CMDBServiceFactory.getDefault().getDataService().auditInstance(visitor.getId(), null);

		// Dropping the administrator's session makes the following overview an anonymous one.
		WebApp.clearCookies();
		String desk = ok(WebApp.get("/itsm/selfsrvdesk/overviewAction.action")).body;
		assertTrue(desk, desk.contains("bulletin.id=" + bulletin.get("ID") + "\">五一放假安排</a>"));
		assertTrue(desk, desk.contains("processObject.id=" + kb + "\">打印机脱机</a>"));
		assertTrue(desk, desk.contains("<a href=\"http://example.org/catalog\">服务目录</a>"));
		// The appeal total is read before raising one, so the later check compares against this
		// baseline, not a fixed number.
		int appeals = count(desk, "申报总数");
		String page = ok(WebApp.get("/itsm/selfsrvdesk/bulletinAction!viewBulletin.action?bulletin.id=" + bulletin.get("ID"))).body;
		assertTrue(page, page.contains("五月一日至三日放假"));
		page = ok(WebApp.get("/itsm/selfsrvdesk/kbDetailAction!viewDetail.action?processObject.id=" + kb)).body;
		assertTrue(page, page.contains("重新安装打印机驱动"));
		// the desk's knowledge search finds it by a word in it, its index written on its own thread
		String search = ok(WebApp.get("/itsm/selfsrvdesk/overviewAction!kb.action")).body;
		// The first alternative captures the form's action in group 1; the second captures each
		// hidden input's name and value in groups 2 and 3. The first match must be the form.
		Matcher field = Pattern.compile("<form action=\"([^\"]+)\"|<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(search);
		assertTrue(search, field.find());
		// A relative action such as x.action resolves against /itsm/selfsrvdesk/ to
		// /itsm/selfsrvdesk/x.action, and the keyword is URL-encoded as UTF-8.
		StringBuilder query = new StringBuilder(URI.create("/itsm/selfsrvdesk/").resolve(field.group(1)) + "?keyword=" + URLEncoder.encode("驱动", "UTF-8"));
		while (field.find())
			query.append('&').append(field.group(2)).append('=').append(URLEncoder.encode(field.group(3), "UTF-8"));
		String hits = "";
		// The search index is written on its own thread, so the query is repeated every 500 ms
		// until the answer holds the id or 20 seconds pass; the assertion after it reports the
		// last answer.
		for (long end = System.currentTimeMillis() + 20000; !hits.contains(kb) && System.currentTimeMillis() < end; Thread.sleep(500))
			hits = ok(WebApp.get(query.toString())).body;
		assertTrue(hits, hits.contains("\"id\":\"" + kb + "\""));

		// A failed login answers with a redirect, and its message only shows on the next overview
		// request.
		assertEquals(302, WebApp.post("/itsm/selfsrvdesk/overviewAction!login.action", "account", "zhangsan", "password", "wrong").status);
		assertTrue(ok(WebApp.get("/itsm/selfsrvdesk/overviewAction.action")).body.contains("登录帐号或密码错误！"));
		assertEquals(302, WebApp.post("/itsm/selfsrvdesk/overviewAction!login.action", "account", "zhangsan", "password", "pw1").status);
		String form = ok(WebApp.get("/itsm/selfsrvdesk/appealAction!requestAppeal.action")).body;
		// The appeal form comes prefilled with the signed-in visitor's name.
		assertTrue(form, form.contains("name=\"incident.title\"") && form.contains("value=\"张三\""));
		// The flow number is issued by the form page and sent back unchanged; the stored appeal
		// must keep it.
		Matcher number = Pattern.compile("name=\"incident.flowNo\" value=\"([^\"]+)\"").matcher(form);
		assertTrue(form, number.find());
		// A successful multipart submit redirects with 302 rather than answering 200, so ok()
		// isn't used here.
		WebApp.Response raised = WebApp.postFile("/itsm/selfsrvdesk/appealAction.action", "attachment", "screen.txt", "x".getBytes(),
				"method:submitForm", "1", "form.id", "incident_appeal_form", "incident.incidentSource", "2", "incident.flowNo", number.group(1),
				"incident.title", "邮箱无法登录", "incident.detail", "提示密码错误", "incident.appealUserName", "张三", "incident.appealUserPhone", "010-1234");
		assertEquals(raised.body, 302, raised.status);
		Map<String, Object> appeal = db.queryForMap("select i.flowno, i.appealuserid, o.id from dynabiz_bizobj_incident i, dynabiz_bizobject b,"
				+ " dynabiz_process_object o where b.bizobjid = i.id and o.id = b.processobjid and i.title = '邮箱无法登录'");
		// The appeal is tied to the signed-in visitor through the CMDB instance id.
		assertEquals(visitor.getId(), appeal.get("APPEALUSERID"));
		String flowNo = number.group(1);
		assertEquals(flowNo, appeal.get("FLOWNO"));
		page = ok(WebApp.get("/itsm/selfsrvdesk/appealAction.action?command=appealSuccess&flowno=" + flowNo)).body;
		assertTrue(page, page.contains("<span class=\"flowno\">" + flowNo + "</span>"));

		// query4LoginUser=true limits the search to the signed-in visitor's own appeals.
		String mine = ok(WebApp.get("/itsm/selfsrvdesk/appealSearchAction!getData.action?moduleId=incident&searcherId=dynasearcher_appeal"
				+ "&query4LoginUser=true")).body;
		assertTrue(mine, mine.contains("{\"id\":\"" + appeal.get("ID") + "\"") && mine.contains("邮箱无法登录"));
		desk = ok(WebApp.get("/itsm/selfsrvdesk/overviewAction.action")).body;
		// The total grows by exactly one. The visitor is new, so their own count is 1.
		assertEquals(appeals + 1, count(desk, "申报总数"));
		assertEquals(1, count(desk, "我的申报"));
		assertTrue(desk, desk.contains("张三 <a href=\"overviewAction!logout.action\">"));
		// updateAccount writes the mobile number into the visitor's CMDB instance, which is read
		// back from the trunk region.
		assertEquals(302, WebApp.post("/itsm/selfsrvdesk/overviewAction!updateAccount.action", "mobile", "13800000000").status);
		assertEquals("13800000000", CMDBServiceFactory.getDefault().getDataService().getInstanceById(TrunkDataRegion.INSTANCE, visitor.getId())
				.getValues().get("mobile").getValue());
		assertTrue(ok(WebApp.get("/itsm/selfsrvdesk/overviewAction!logout.action")).body.contains("overviewAction!login.action"));

		// a knowledge kept to its category's viewers is refused to a visitor
		String refused = WebApp.get("/itsm/selfsrvdesk/kbDetailAction!viewDetail.action?processObject.id=" + restricted).body;
		// The status isn't asserted here; only the refusal text on the page is checked.
		assertTrue(refused, refused.contains("没有权限访问该页面"));
		// Restores the administrator's session for whatever runs next.
		WebApp.signIn("admin", "admin");
	}

	/** the number after a label of the overview, such as 申报总数：3 */
	static int count(String page, String label) {
		// The label goes into the pattern as it stands, followed by a full-width colon, and only
		// the first match counts. For example, 申报总数：3 gives 3.
		Matcher m = Pattern.compile(label + "：(\\d+)").matcher(page);
		assertTrue(page, m.find());
		return Integer.parseInt(m.group(1));
	}
}

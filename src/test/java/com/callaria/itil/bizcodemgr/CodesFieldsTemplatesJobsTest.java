/*
 * Drives the web app with HTTP calls through WebApp, then checks each outcome twice: in the page
 * bodies it answers, and directly in the tables through a JdbcTemplate on the app's own dataSource
 * bean. start must run first, since it boots the app and sets db, which addCode and every test
 * that queries a table use. ok and find are the shared checks: ok fails on any answer but 200 and
 * yields the body, and find fails unless a regex matches and yields its first group. Ids and links
 * scraped from one page feed the next request. Tests sign in themselves, and some first call other
 * test classes' start to set up incidents, business objects or users.
 */
package com.callaria.itil.bizcodemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.component.attachedfile.bean.AttachedFileBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.dynabiz.DynabizJobsTest;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.attachFileProxy.logic.impl.AttachedFileItsmProxyImpl;
import com.callaria.itil.datatemplet.logic.TempletFacadeMgr;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;
import com.callaria.itil.incident.IncidentJobsTest;
import com.callaria.itil.incident.bean.impl.IncidentBean;
import com.callaria.itil.rota.RotaJobsTest;
import com.callaria.itil.user.logic.PubsiteUserLogic;
import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.logic.BeanTraceFacadeMgr;
import com.callaria.test.WebApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The jobs of codes, fields and templates through the web app as it starts, signed in as admin: the business-code dictionary,
 * custom fields, field history, data templates, attachment relations and flow numbers; then
 * the code filter chain.
 */
public class CodesFieldsTemplatesJobsTest {
	/**
	 * Set once in start; null until it has run.
	 */
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		// Must come before the bean lookup below, which needs the running app's context.
		WebApp.start();
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/**
	 * The body is the failure message, so a refused or error page shows what the server answered.
	 */
	private static String ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	/**
	 * Every caller's regex needs one capturing group, as group 1 is returned; with several matches
	 * only the first counts.
	 */
	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/**
	 * Posts the add form, then reads the new code's id back by type and label. queryForObject
	 * fails on more than one row, so a label may be used only once within a type.
	 */
	private static String addCode(String type, String parentCode, String label) throws Exception {
		ok(WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", "ds.dsBusinessName", type, "parentCode", parentCode, "ds.dsLabel", label));
		return db.queryForObject("select ds_id from biz_code where ds_business_name = ? and ds_label = ?", String.class, type, label);
	}

	@Test
	public void aCodeTypeAndItsCodesMakeItsTree() throws Exception {
		WebApp.signIn("admin", "admin");
		// Adding a type answers a page calling parent.addBizTypeMenu with type, label and module,
		// so the enclosing frame's menu gains the type.
		String closed = ok(WebApp.post("/itsm/bizcodemgr/codeAction.action", "command", "addType", "ds.dsBusinessName", "j20_kind",
				"ds.dsLabel", "Kinds", "ds.module", "J20"));
		assertTrue(closed, closed.contains("parent.addBizTypeMenu('j20_kind','Kinds','J20')"));
		addCode("j20_kind", "", "Hardware");
		// The type's first top-level code got code 01, as the tree below shows 打印机 under Hardware.
		addCode("j20_kind", "01", "打印机");
		// A second code with a label already in the type is refused, and the answer names the
		// label in brackets.
		String again = ok(WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", "ds.dsBusinessName", "j20_kind", "ds.dsLabel", "Hardware"));
		assertTrue(again, again.contains("[Hardware]"));

		// The tree's root has id -1 and the type's label; a code with children carries child="1",
		// and fullLabel joins the labels of its ancestors with "/".
		String xml = ok(WebApp.get("/itsm/bizcodemgr/codeXMLAction.action?ds.dsBusinessName=j20_kind"));
		assertTrue(xml, xml.matches("(?s).*<item id=\"-1\" text=\"Kinds\">\\s*<item id=\"[^\"]+\" text=\"Hardware\" child=\"1\">.*"
				+ "<item id=\"[^\"]+\" text=\"打印机\">.*<userdata name=\"fullLabel\">Hardware/打印机</userdata>.*"));
		// The type list is filtered by module, J20 as given when the type was added.
		String list = ok(WebApp.get("/itsm/bizcodemgr/codeAction.action?command=bizTypeList&ds.module=J20"));
		assertTrue(list, list.contains("<a href=\"codeAction.action?ds.dsBusinessName=j20_kind\">Kinds</a>"));
	}

	@Test
	public void aCustomFieldIsDefinedAndAValueSavedIntoIt() throws Exception {
		WebApp.signIn("admin", "admin");
		// The field's validation, a number with min 0, is posted with it; a create that succeeds
		// answers a redirect.
		WebApp.Response created = WebApp.post("/itsm/dynamodel/createField.action", "ownerType", "j21_model", "customField.code", "cost",
				"customField.label", "Cost", "customField.type", "number", "validate.dataType", "number", "validate.min", "0");
		assertEquals(302, created.status);
		String list = ok(WebApp.get("/itsm/dynamodel/listField.action?ownerType=j21_model"));
		// The field's generated id is scraped from the list row labelled Cost; the input form
		// later names its input by this id.
		String id = find("<td class=\"fieldid\">([^<]+)</td><td>Cost</td>", list);

		// -1 is below the min of 0, so saveData answers an error naming the field's label.
		String refused = ok(WebApp.post("/itsm/dynamodel/exampleUsage.action", "command", "saveData", "ownerType", "j21_model", "ownerId",
				"obj-1", "cost", "-1"));
		assertTrue(refused, refused.contains("<p class=\"error\">「Cost」的值不能小于0！</p>"));
		String saved = ok(WebApp.post("/itsm/dynamodel/exampleUsage.action", "command", "saveData", "ownerType", "j21_model", "ownerId",
				"obj-1", "cost", "12.5"));
		assertTrue(saved, saved.contains("已保存"));
		// The input form renders each field with its id as name, so the saved value reads back as
		// 12.5.
		String shown = ok(WebApp.get("/itsm/dynamodel/exampleUsage.action?command=inputData&ownerType=j21_model&ownerId=obj-1"));
		assertTrue(shown, shown.contains("name=\"" + id + "\" value=\"12.5\""));

		assertEquals(302, WebApp.post("/itsm/dynamodel/updateField.action", "customField.id", id, "ownerType", "j21_model",
				"customField.label", "Price", "customField.type", "number").status);
		assertTrue(ok(WebApp.get("/itsm/dynamodel/loadField.action?command=view&customField.id=" + id)).contains("<td>Price</td>"));
		// Removing the field also removes its saved values, checked below by a count of zero for
		// obj-1.
		assertEquals(302, WebApp.get("/itsm/dynamodel/removeField.action?ownerType=j21_model&customField.id=" + id).status);
		assertFalse(ok(WebApp.get("/itsm/dynamodel/listField.action?ownerType=j21_model")).contains(id));
		assertEquals(0, db.queryForObject("select count(*) from itil_custom_value where owner_id = 'obj-1'", Integer.class).intValue());
	}

	@Test
	public void aTracedBeanChangedTwiceShowsBothVersionsAndTheirDiff() throws Exception {
		WebApp.signIn("admin", "admin");
		IncidentBean incident = new IncidentBean();
		incident.setId("j19-inc");
		incident.setTitle("printer down");
		Information4Trace info = new Information4Trace();
		info.setOperType("update");
		// The same bean and Information4Trace are recorded twice with the title changed in
		// between, giving versions 1 and 2.
		BeanTraceFacadeMgr.getInstance().getBeanTraceFacade().recordTracedResult(incident, info);
		incident.setTitle("printer fixed");
		BeanTraceFacadeMgr.getInstance().getBeanTraceFacade().recordTracedResult(incident, info);

		String history = ok(WebApp.get("/itsm/beantrace/searchBeanTrace.action?tracedResult.beanType=incident&tracedResult.beanId=j19-inc"));
		// The history list links each record by its number; the link text 2 picks the second
		// record's id.
		String second = find("tracedResult.id=([^\"]+)\">2</a>", history);
		assertTrue(ok(WebApp.get("/itsm/beantrace/searchBeanTrace.action?command=cmd_viewTrace&tracedResult.id=" + second))
				.contains("<td class=\"title\">printer fixed</td>"));
		String versions = ok(WebApp.get("/itsm/beantrace/diffBeanTrace.action?tracedResult.beanType=incident&tracedResult.beanId=j19-inc"));
		// Version values end in |1 and |2; source and destination are picked from separate
		// selectors.
		String v1 = find("name=\"srcVersion\" value=\"([^\"]+\\|1)\"", versions);
		String v2 = find("name=\"destVersion\" value=\"([^\"]+\\|2)\"", versions);
		String diff = ok(WebApp.post("/itsm/beantrace/diffBeanTrace.action", "command", "diffV", "srcVersion", v1, "destVersion", v2));
		assertTrue(diff, diff.contains("<tr class=\"title\"><td>title</td><td>printer down</td><td>printer fixed</td></tr>"));
		// Pieces minus one counts the "<tr" rows: two means the title row and one more, so no
		// other field is listed as changed.
		assertEquals("only the title changed", 2, diff.split("<tr").length - 1);
	}

	/** the incident list's link to its templates' list, followed by the administrator, an incident manager as shipped */
	private static String incidentTemplets() throws Exception {
		WebApp.signIn("admin", "admin");
		// The link is relative and HTML-escaped, so the group is prefixed with /itsm/ and &amp;
		// turned back into &.
		return "/itsm/" + find("\\.\\./(datatemplet/[^\"]+)\">事件模板</a>", ok(WebApp.get("/itsm/incident/searchIncident.action"))).replace("&amp;", "&");
	}

	/** the template's two versions, from its 历史 in the list, and their comparison: the title changed from one to the other */
	private static void assertTwoVersions(String page, String id, String older, String newer) throws Exception {
		// (?s) lets the lazy .*? cross lines, so it takes the first 历史 link after the row carrying
		// the template's id as its class.
		String history = find("(?s)class=\"" + id + "\".*?\\.\\./beantrace/([^\"]+)\">历史</a>", ok(WebApp.get(page))).replace("&amp;", "&");
		String versions = ok(WebApp.get("/itsm/beantrace/" + history));
		// Exactly two versions must be offered, counted by the srcVersion fields.
		assertEquals(versions, 2, versions.split("name=\"srcVersion\"").length - 1);
		String diff = ok(WebApp.post("/itsm/beantrace/diffBeanTrace.action", "command", "diffV", "srcVersion",
				find("name=\"srcVersion\" value=\"([^\"]+\\|1)\"", versions), "destVersion", find("name=\"destVersion\" value=\"([^\"]+\\|2)\"", versions)));
		// older and newer go into the regex unescaped, so they must hold no regex metacharacters;
		// the titles used here hold none.
		assertTrue(diff, diff.matches("(?s).*<tr class=\"title\"><td>[^<]+</td><td>" + older + "</td><td>" + newer + "</td></tr>.*"));
	}

	@Test
	public void aTemplateIsSavedThroughAnIncidentListedViewedAndDeleted() throws Exception {
		IncidentJobsTest.start(); // the incident form takes its user's department; the second handler manages no incidents
		String page = incidentTemplets();
		WebApp.signIn("second", "second");
		// ok passes here too: the refusal comes as a 200 page with this message.
		assertTrue("only the incident manager", ok(WebApp.get(page)).contains("没有权限访问该页面"));
		WebApp.signIn("admin", "admin");
		// A template is a code of type incident_templet, and that code's id is the template's id.
		String id = addCode("incident_templet", "", "Printer jam");
		// the incident form saves into the template (command updateTemplet)
		ok(WebApp.post("/itsm/incident/createIncident.action", "command", "updateTemplet", "templet.id", id, "incident.title", "printer jams"));
		String list = ok(WebApp.get(page));
		// The list's hrefs are HTML-escaped, hence &amp; in the expected link.
		String link = "../incident/createIncident.action?templet.id=" + id + "&amp;command=";
		assertTrue(list, list.contains("<a href=\"" + link + "useTemplet\">") && list.contains("<a href=\"" + link + "viewTemplet\">"));
		String view = ok(WebApp.get("/itsm/incident/createIncident.action?templet.id=" + id + "&command=viewTemplet"));
		assertTrue("its data, read only: " + view, view.contains("<td class=\"title\">printer jams</td>") && !view.contains("<form"));

		// 更新 opens it in the form that saves it back, saving nothing itself; saved with another title, the list's 历史
		// compares the two versions
		String form = ok(WebApp.get("/itsm/incident/" + find("\\.\\./incident/([^\"]+)\">更新</a>", list).replace("&amp;", "&")));
		// The form must come prefilled with the saved title and post back with command
		// updateTemplet.
		assertTrue(form, form.contains("<input name=\"incident.title\" value=\"printer jams\"/>") && form.contains("name=\"command\" value=\"updateTemplet\""));
		ok(WebApp.post("/itsm/incident/createIncident.action", "command", "updateTemplet", "templet.id", id, "incident.title", "printer jams often"));
		assertTwoVersions(page, id, "printer jams", "printer jams often");
		// The cast holds because this template's data was saved from the incident form.
		assertEquals("the template's data is the newest", "printer jams often", ((IncidentBean) TempletFacadeMgr.getInstance().getTempletFacade()
				.loadTempletData(id)).getTitle());

		// the list deletes it with its data through DWR
		assertEquals("null", WorkflowConsoleTest.dwr("TempletFacadeImpl", "removeTemplet", id));
		assertFalse(ok(WebApp.get(page)).contains(id));
		assertNull(TempletFacadeMgr.getInstance().getTempletFacade().loadTempletData(id));
	}

	/** the template on the incident module's form: its 存为模板 saves the fields used for templates, whose versions the list's 历史 finds */
	@Test
	public void aTemplateSavedTwiceFromTheIncidentModulesFormShowsItsVersions() throws Exception {
		String page = incidentTemplets();
		// formFields reposts the title field's edit page with templetUsed set to true, so the
		// title is among the fields saved with templates.
		String field = ok(WebApp.get("/itsm/dynamodel/loadField.action?customField.id=incident$title"));
		assertEquals(302, WebApp.post("/itsm/dynamodel/updateField.action", IncidentJobsTest.formFields(field, "customField.templetUsed", "true")).status);
		String id = addCode("incident_templet", "", "Mail down");
		for (String title : new String[] { "mail bounces", "mail bounces often" }) {
			String[] saved = IncidentJobsTest.formFields(ok(WebApp.get("/itsm/bizview/bizform.action?processObject.bizModuleId=incident&task.processName=incident")),
					"templet.id", id, "incident.title", title);
			// saved alternates names and values, so button is the submit field's name slot and
			// button + 1 its value; both are replaced by command=updateTemplet.
			int button = Arrays.asList(saved).indexOf("method:submitForm"); // as 存为模板 posts the form
			saved[button] = "command";
			saved[button + 1] = "updateTemplet";
			ok(WebApp.post("/itsm/bizview/bizform.action", saved));
		}
		assertTwoVersions(page, id, "mail bounces", "mail bounces often");
	}

	/** a custom field on a business object (dynabiz): the column of its table follows the field, changed and dropped with it */
	@Test
	public void aBusinessObjectsFieldChangesAndDropsItsColumn() throws Exception {
		DynabizJobsTest.start();
		// a class code without "_": a field's change takes the class code after the owner's last "_"
		DynabizJobsTest.bizClass("mj21", "j21order");
		// The owner type joins dynabiz, module and class code with "_"; columns come in ordinal
		// order, so the field's column is the third.
		String owner = "dynabiz_mj21_j21order", columns = "select column_name || ':' || data_type from information_schema.columns"
				+ " where table_name = 'DYNABIZ_BIZOBJ_J21ORDER' order by ordinal_position";
		assertEquals(Arrays.asList("ID:CHARACTER VARYING", "TITLE:CHARACTER VARYING", "AMOUNT:DECFLOAT"), db.queryForList(columns, String.class));
		String amount = db.queryForObject("select id from itil_custom_field where owner_type = ? and code = 'amount'", String.class, owner);
		// forBizObject carries the field change to the table: type text with maxLength 20 turns
		// AMOUNT into a varchar column.
		ok(WebApp.post("/itsm/dynamodel/updateField.action", "forBizObject", "true", "ownerType", owner, "customField.ownerType", owner,
				"customField.id", amount, "customField.code", "amount", "customField.label", "金额", "customField.type", "text",
				"customField.maxLength", "20"));
		assertEquals("AMOUNT:CHARACTER VARYING", db.queryForList(columns, String.class).get(2));
		// Removing the field drops its column and its row in itil_custom_field.
		ok(WebApp.get("/itsm/dynamodel/removeField.action?forBizObject=true&ownerType=" + owner + "&customField.ownerType=" + owner
				+ "&customField.id=" + amount));
		assertEquals(Arrays.asList("ID:CHARACTER VARYING", "TITLE:CHARACTER VARYING"), db.queryForList(columns, String.class));
		assertEquals(0, db.queryForObject("select count(*) from itil_custom_field where id = ?", Integer.class, amount).intValue());
	}

	@Test
	public void anAttachmentIsRelatedToABusinessObjectAndListed() throws Exception {
		WebApp.signIn("admin", "admin");
		String id = addCode("j73_kind", "", "Maybe");
		// The upload goes in the form field __up_bizcodeImage and is related to the code under the
		// name bizcodeImage and the code's id.
		ok(WebApp.postFile("/itsm/bizcodemgr/codeAction.action", "__up_bizcodeImage", "maybe.png", new byte[] { 1, 2, 3 }, "command",
				"update", "ds.dsId", id, "dsLabel", "Maybe"));
		List files = AttachedFileItsmProxyImpl.getInstance().getFiles4Web("bizcodeImage", id);
		assertEquals(1, files.size());
		AttachedFileBean file = (AttachedFileBean) files.get(0);
		// The file lies under work.dir, in _uploadedFiles_ followed by the file's path.
		File stored = new File(System.getProperty("work.dir") + "/_uploadedFiles_" + file.getFilePath(), file.getFileName());
		// As the regex allows, the stored name is maybe.png or carries a bracketed number, as
		// maybe(1).png.
		assertTrue(file.getFileName(), file.getFileName().matches("maybe(\\(\\d+\\))?\\.png") && stored.exists());
		// dsExtend5 holds the image's web path, the same path as on disk but relative to work.dir.
		assertEquals("/_uploadedFiles_" + file.getFilePath() + "/" + file.getFileName(),
				BizCodeFacadeMgr.getInstance().getBizCodeMgrFacade().loadBizCode(id, null).getDsExtend5());

		// An empty upload with deleteImage=1 removes the relation, the file on disk and the code's
		// dsExtend5.
		ok(WebApp.postFile("/itsm/bizcodemgr/codeAction.action", "__up_bizcodeImage", "", new byte[0], "command", "update", "ds.dsId", id,
				"deleteImage", "1"));
		assertTrue(AttachedFileItsmProxyImpl.getInstance().getFiles4Web("bizcodeImage", id).isEmpty());
		assertNull(BizCodeFacadeMgr.getInstance().getBizCodeMgrFacade().loadBizCode(id, null).getDsExtend5());
		assertFalse(stored.exists());
	}

	@Test
	public void flowNumbersFollowOneAnotherAndRestartEachDay() throws Exception {
		WebApp.signIn("admin", "admin");
		// Pairs are split by $@$ and name from value by $^$: prefix INC, joiner -, length 4; so
		// the first number of a day is INC-yyyyMMdd-0001.
		String conf = "flowNo_prefix$^$INC$@$flowNo_join$^$-$@$flowNo_numlen$^$4";
		assertEquals(302, WebApp.post("/itsm/dynamodel/createField.action", "ownerType", "j73_ticket", "customField.code", "flowNo",
				"customField.label", "No.", "customField.type", "flowNo", "customField.configParam", conf).status);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("INC-" + today + "-0001", newTicketsFlowNo());
		assertEquals("INC-" + today + "-0002", newTicketsFlowNo());
		// Moving the stored date back a day makes the next number the first of a new day, so it
		// restarts at 0001.
		db.update("update itil_flowno set cur_date = cur_date - 1 where prefix = 'INC'");
		assertEquals("INC-" + today + "-0001", newTicketsFlowNo());
	}

	private static Object newTicketsFlowNo() {
		// Each new object of the type takes default values; its first field is the flow number,
		// and each call takes the next one.
		return DynaModelFacadeMgr.getInstance().getDynaModelService().createDynaObjectWithDefaultValue("j73_ticket").getFields().get(0).getValue();
	}

	@Test
	public void thePublicSitesUsersFollowTheAccounts() throws Exception {
		PubsiteUserLogic logic = (PubsiteUserLogic) AppContextMgr.getAppContext().getBean("pubsiteUserLogic");
		UserBean admin = UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin");
		assertTrue(logic.addPubsiteUser(admin));
		// A second add of the same account returns false: one row for each account.
		assertFalse("one row an account", logic.addPubsiteUser(admin));
		admin.getInnerUser().setName("Admin");
		assertTrue(logic.updatePubsiteUser(admin));
		assertEquals("Admin", db.queryForObject("select name from pubsite_user where account = 'admin'", String.class));
		assertTrue(logic.deletePubsiteUser("id_admin"));
		// The count covers the whole table, so it holds only while no other pubsite users are
		// left.
		assertEquals(0, db.queryForObject("select count(*) from pubsite_user", Integer.class).intValue());
	}

	@Test
	public void theCodeFiltersHideTemplatesOfOtherDomainsAndCodesTheUserMayNotView() throws Exception {
		WebApp.signIn("admin", "admin");
		addCode("change_templet", "", "Standard change");
		// Inserted directly, this template has no domain, so the filtered tree must leave it out.
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('tpl-x', '02', 'change_templet', 'Elsewhere', 0)");
		String templets = ok(WebApp.get("/itsm/bizcodemgr/codeXMLAction.action?ds.dsBusinessName=change_templet"));
		assertTrue(templets, templets.contains("text=\"Standard change\""));
		assertFalse("a template of no domain", templets.contains("Elsewhere"));

		// rota types are ACM resources: a new one is shown to who may view it, the administrator who added it, and to no one else
		addCode("rota_category", "", "Night shift");
		String rotaTree = "/itsm/bizcodemgr/codeXMLAction.action?ds.dsBusinessName=rota_category";
		assertTrue(ok(WebApp.get(rotaTree)).contains("text=\"Night shift\""));
		RotaJobsTest.start();
		RotaJobsTest.user("u_ann", "ann", "安妮");
		// ann may not view the new rota type, so the filtered tree omits it.
		WebApp.signIn("ann", "secret");
		assertFalse(ok(WebApp.get(rotaTree)).contains("Night shift"));
		// Signs back in so what runs after keeps the administrator's session.
		WebApp.signIn("admin", "admin");
	}
}

package com.callaria.dynabiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.carrier.web.menu.DropdownSupportMenu;
import com.callaria.carrier.web.menu.MenuItem;
import com.callaria.carrier.web.menu.SimpleMenuItem;
import com.callaria.carrier.web.menu.logic.MenuManager;
import com.callaria.carrier.web.menu.logic.MenuManagerFactory;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;

import com.callaria.component.attachedfile.AttachedFileFacade;
import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.io.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The jobs of the configurable business platform through the web app, as the administrator.
 */
public class DynabizJobsTest {
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/** a new module is listed under development, then in use; the built-in incident module stays hidden behind the licence */
	@Test
	public void aNewModuleShowsInTheMenuAndALicensedOneStaysHidden() throws Exception {
		WebApp.Response r = WebApp.post("/itsm/bizobject/biz.action", "command", "insert", "bizModule.id", "m_order", "bizModule.name", "订单",
				"bizModule.working", "1");
		assertTrue(r.body, r.body.contains("parent.addModuleMenu('m_order','\\u8BA2\\u5355')"));
		String menu = WebApp.get("/itsm/bizobject/biz.action").body;
		assertTrue(menu, menu.substring(menu.indexOf("开发中模块")).contains("<a href=\"biz.action?command=leftMenu&amp;bizModule.id=m_order"));
		// four default searchers and the fifth for the to-do tickets
		assertEquals(Integer.valueOf(5), db.queryForObject("select count(*) from dynabiz_searcher where moduleid = 'm_order'", Integer.class));

		WebApp.post("/itsm/bizobject/biz.action", "command", "insert", "bizModule.id", "incident", "bizModule.name", "事件");
		db.update("update dynabiz_bizmodule set status = '1' where id in ('m_order', 'incident')");
		menu = WebApp.get("/itsm/bizobject/biz.action").body;
		assertTrue(menu, menu.substring(0, menu.indexOf("开发中模块")).contains("<a href=\"biz.action?command=leftMenu&amp;bizModule.id=m_order"));
		assertFalse(menu, menu.contains("bizModule.id=incident"));
		String inUse = WebApp.get("/itsm/bizobject/biz.action?command=useModules").body;
		assertTrue(inUse, inUse.contains("bizModule.id=m_order") && !inUse.contains("bizModule.id=incident"));

		// the module is an ACM resource that its creator may view: the resource browser, the forms' home and the new ticket's
		// options list it
		String resources = WebApp.get("/itsm/acm/resourceManager!queryData.action?resType=BIZ_MODULE").body;
		assertTrue(resources, resources.contains("<td>订单</td>") && resources.contains("<span class=\"domain\">根域</span>"));
		String forms = WebApp.get("/itsm/bizform/formManage.action").body;
		assertTrue(forms, forms.contains("form.bizModuleId=m_order\">订单</a>"));
		String options = WebApp.get("/itsm/bizobject/biz.action?command=customTicketOptions").body;
		assertTrue(options, options.contains("<li>订单<ul>"));
	}

	/** a menu item added to the configuration file is read back, changed and removed */
	@Test
	public void menuItemsAreWrittenToTheMenuConfigurationAndReadBack() {
		MenuManager manager = MenuManagerFactory.getMenuManager();
		manager.removeMenuItem("t_menu");
		SimpleMenuItem item = new SimpleMenuItem("t_menu", "测试", "/bizobject/biz.action?command=leftMenu", false, "t_menu:itsm_bizModule:view");
		assertTrue(manager.addMenuItem("itil_service", null, item, true));
		assertFalse(manager.addMenuItem("itil_service", null, item, true));
		assertTrue(new File(System.getProperty("work.dir"), "conf/menu-config.xml").isFile());

		DropdownSupportMenu menu = (DropdownSupportMenu) manager.getMenu("itil_service");
		MenuItem read = menu.getDropMenuItem("t_menu");
		assertEquals("测试", read.getLabel());
		assertEquals("/bizobject/biz.action?command=leftMenu", read.getAction().getUrl());
		assertEquals("bizModules", menu.getFirstMenuItem().getId());

		assertTrue(manager.updateMenuItem(new SimpleMenuItem("t_menu", "测试2", "/x.action", false, null)));
		read = ((DropdownSupportMenu) manager.getMenu("itil_service")).getDropMenuItem("t_menu");
		assertEquals("测试2", read.getLabel());
		assertEquals("/x.action", read.getAction().getUrl());

		assertTrue(manager.removeMenuItem("t_menu"));
		assertTrue(((DropdownSupportMenu) manager.getMenu("itil_service")).getDropMenuItem("t_menu") == null);
	}

	/**
	 * A module with its class and form is set to use a process in its settings and released from its left menu once its
	 * process is ready: listed in use, its item in the menu configuration and in the home page's menu, the item opening the module's
	 * left menu with the module's id in each link
	 */
	@Test
	public void aModuleWithClassFormAndProcessIsReleasedIntoTheMenu() throws Exception {
		bizClass("mj22", "j22_order");
		String settings = WebApp.get("/itsm/bizobject/biz.action?command=load&bizModule.id=mj22").body;
		assertTrue(settings, settings.contains("<option value=\"0\" selected=\"selected\">否</option>"));
		designForm("mj22", "j22_order");
		WebApp.post("/itsm/bizobject/biz.action", "command", "update", "bizModule.id", "mj22", "bizModule.status", "0", "bizModule.titleColumn",
				"", "bizModule.name", "mj22", "bizModule.memo", "", "bizModule.sortNo", "0", "bizModule.working", "1");
		assertEquals("2: no process", "2", WorkflowConsoleTest.dwr("BizModuleFacade", "releaseBizModule", "mj22"));
		process("mj22");
		try {
			assertEquals("0", WorkflowConsoleTest.dwr("BizModuleFacade", "releaseBizModule", "mj22"));
			String menu = WebApp.get("/itsm/bizobject/biz.action").body;
			assertTrue(menu, menu.substring(0, menu.indexOf("开发中模块")).contains("bizModule.id=mj22"));
			assertTrue(FileUtils.readFileToString(new File(System.getProperty("work.dir"), "conf/menu-config.xml"), "UTF-8").contains(
					"<menu-item id=\"mj22\" label=\"mj22\" hidden=\"false\" permissions=\"mj22:itsm_bizModule:view\">"));
			String home = WebApp.get("/itsm/").body;
			String link = find("<a menuItemId='mj22' href='([^']+)'>mj22</a>", home);
			String left = WebApp.get(link).body;
			assertTrue(left, left.contains("<a href=\"biz.action?command=bizObjectList&amp;bizModule.id=mj22\">业务对象</a>"));
		} finally {
			MenuManagerFactory.getMenuManager().removeMenuItem("mj22");
		}
	}

	/**
	 * a module (its id without "_", which separates it from the class code in the fields' owner) with a business class (code)
	 * of two fields, title (text, 100) and amount (number), as the screens define them
	 */
	public static String bizClass(String module, String code) throws Exception {
		String known = db.queryForObject("select max(id) from dynabiz_bizclass where code = ?", String.class, code);
		if (known != null)
			return known;
		WebApp.post("/itsm/bizobject/biz.action", "command", "insert", "bizModule.id", module, "bizModule.name", module, "bizModule.working", "0");
		WebApp.Response saved = WebApp.post("/itsm/bizobject/bizObject.action", "command", "saveBizClass", "bizClass.code", code,
				"bizClass.name", code + "信息", "bizClass.bizModuleId", module);
		assertEquals(saved.body, 200, saved.status);
		String owner = "dynabiz_" + module + "_" + code;
		for (String[] f : new String[][] { { "title", "标题", "text", "100" }, { "amount", "金额", "number", "0" } }) {
			WebApp.Response field = WebApp.post("/itsm/dynamodel/createField.action", "forBizObject", "true", "ownerType", owner,
					"customField.ownerType", owner, "customField.code", f[0], "customField.label", f[1], "customField.type", f[2],
					"customField.maxLength", f[3]);
			assertEquals(field.body, 200, field.status);
		}
		return db.queryForObject("select id from dynabiz_bizclass where code = ?", String.class, code);
	}

	/** a business class gets its table, each field a column; its objects are of a class generated with a field each */
	@Test
	public void aBusinessClassGetsItsTableAndItsObjectsAGeneratedClass() throws Exception {
		String id = bizClass("mj23", "j23_order");
		assertEquals(Arrays.asList("ID:CHARACTER VARYING:64", "TITLE:CHARACTER VARYING:100", "AMOUNT:DECFLOAT:"), db.queryForList(
				"select column_name || ':' || data_type || ':' || character_maximum_length from information_schema.columns"
						+ " where table_name = 'DYNABIZ_BIZOBJ_J23_ORDER' order by ordinal_position", String.class));
		String page = WebApp.get("/itsm/bizobject/bizObject.action?bizClass.id=" + id).body;
		assertTrue(page, page.contains("<td>title</td><td>标题</td><td>text</td><td>100</td>"));

		BizObject obj = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode("j23_order").createBizObject();
		assertEquals("com.callaria.dynabiz.bizobject.mj23.entity.j23_order", obj.getClass().getName());
		assertEquals(AbstractBizObject.class, obj.getClass().getSuperclass());
		assertEquals(String.class, obj.getClass().getDeclaredField("title").getType());
		assertEquals(BigDecimal.class, obj.getClass().getDeclaredField("amount").getType());
	}

	/** the first match of the pattern's group in the text */
	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	/**
	 * the form designer's call (formEdit.jsp) through DWR: the form and, with cols > 0, a window of so many columns holding the
	 * components, each { label, class code, field code, display type or null, row, col }
	 */
	static String designer(String method, String formId, int cols, String[]... components) throws Exception {
		List<String> call = new ArrayList<String>(Arrays.asList("callCount", "1", "page", "/itsm/bizform/formManage!editForm.action",
				"httpSessionId", WebApp.cookie("JSESSIONID"), "scriptSessionId", "fd", "c0-scriptName", "ModelController", "c0-methodName",
				method, "c0-id", "0", "batchId", "0", "c0-param0", "string:" + formId));
		StringBuilder childs = new StringBuilder();
		for (int i = 0; i < components.length; i++) {
			String[] c = components[i];
			call.addAll(Arrays.asList("c0-e" + (2 * i + 1), "Object_FormPosition:{row:number:" + c[4] + ", col:number:" + c[5] + "}",
					"c0-e" + (2 * i + 2), "Object_FormComponent:{label:string:" + c[0] + ", bizClassVariableId:string:" + c[1]
							+ ", bizFieldId:string:" + c[2] + (c[3] == null ? "" : ", displayType:string:" + c[3]) + ", position:reference:c0-e"
							+ (2 * i + 1) + "}"));
			childs.append(i > 0 ? ", " : "").append("c").append(i).append(":reference:c0-e").append(2 * i + 2);
		}
		if (cols > 0)
			call.addAll(Arrays.asList("c0-e0", "Object_Object:{" + childs + "}", "c0-param1", "Object_FormWindow:{cols:number:" + cols
					+ ", childs:reference:c0-e0}"));
		String answer = WebApp.post("/itsm/dwr/call/plaincall/ModelController." + method + ".dwr", call.toArray(new String[0])).body;
		assertTrue(answer, answer.contains("_remoteHandleCallback('0','0',"));
		return answer;
	}

	/**
	 * A form of a module, the module's default, laid out in its designer (title, amount, the hidden id, the ticket's status and
	 * the extra components): the model the preview shows, then saved
	 */
	public static String designForm(String module, String code, String[]... extra) throws Exception {
		String edit = WebApp.post("/itsm/bizform/formManage.action", "command", "create", "form.name", code + "表单", "form.bizModuleId", module).body;
		String formId = find("name=\"form.id\" value=\"([^\"]+)\"", edit);
		WebApp.post("/itsm/bizform/formManage.action", "command", "update", "form.id", formId, "form.name", code + "表单", "form.bizModuleId",
				module, "form.defaultForm", "true");
		List<String[]> components = new ArrayList<String[]>(Arrays.asList(new String[][] { { "标题", code, "title", "required", "1", "1" },
				{ "金额", code, "amount", null, "1", "2" }, { "编号", code, "id", "hidden", "2", "1" },
				{ "状态", "processObject", "status", "readonly", "2", "2" } }));
		components.addAll(Arrays.asList(extra));
		String[][] window = components.toArray(new String[0][]);
		designer("updateCachedFormModel", formId, 2, window);
		designer("updateFormModel", formId, 2, window);
		return formId;
	}

	@Test
	public void aFormIsDesignedAndPreviewedWithTheFieldsOfItsModule() throws Exception {
		bizClass("mj24", "j24_order");
		String formId = designForm("mj24", "j24_order");
		String list = WebApp.get("/itsm/bizform/formManage.action?command=formJson&form.bizModuleId=mj24").body;
		assertTrue(list, list.contains("{\"id\":\"" + formId + "\",\"name\":\"j24_order表单\",\"bizModuleId\":\"mj24\",\"defaultForm\":true}"));
		String model = db.queryForObject("select formmodel from dynabiz_bizform where id = ?", String.class, formId);
		assertFalse(model.contains("<"));
		// the designer lists the fields of the form's classes and opens the saved model again
		String designer = WebApp.get("/itsm/bizform/formManage!editForm.action?form.id=" + formId).body;
		assertTrue(designer, designer.contains("<option value=\"j24_order.amount\">金额</option>")
				&& designer.contains("<option value=\"processObject.status\">状态</option>"));
		String window = designer("loadWindow", formId, 0);
		assertTrue(window, window.contains("new FormWindow()") && window.contains(".bizFieldId=\"amount\";") && window.contains(".col=2;"));

		String preview = WebApp.get("/itsm/bizform/formManage!preview.action?form.id=" + formId).body;
		assertTrue(preview, preview.contains(
				"<label class=\"dyna-label\">标题</label> <input type=\"text\" name=\"j24_order.title\" value=\"\" maxlength=\"100\"/>"));
		assertTrue(preview, preview.contains("<input type=\"hidden\" name=\"j24_order.id\""));
		assertTrue(preview, preview.contains("<span class=\"dyna-required\">*</span>"));
		assertTrue(preview.indexOf("j24_order.title") < preview.indexOf("j24_order.amount"));

		// a built-in form as the designer holds it, its range field empty
		designer("updateCachedFormModel", "bulletin_form", 1, new String[] { "发布范围", "bulletin", "bulletin_Range", null, "1", "1" });
		preview = WebApp.get("/itsm/bizform/formManage!preview.action?form.id=bulletin_form").body;
		assertTrue(preview, preview.contains("<label class=\"dyna-label\">发布范围</label>") && preview.contains("name=\"bulletin.bulletin_Range\""));
	}

	/** a ticket filled on the module's default form, changed after a step, its change log shown and exported */
	@Test
	public void aTicketIsFilledChangedAfterAStepAndItsChangeLogExported() throws Exception {
		bizClass("mj25", "j25_order");
		designForm("mj25", "j25_order");
		String blank = WebApp.get("/itsm/bizview/dynaForm.action?processObject.bizModuleId=mj25&newTicket=true").body;
		assertTrue(blank, blank.contains("name=\"j25_order.title\" value=\"\""));
		WebApp.Response filled = WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.bizModuleId", "mj25",
				"j25_order.title", "打印机坏了", "j25_order.amount", "12");
		assertEquals(filled.body, 200, filled.status);
		String ticket = db.queryForObject("select id from dynabiz_process_object where bizmoduleid = 'mj25'", String.class);
		String bizObj = db.queryForObject("select bizobjid from dynabiz_bizobject where processobjid = ?", String.class, ticket);
		assertEquals("打印机坏了", db.queryForObject("select title from dynabiz_bizobj_j25_order where id = ?", String.class, bizObj));

		String shown = WebApp.get("/itsm/bizview/dynaForm.action?processObject.id=" + ticket).body;
		assertTrue(shown, shown.contains("name=\"j25_order.title\" value=\"打印机坏了\""));
		assertTrue(shown, shown.contains("name=\"j25_order.id\" value=\"" + bizObj + "\""));
		// the ticket through its process's form (no task of it yet): read-only for the module's viewers
		String ticketForm = WebApp.get("/itsm/bizview/bizform.action?processObject.id=" + ticket).body;
		assertTrue(ticketForm, ticketForm.contains("<span class=\"dyna-value\">打印机坏了</span>"));

		// the step's log, as the ticket's process writes it; the change made after it is recorded under it
		ProcessObjectFacadeMgr.getInstance().getProcessLogFacade().log(
				ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(ticket), "处理", "提交");
		WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.id", ticket, "processObject.bizModuleId", "mj25",
				"j25_order.id", bizObj, "j25_order.title", "打印机修好了", "j25_order.amount", "12");
		assertEquals("打印机修好了", db.queryForObject("select title from dynabiz_bizobj_j25_order where id = ?", String.class, bizObj));

		String log = WebApp.get("/itsm/bizview/changeLog.action?command=changeLogJson&processObjId=" + ticket).body;
		assertTrue(log, log.startsWith("[{") && log.contains("{\"fieldName\":\"标题\",\"oldDisplay\":\"打印机坏了\",\"newDisplay\":\"打印机修好了\""));
		assertFalse(log, log.contains("},{"));
		WebApp.Response xls = WebApp.get("/itsm/bizview/changeLog.action?command=exportByProObj&processObjId=" + ticket);
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls.bytes)).getSheet(0);
		assertEquals("修改人", sheet.getCell(0, 0).getContents());
		assertEquals("系统管理员", sheet.getCell(0, 1).getContents());
		assertEquals("标题", sheet.getCell(1, 1).getContents());
		assertEquals("打印机坏了", sheet.getCell(2, 1).getContents());
		assertEquals("打印机修好了", sheet.getCell(3, 1).getContents());
	}

	/** a searcher built on a module finds its ticket by a field; archived, the ticket moves to the archive searcher and back; exported */
	@Test
	public void aSearcherFindsATicketThatIsArchivedRecoveredAndExported() throws Exception {
		bizClass("mj26", "j26_order");
		designForm("mj26", "j26_order");
		WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.bizModuleId", "mj26", "j26_order.title", "打印机坏了",
				"j26_order.amount", "12");
		WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.bizModuleId", "mj26", "j26_order.title", "网络断了",
				"j26_order.amount", "30");
		String printer = db.queryForObject("select o.id from dynabiz_process_object o, dynabiz_bizobject b, dynabiz_bizobj_j26_order t"
				+ " where b.processobjid = o.id and b.bizobjid = t.id and t.title = '打印机坏了'", String.class);

		assertEquals(200, WebApp.post("/itsm/bizsearcher/bizSearcher!saveSearcher.action", "bizSchObj.moduleId", "mj26", "bizSchObj.name",
				"按标题", "bizSchObj.searchUI", "j26_order@title$LIKE,j26_order@amount$BETWEEN", "bizSchObj.initParam",
				"j26_order@title$,j26_order@amount$$", "bizSchObj.listFields", "j26_order@title;j26_order@amount", "bizSchObj.queryForm", "1").status);
		String searcher = db.queryForObject("select id from dynabiz_searcher where moduleid = 'mj26' and name = '按标题'", String.class);
		String list = WebApp.get("/itsm/bizsearcher/bizSearcher!listBizSearchers.action?bizSchObj.moduleId=mj26").body;
		assertTrue(list, list.contains("\"name\":\"按标题\""));
		String edit = WebApp.get("/itsm/bizsearcher/bizSearcher!editSearcher.action?bizSchObj.id=" + searcher).body;
		assertTrue(edit, edit.contains("value=\"1\" checked=\"checked\"/>使用查询表单"));

		String define = WebApp.get("/itsm/bizsearcher/dynaSearch!query.action?moduleId=mj26&searcherId=" + searcher).body;
		assertTrue(define, define.contains("<label class=\"dyna-label\">标题</label> <input type=\"text\" name=\"j26_order.title\"")
				&& define.contains("name=\"j26_order.title_cId\" value=\"LIKE\""));
		assertTrue(define, define.contains("<th>标题</th><th>金额</th>"));

		String query = "/itsm/bizsearcher/dynaSearch!getData.action?moduleId=mj26&searcherId=" + searcher;
		String found = WebApp.get(query + "&j26_order.title=" + URLEncoder.encode("打印", "UTF-8") + "&j26_order.title_cId=LIKE").body.trim();
		assertEquals("[{\"id\":\"" + printer + "\",\"status\":\"\",\"values\":[\"打印机坏了\",\"12\"]}]", found);
		String byAmount = WebApp.get(query + "&j26_order.amount=20&j26_order.amount=40&j26_order.amount_cId=BETWEEN").body;
		assertTrue(byAmount, byAmount.contains("\"values\":[\"网络断了\",\"30\"]") && !byAmount.contains("打印机坏了"));

		String archive = db.queryForObject("select id from dynabiz_searcher where moduleid = 'mj26' and archievedtickets = '1'", String.class);
		WebApp.post("/itsm/bizsearcher/dynaSearch.action", "command", "archieve", "ticketIds", printer);
		assertFalse(WebApp.get(query).body.contains(printer));
		assertTrue(WebApp.get("/itsm/bizsearcher/dynaSearch!getData.action?moduleId=mj26&searcherId=" + archive).body.contains(printer));
		WebApp.post("/itsm/bizsearcher/dynaSearch.action", "command", "recover", "ticketIds", printer);
		assertTrue(WebApp.get(query).body.contains(printer));

		WebApp.Response xls = WebApp.get("/itsm/bizsearcher/dataExport!exportExcelData.action?moduleId=mj26&searcherId=" + searcher
				+ "&exportFileName=tickets&exportFileTitle=" + URLEncoder.encode("工单", "UTF-8"));
		assertEquals("application/vnd.ms-excel", xls.contentType);
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls.bytes)).getSheet(0);
		assertEquals("工单", sheet.getName());
		StringBuilder cells = new StringBuilder();
		for (int r = 0; r < sheet.getRows(); r++)
			for (jxl.Cell c : sheet.getRow(r))
				cells.append(c.getContents()).append('|');
		assertTrue(cells.toString(), cells.indexOf("打印机坏了") > 0 && cells.indexOf("网络断了") > 0 && cells.indexOf("|标题|") > 0);
		assertTrue(cells.toString(), cells.indexOf("|30|") > 0 && cells.indexOf("E+") < 0);
		assertTrue("the copyright line under it", cells.indexOf("|版权所有 © 保留一切权利|") > 0);
	}

	/** a field that was empty and is filled after a step is recorded in the change log, from empty to its value */
	@Test
	public void aFieldFilledAfterAStepIsRecordedInTheChangeLog() throws Exception {
		bizClass("mj46c", "j46c_order");
		designForm("mj46c", "j46c_order");
		WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.bizModuleId", "mj46c", "j46c_order.title", "打印机坏了");
		String ticket = db.queryForObject("select id from dynabiz_process_object where bizmoduleid = 'mj46c'", String.class);
		String bizObj = db.queryForObject("select bizobjid from dynabiz_bizobject where processobjid = ?", String.class, ticket);
		ProcessObjectFacadeMgr.getInstance().getProcessLogFacade().log(
				ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade().loadProcessObject(ticket), "处理", "提交");
		WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.id", ticket, "processObject.bizModuleId", "mj46c",
				"j46c_order.id", bizObj, "j46c_order.title", "打印机坏了", "j46c_order.amount", "20");
		String log = WebApp.get("/itsm/bizview/changeLog.action?command=changeLogJson&processObjId=" + ticket).body;
		assertTrue(log, log.contains("{\"fieldName\":\"金额\",\"oldDisplay\":\"\",\"newDisplay\":\"20\""));
	}

	/** a number searched as "12 or 30" is one value of the number field, not two conditions that match every ticket */
	@Test
	public void aNumberSearchedWithWordsIsOneValue() throws Exception {
		bizClass("mj46s", "j46s_order");
		designForm("mj46s", "j46s_order");
		for (String[] t : new String[][] { { "打印机坏了", "12" }, { "网络断了", "45" } })
			WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.bizModuleId", "mj46s", "j46s_order.title", t[0],
					"j46s_order.amount", t[1]);
		WebApp.post("/itsm/bizsearcher/bizSearcher!saveSearcher.action", "bizSchObj.moduleId", "mj46s", "bizSchObj.name", "按金额",
				"bizSchObj.searchUI", "j46s_order@amount$EQ", "bizSchObj.initParam", "j46s_order@amount$", "bizSchObj.listFields",
				"j46s_order@title;j46s_order@amount", "bizSchObj.queryForm", "1");
		String searcher = db.queryForObject("select id from dynabiz_searcher where moduleid = 'mj46s' and name = '按金额'", String.class);
		String query = "/itsm/bizsearcher/dynaSearch!getData.action?moduleId=mj46s&searcherId=" + searcher + "&j46s_order.amount_cId=EQ";
		assertTrue(WebApp.get(query + "&j46s_order.amount=45").body.contains("\"values\":[\"网络断了\",\"45\"]"));
		String found = WebApp.get(query + "&j46s_order.amount=" + URLEncoder.encode("12 or 30", "UTF-8")).body;
		assertFalse(found, found.contains("网络断了"));
	}

	/** the module's process, ready: one step for the administrator */
	static void process(String module) throws Exception {
		WorkflowConsoleTest.upload(WorkflowConsoleTest.process(module, module, "handle", "处理", "<actor type=\"user\" value=\"id_admin\"/>")
				.replace("<process id=\"" + module + "\"", "<process id=\"" + module + "\" type=\"" + module + "\""));
		WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", module, "false");
	}

	/** a file uploaded on a ticket's form is listed on the ticket and downloads with its bytes */
	@Test
	public void aFileUploadedOnATicketsFormIsListedOnItAndDownloads() throws Exception {
		bizClass("mj73", "j73_order");
		designForm("mj73", "j73_order");
		File folder = new File(AttachedFileFacade.BASEDIR, "mj73.attachFile");
		FileUtils.deleteDirectory(folder);
		byte[] log = "打印机日志\n\u0000\u00ff".getBytes("UTF-8");
		try {
			WebApp.postFile("/itsm/bizview/dynaForm.action", "__up_mj73.attachFile", "日志.txt", log, "method:submitForm", "1",
					"processObject.bizModuleId", "mj73", "j73_order.title", "打印机坏了");
			String ticket = db.queryForObject("select id from dynabiz_process_object where bizmoduleid = 'mj73'", String.class);
			String shown = WebApp.get("/itsm/bizview/dynaForm.action?processObject.id=" + ticket).body;
			String path = find("<a href=\"[^\"]*/itsm/+(_uploadedFiles_/mj73.attachFile/)日志.txt\">日志.txt</a>", shown);
			WebApp.Response file = WebApp.get("/itsm/" + path + URLEncoder.encode("日志.txt", "UTF-8"));
			assertEquals(200, file.status);
			assertArrayEquals(log, file.bytes);
		} finally {
			FileUtils.deleteDirectory(folder);
		}
	}

	/** the example's query of a custom field shows its condition with the value as typed (the action names no charset) */
	@Test
	public void theExampleQueryShowsTheValueAsTyped() throws Exception {
		WebApp.post("/itsm/dynamodel/createField.action", "ownerType", "j21_query", "customField.code", "name", "customField.label", "名称",
				"customField.type", "text");
		String form = WebApp.get("/itsm/dynamodel/exampleUsage.action?command=inputQueryData&ownerType=j21_query").body;
		String field = find("<input type=\"text\" name=\"([^\"]+)\"", form);
		String sql = WebApp.post("/itsm/dynamodel/exampleUsage.action", "ownerType", "j21_query", "ownerId", "", "command", "query", field, "名1").body;
		assertTrue(sql, sql.contains("v.string_value like '%名1%'"));
	}

	/**
	 * A field flagged for templates on its field form is kept by a template saved from a new ticket's form ("存为模板") and
	 * filled from it ("使用模板"); the others are not
	 */
	@Test
	public void aTemplateFillsTheFieldFlaggedForTemplates() throws Exception {
		bizClass("mj25t", "j25t_order");
		String owner = "dynabiz_mj25t_j25t_order";
		assertTrue(WebApp.get("/itsm/dynamodel/createField.action?forBizObject=true&ownerType=" + owner).body.contains(
				"<input type=\"checkbox\" name=\"customField.templetUsed\" value=\"true\"/>用于模板"));
		WebApp.post("/itsm/dynamodel/createField.action", "forBizObject", "true", "ownerType", owner, "customField.ownerType", owner,
				"customField.code", "place", "customField.label", "地点", "customField.type", "text", "customField.maxLength", "50",
				"customField.templetUsed", "true");
		String formId = designForm("mj25t", "j25t_order", new String[] { "地点", "j25t_order", "place", null, "3", "1" });
		process("mj25t");
		// the module's template type and a template, from the code screens
		WebApp.post("/itsm/bizcodemgr/codeAction.action", "command", "addType", "ds.dsBusinessName", "mj25t_templet", "ds.dsLabel", "报修模板",
				"ds.module", "mj25t");
		WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", "ds.dsBusinessName", "mj25t_templet", "parentCode", "", "ds.dsLabel", "三楼打印机");
		String templet = db.queryForObject("select ds_id from biz_code where ds_business_name = 'mj25t_templet' and ds_label = '三楼打印机'", String.class);

		String blank = WebApp.get("/itsm/bizview/bizform.action?processObject.bizModuleId=mj25t&task.processName=mj25t").body;
		assertTrue(blank, blank.contains("<option value=\"" + templet + "\">三楼打印机</option>"));
		String[] form = { "form.id", formId, "processObject.id", "", "processObject.bizModuleId", "mj25t", "task.processName", "mj25t",
				"task.startStatus", "", "task.taskId", "", "templet.id", templet };
		List<String> saved = new ArrayList<String>(Arrays.asList(form));
		saved.addAll(Arrays.asList("command", "updateTemplet", "j25t_order.title", "打印机卡纸", "j25t_order.place", "三楼"));
		WebApp.post("/itsm/bizview/bizform.action", saved.toArray(new String[0]));
		List<String> used = new ArrayList<String>(Arrays.asList(form));
		used.addAll(Arrays.asList("command", "useTemplet", "j25t_order.title", "", "j25t_order.place", ""));
		String filled = WebApp.post("/itsm/bizview/bizform.action", used.toArray(new String[0])).body;
		assertTrue(filled, filled.contains("name=\"j25t_order.place\" value=\"三楼\""));
		assertTrue(filled, filled.contains("name=\"j25t_order.title\" value=\"\""));
	}
}

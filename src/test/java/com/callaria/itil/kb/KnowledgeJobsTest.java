/*
 * Drives the knowledge base over HTTP as the signed-in administrator, checking each step both in
 * the returned pages and directly in the database through a JdbcTemplate on the app's data source.
 * The public helpers category and write post the code screen and the knowledge form, then read the
 * new ids back by label or title; KnowledgeRulesTest reuses them together with start. The single
 * test runs in order: the refused home page, a new category, the home and blank form, writing,
 * auditing on the audit form, a comment through the facade, then search, the list by category, the
 * statistics and the Excel export read with jxl.
 */
package com.callaria.itil.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.IncidentJobsTest;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.itil.kb.bean.impl.KnowledgeCommentBean;
import com.callaria.itil.kb.logic.KnowledgeBaseFacade;
import com.callaria.itil.kb.logic.KnowledgeBaseFacadeMgr;
import com.callaria.itil.rota.RotaJobsTest;
import com.callaria.test.WebApp;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.sql.DataSource;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The knowledge base, as the administrator. The licence refuses Knowledge Management, so its permissions are gone and
 * the knowledge base's home answers noPurview; the jobs are tried where the actions let them through, the comment through
 * the facade.
 */
public class KnowledgeJobsTest {
	/**
	 * Set in start; the helpers need it, so start must run before them.
	 */
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		// The data source is the application context's bean named dataSource, so these queries see
		// the rows the web requests wrote.
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	static WebApp.Response ok(WebApp.Response r) {
		// The body is the failure message, so a failed request shows the page it returned.
		assertEquals(r.body, 200, r.status);
		return r;
	}

	/** a top knowledge category added on the code screen (its ACM resource registered under the categories' root); its id */
	public static String category(String label) throws Exception {
		// An empty parentCode makes a top category; queryForObject throws unless exactly one row
		// matches, so a label used twice in that business name fails.
		ok(WebApp.post("/itsm/bizcodemgr/codeAction!addCode.action", "ds.dsBusinessName", "knowledgeBase_category", "parentCode", "", "ds.dsLabel",
				label));
		return db.queryForObject("select ds_id from biz_code where ds_business_name = 'knowledgeBase_category' and ds_label = ?", String.class, label);
	}

	/** a knowledge written on the module's default form; its ticket (process object) id */
	public static String write(String title, String categoryId, String content) throws Exception {
		// audit_status 2 is the submitted state that the audit list and KnowledgeRulesTest's
		// counts work with.
		ok(WebApp.post("/itsm/kb/kbAction.action", "method:submitForm", "1", "processObject.bizModuleId", "kb", "knowledge.title", title,
				"knowledge.category", categoryId, "knowledge.content", content, "knowledge.audit_status", "2", "knowledge.accessControl", "0"));
		// Joins the knowledge row to its business object and returns the process object id, which
		// the later URLs and the audit and comment tables use as the knowledge's id.
		return db.queryForObject("select b.processobjid from dynabiz_bizobj_knowledge k, dynabiz_bizobject b where b.bizobjid = k.id and k.title = ?",
				String.class, title);
	}

	@Test
	public void anArticleIsWrittenAuditedCommentedFoundAndCounted() throws Exception {
		assertTrue(WebApp.get("/itsm/kb/knowledge.action").body.contains("没有权限访问该页面"));

		// The category's id comes back from the database, so the links and options below are
		// checked against the real id.
		String network = category("网络故障");
		String home = ok(WebApp.get("/itsm/kb/knowledge.action?command=home")).body;
		assertTrue(home, home.contains("knowledge.category=" + network + "\">网络故障</a>"));
		String blank = ok(WebApp.get("/itsm/kb/kbAction.action?processObject.bizModuleId=kb&newTicket=true")).body;
		assertTrue(blank, blank.contains("name=\"knowledge.title\"") && blank.contains("<option value=\"" + network + "\">网络故障</option>"));
		String ticket = write("交换机端口闪断", network, "更换光模块后交换机端口不再闪断");
		// The knowledge row is keyed by the business object id, not by the ticket id, so the
		// creator is read through that id.
		String id = db.queryForObject("select bizobjid from dynabiz_bizobject where processobjid = ?", String.class, ticket);
		assertEquals("id_admin", db.queryForObject("select creator from dynabiz_bizobj_knowledge where id = ?", String.class, id));
		// found in the audit list and among my knowledge: the category the administrator added is his to view
		String tasks = ok(WebApp.get("/itsm/kb/knowledge.action?command=auditTaskJson")).body;
		assertTrue(tasks, tasks.contains("\"title\":\"交换机端口闪断\""));
		String mine = ok(WebApp.get("/itsm/kb/knowledge.action?command=myCreateJson")).body;
		assertTrue(mine, mine.contains("\"title\":\"交换机端口闪断\""));

		// the audit form: its hidden fields, the status chosen (which it copies to the audit's on submit) and the opinion
		String form = ok(WebApp.get("/itsm/kb/kbAction.action?form.id=kb_audit_form&processObject.id="
				+ RotaJobsTest.find("\"processObjectId\":\"([^\"]+)\",\"title\":\"交换机端口闪断\"", tasks))).body;
		// The form's own action URL is read from the page, and formFields keeps the page's hidden
		// fields while setting the status both on the audit and on the knowledge.
		ok(WebApp.post(RotaJobsTest.find("<form action=\"([^\"]+)\"", form), IncidentJobsTest.formFields(form, "knowledgeAudit.status", "3",
				"knowledge.audit_status", "3", "knowledgeAudit.opinion", "同意签发")));
		assertEquals("3", db.queryForObject("select audit_status from dynabiz_bizobj_knowledge where id = ?", String.class, id));
		// The audit row is keyed by the ticket id in kb_id.
		assertEquals("id_admin", db.queryForObject("select auditor from itil_kb_audit where kb_id = ?", String.class, ticket));

		KnowledgeBaseFacade kb = KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade();
		KnowledgeComment comment = new KnowledgeCommentBean();
		comment.setKbId(ticket);
		comment.setRemarker("id_admin");
		comment.setRemarkerName("系统管理员");
		comment.setRemark("有用");
		comment.setScore(4);
		// Inserted through the facade rather than a web request.
		kb.insertComment(comment);
		String view = ok(WebApp.get("/itsm/kb/knowledge.action?command=view&knowledge.id=" + ticket)).body;
		// The view lists the comment (score 4) and the audit (status 3 with its opinion) in the
		// same kind of row.
		assertTrue(view, view.contains("<td>系统管理员</td><td>4</td><td>有用</td>") && view.contains("<td>系统管理员</td><td>3</td><td>同意签发</td>"));

		// The keyword comes from the content, not the title, and is URL-encoded as UTF-8.
		String found = ok(WebApp.get("/itsm/kb/knowledge.action?command=contentSearchKb&knowledge.keyWords=" + URLEncoder.encode("光模块", "UTF-8"))).body;
		assertTrue(found, found.contains("processObject.id=" + ticket + "\">交换机端口闪断</a>"));
		String byType = ok(WebApp.get("/itsm/kb/knowledge.action?command=listByType&json=true&knowledge.category=" + network)).body;
		// With one comment scoring 4 the grade is 4/1 = 4.
		assertTrue(byType, byType.contains("\"title\":\"交换机端口闪断\"") && byType.contains("\"reliability\":4"));

		String stat = ok(WebApp.get("/itsm/kb/kbStat.action?command=statJson&statType=creator")).body;
		assertTrue(stat, stat.contains("\"creatorName\":\"系统管理员\""));
		WebApp.Response xls = ok(WebApp.get("/itsm/kb/kbStat!exportData.action?statType=creator"));
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls.bytes)).getSheet(0);
		Cell head = sheet.findCell("创建人"), column = sheet.findCell("网络故障"), admin = sheet.findCell("系统管理员");
		assertEquals(head.getRow(), column.getRow());
		// The cell where the category's column meets the administrator's row counts his one
		// article.
		assertEquals("1", sheet.getCell(column.getColumn(), admin.getRow()).getContents());
	}
}

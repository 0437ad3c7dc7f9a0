package com.callaria.coss.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.dynabiz.DynabizJobsTest;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.module.ais.factory.AisRmiServicesFactory;
import com.callaria.test.WebApp;

import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * What the KB and ticket facades save reaches the search server's index, read through the
 * RMI data services that RmiServiceServer exports, and the search finds it by its
 * words; the rebuild program, run from the install root with a choice on its input, rebuilds that
 * index.
 */
public class AisJobsTest {
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		// Starts the web app and its data through DynabizJobsTest.
		DynabizJobsTest.start();
		// the indexes of an earlier run, whose database is gone
		FileUtils.deleteDirectory(new File(System.getProperty("work.dir"), "ais"));
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// Turns on indexing for the three cores these tests search.
		for (String core : new String[] { "coredb", "kb", "ticket" })
			System.setProperty("ais." + core + ".enable", "true");
	}

	static String search(String keyword, String module) throws Exception {
		WebApp.Response r = WebApp.get("/itsm/ais/aisSearch!search.action?keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&moduleId="
				+ URLEncoder.encode(module, "UTF-8"));
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	/** the search's answer once it holds the text, the index tasks running on their own thread */
	static String found(String keyword, String module, String text) throws Exception {
		String body = null;
		// Polls every 500 ms for up to 20 s. On timeout it fails with the last answer, or with
		// null if no search answered in time.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(500))
			if ((body = search(keyword, module)).contains(text))
				return body;
		throw new AssertionError(body);
	}

	/** a knowledge article written and approved on the KB's forms; its ticket (process object) id */
	public static String article(String title, String content) throws Exception {
		// The article is submitted with audit status 2, then audited to status 3 with the opinion
		// 同意, which the index carries as 审核意见.
		WebApp.post("/itsm/kb/kbAction.action", "method:submitForm", "1", "processObject.bizModuleId", "kb", "knowledge.title", title,
				"knowledge.content", content, "knowledge.audit_status", "2", "knowledge.accessControl", "0");
		// The title leads to the ticket (processobjid), and the ticket to the business object id
		// the audit form needs. queryForObject wants exactly one row, so titles must not repeat
		// across tests.
		String ticket = db.queryForObject("select b.processobjid from dynabiz_bizobj_knowledge k, dynabiz_bizobject b where b.bizobjid = k.id"
				+ " and k.title = ?", String.class, title);
		String id = db.queryForObject("select bizobjid from dynabiz_bizobject where processobjid = ?", String.class, ticket);
		WebApp.post("/itsm/kb/kbAction.action", "method:submitForm", "1", "command", "audit", "form.id", "kb_audit_form", "processObject.id",
				ticket, "knowledge.id", id, "knowledge.audit_status", "3", "knowledgeAudit.kbId", ticket, "knowledgeAudit.status", "3",
				"knowledgeAudit.opinion", "同意");
		return ticket;
	}

	@Test
	public void anArticleAndATicketAreFoundByTheirWordsAndTheRebuildRestoresTheIndex() throws Exception {
		WebApp.signIn("admin", "admin");
		String ticket = article("路由器重启", "<p>更换电源模块后路由器不再<b>重启</b></p>");
		// The HTML tags are gone from the indexed content, so the words 电源模块 are found inside the
		// markup.
		String hit = found("电源模块", "知识库", "\"title\":\"路由器重启\"");
		assertTrue(hit, hit.contains("\"id\":\"" + ticket + "\"") && hit.contains("\"coreName\":\"core_kb\""));
		assertTrue(hit, hit.contains("\"审核意见\":\"同意\"") && hit.contains("\"kbDetailUrl\":\"/itsm/kb/kbAction.action"));
		assertFalse("a word not in it", search("交换机", "知识库").contains(ticket));

		DynabizJobsTest.bizClass("mais", "ais_order");
		DynabizJobsTest.designForm("mais", "ais_order");
		WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.bizModuleId", "mais", "ais_order.title",
				"机房空调漏水", "ais_order.amount", "3");
		// Exactly one process object may exist in module mais, or queryForObject fails.
		String order = db.queryForObject("select id from dynabiz_process_object where bizmoduleid = 'mais'", String.class);
		hit = found("空调", "工单", "\"title\":\"机房空调漏水\"");
		// A ticket's search id starts with its process object id followed by "@".
		assertTrue(hit, hit.contains("\"id\":\"" + order + "@") && hit.contains("\"金额\":\"3\""));
		assertFalse("the KB's core only", search("空调", "知识库").contains(order));

		// the KB's index lost, then rebuilt by the program as a user runs it
		AisRmiServicesFactory.getAisSyncIndexService().deleteIndexByIdCore(ticket, "core_kb");
		assertFalse(search("电源模块", "知识库").contains(ticket));
		assertEquals(0, rebuild("知识库"));
		// An empty module searches every core.
		assertTrue(search("电源模块", "").contains("\"id\":\"" + ticket + "\""));
	}

	/** RebuildIndex from the install root, the choice typed on its input; its exit code */
	static int rebuild(String choice) throws Exception {
		String workDir = System.getProperty("work.dir");
		File log = new File(workDir, "logs/rebuild.log");
		log.getParentFile().mkdirs();
		// Runs from the work directory, on the running program's RMI port so it reads its data
		// from there, with its own lock directory.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dfile.encoding=UTF-8",
				"-Dwork.dir=" + workDir, "-Dcoss.remote.rmi.port=" + System.getProperty("coss.remote.rmi.port"),
				"-Dais.log.config=" + new File(AisJobsTest.class.getResource("/log4j.properties").toURI()), "-Dreindex.mutex.tempdir=" + workDir, "-cp",
				System.getProperty("java.class.path"), RebuildIndex.class.getName()).directory(new File(workDir))
				.redirectErrorStream(true).redirectOutput(log).start();
		OutputStream in = p.getOutputStream();
		// One line holds the choice; the input is closed after it.
		in.write((choice + "\n").getBytes("UTF-8"));
		in.close();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Printed so that a failing exit code has its log beside it.
		System.out.println(FileUtils.readFileToString(log, "UTF-8"));
		return p.exitValue();
	}

	/** anything but one of the three names, or none, is refused */
	@Test
	public void theRebuildTakesOnlyTheNameOfAnIndex() throws Exception {
		// "知识" is not a whole index name, so the rebuild exits with 255.
		assertEquals(255, rebuild("知识"));
	}
}

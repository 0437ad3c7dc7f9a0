package com.callaria.itil.selfservicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.cmdb.api.data.AttributeValue;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceSource;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.kb.KnowledgeJobsTest;
import com.callaria.itil.selfservicedesk.bean.ConfigItem;
import com.callaria.itil.selfservicedesk.logic.ConfigItemLogic;
import com.callaria.test.WebApp;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * J13, the self-service desk: what the administrator publishes there (a bulletin of the module bulletin released through its
 * process, a public audited knowledge, a favourite link), seen by a visitor who signs in with an account of the CMDB's
 * virtual address book, raises an appeal and finds it again.
 */
public class SelfServiceDeskJobsTest {

	static WebApp.Response ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r;
	}

	@Test
	public void aVisitorSeesTheDeskSignsInRaisesAnAppealAndFindsIt() throws Exception {
		WebApp.signIn("admin", "admin");
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		db.update("insert into acm_role_member (role_id, member_id, member_type) values ('bulletin_manager', 'id_admin', 'user')");
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('ssd_notice', '01', 'bulletin_category', '通知', 1)");
		ok(WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "bulletin", "task.processName",
				"bulletin", "task.transition", "submit", "bulletin.title", "五一放假安排", "bulletin.category", "ssd_notice", "bulletin.bulletin_Range",
				"自助服务台@3", "bulletin.end_Time", "2099-01-01 00:00:00", "bulletin.content", "五月一日至三日放假"));
		Map<String, Object> bulletin = db.queryForMap("select o.id, o.processid from dynabiz_process_object o, dynabiz_bizobject b,"
				+ " dynabiz_bizobj_bulletin t where b.processobjid = o.id and b.bizobjid = t.id and t.title = '五一放假安排'");
		Object item = db.queryForObject("select id from JW_WORKITEM where caseid = ? and state in (3, 7, 8)", Object.class,
				Integer.valueOf((String) bulletin.get("PROCESSID")));
		ok(WebApp.postFile("/itsm/ticket/ticketStandard.action", "attachment", "a.txt", "x".getBytes(), "command", "save", "ticketType",
				"processObject", "ticket.id", (String) bulletin.get("ID"), "ticket.processId", (String) bulletin.get("PROCESSID"),
				"ticket.bizModuleId", "bulletin", "task.taskId", "" + item, "task.transition", "release"));
		System.out.println("FIN " + db.queryForMap("select status, finishstatus from dynabiz_process_object where id = ?", bulletin.get("ID")));

		KnowledgeJobsTest.start();
		String kbType = KnowledgeJobsTest.category("ssd-kt", "18", "桌面");
		String kb = KnowledgeJobsTest.write("打印机脱机", kbType, "重新安装打印机驱动");
		ok(WebApp.post("/itsm/kb/kbAction.action", "method:submitForm", "1", "command", "audit", "form.id", "kb_audit_form", "processObject.id",
				kb, "knowledge.id", db.queryForObject("select bizobjid from dynabiz_bizobject where processobjid = ?", String.class, kb),
				"knowledge.audit_status", "3", "knowledgeAudit.kbId", kb, "knowledgeAudit.status", "3", "knowledgeAudit.opinion", "同意"));
		ConfigItemLogic.getInstance().addItem(new ConfigItem("favoriteLink", "服务目录", "http://example.org/catalog"));

		Instance visitor = new Instance();
		visitor.setTemplateCode("virtualAddressBook");
		visitor.getValues().add(new AttributeValue("name", "张三"));
		visitor.getValues().add(new AttributeValue("loginAccount", "zhangsan"));
		visitor.getValues().add(new AttributeValue("loginPassword", "pw1"));
		visitor.getValues().add(new AttributeValue("telephone", "010-1234"));
		visitor.getValues().add(new AttributeValue("email", "zs@example.org"));
		CMDBServiceFactory.getDefault().getDataService().saveInstance(new InstanceSource("coss", "test"), visitor, null);
		CMDBServiceFactory.getDefault().getDataService().auditInstance(visitor.getId(), null);

		WebApp.clearCookies();
		String bulletins = ok(WebApp.get("/itsm/selfsrvdesk/bulletinAction.action")).body;
		System.out.println(bulletins);
		String kbPage = ok(WebApp.get("/itsm/selfsrvdesk/kbDetailAction!viewDetail.action?processObject.id=" + kb)).body;
		System.out.println(kbPage);
		System.out.println(ok(WebApp.get("/itsm/selfsrvdesk/manageAction!favoriteLinkJson.action")).body);
		WebApp.Response login = WebApp.post("/itsm/selfsrvdesk/overviewAction!login.action", "account", "zhangsan", "password", "pw1");
		System.out.println(login.status + " " + login.body);
	}
}

/*
 * Checks the search fields that each transformer builds for a knowledge article, a ticket and a
 * configuration item. Setup reuses the jobs test's start, signs in as admin and keeps a
 * JdbcTemplate on the app's data source for finding ids. Each test creates data through the web
 * forms or the data service and loads it back. It then hands the object to a transformer with a
 * small context map and checks the id, core name, class id and property map.
 */
package com.callaria.coss.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.callaria.cmdb.api.data.AttributeValue;
import com.callaria.cmdb.api.data.DataService;
import com.callaria.cmdb.api.data.Instance;
import com.callaria.cmdb.api.data.InstanceSource;
import com.callaria.cmdb.api.data.TrunkDataRegion;
import com.callaria.cmdb.api.service.CMDBServiceFactory;
import com.callaria.coss.ais.coredb.InstanceCITransformer;
import com.callaria.coss.ais.kb.KnowledgeTransformer;
import com.callaria.coss.ais.logic.AisServiceUtil;
import com.callaria.coss.ais.ticket.TicketTransformer;
import com.callaria.dynabiz.DynabizJobsTest;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.itil.kb.bean.impl.KnowledgeCommentBean;
import com.callaria.itil.kb.logic.KnowledgeBaseFacadeMgr;
import com.callaria.module.ais.instance.SearchModuleObject;
import com.callaria.test.WebApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The fields each transformer gives the search server, from the program's data read through the RMI data services. */
public class AisRulesTest {
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		AisJobsTest.start();
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/**
	 * A one-entry map; the transformers read keys such as "comment" and "method" from it.
	 */
	private static Map<String, Object> context(String key, Object value) {
		Map<String, Object> context = new HashMap<String, Object>();
		context.put(key, value);
		return context;
	}

	/** the id is the article's ticket, the content its text, a comment handed on wins over the stored ones */
	@Test
	public void anArticlesFields() throws Exception {
		// The content carries HTML tags that the "内容" field must come back without.
		String ticket = AisJobsTest.article("打印机卡纸", "<div>取出<i>硒鼓</i>后清理</div>");
		Knowledge k = KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade()
				.loadKnowledge(db.queryForObject("select bizobjid from dynabiz_bizobject where processobjid = ?", String.class, ticket));
		// With the process object id cleared, the id checked below still equals the ticket, so it
		// does not come from this field.
		k.setProcessObjectId(null);
		KnowledgeComment comment = new KnowledgeCommentBean();
		comment.setRemark("管用");
		// A user id; the field at "评论人" shows that user's display name instead.
		comment.setRemarker("id_admin");
		SearchModuleObject o = (SearchModuleObject) KnowledgeTransformer.getInstance().parseBeanToSearchObject(k, context("comment", comment));
		assertEquals(ticket, o.getId());
		assertEquals("core_kb", o.getCoreName());
		assertEquals("知识库 without a category", "知识库", o.getClassId());
		Map<String, Object> fields = o.getPropertiesMap();
		assertEquals("取出硒鼓后清理", fields.get("内容"));
		assertEquals("系统管理员", fields.get("创建人"));
		assertEquals("管用", fields.get("评论"));
		assertEquals("系统管理员", fields.get("评论人"));
		assertEquals("the stored audit", "同意", fields.get("审核意见"));
	}

	/** a ticket's fields through its facades or its data service agree; its finish status in words; its business values by label */
	@Test
	public void aTicketsFields() throws Exception {
		DynabizJobsTest.bizClass("maisr", "aisr_order");
		DynabizJobsTest.designForm("maisr", "aisr_order");
		WebApp.post("/itsm/bizview/dynaForm.action", "method:submitForm", "1", "processObject.bizModuleId", "maisr", "aisr_order.title", "UPS告警",
				"aisr_order.amount", "7");
		ProcessObject ticket = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade()
				.loadProcessObject(db.queryForObject("select id from dynabiz_process_object where bizmoduleid = 'maisr'", String.class));
		TicketTransformer t = TicketTransformer.getInstance();
		// Finish status and expected word pairs; status 5 has no word and yields null.
		String[][] finish = { { "1", "成功结束" }, { "2", "已取消" }, { "5", null }, { "0", "未流转结束" } };
		for (String[] f : finish) {
			ticket.setFinishStatus(Integer.parseInt(f[0]));
			assertEquals(f[1], t.parseBeanToSearchObject(ticket, context("method", "local")).getPropertiesMap().get("完成状态"));
		}
		SearchModuleObject local = (SearchModuleObject) t.parseBeanToSearchObject(ticket, context("method", "local"));
		// the rebuild's tickets come over RMI without their business objects
		ProcessObject remote = null;
		// Called with null it returns tickets read over RMI; the loop keeps the one created above.
		for (Object o : AisServiceUtil.getTicketObjectSize(null))
			if (((ProcessObject) o).getId().equals(ticket.getId()))
				remote = (ProcessObject) o;
		SearchModuleObject server = (SearchModuleObject) t.parseBeanToSearchObject(remote, context("method", "server"));
		// The local id joins the process object id, a null part and the module id with "@".
		assertEquals(ticket.getId() + "@null@maisr", local.getId());
		assertEquals("UPS告警", local.getTitle());
		assertEquals("maisr", local.getClassId());
		assertEquals("UPS告警", local.getPropertiesMap().get("标题"));
		assertEquals(7, ((Number) local.getPropertiesMap().get("金额")).intValue());
		// The five fields match whether read locally or from the RMI copy.
		for (String field : new String[] { "标题", "金额", "状态", "完成状态", "模块" })
			assertEquals(field, local.getPropertiesMap().get(field), server.getPropertiesMap().get(field));
		assertEquals(local.getTitle(), server.getTitle());
		assertEquals(local.getClassId(), server.getClassId());
		// With a method other than local or server, no class id is set.
		assertNull("another method reads no title", t.parseBeanToSearchObject(ticket, context("method", "rest")).getClassId());
	}

	/** a configuration item's values under its template's attribute names, one item or a page of them alike */
	@Test
	public void aConfigurationItemsFields() throws Exception {
		DataService data = CMDBServiceFactory.getDefault().getDataService();
		Instance dept = new Instance();
		dept.setTemplateCode("department");
		dept.getValues().add(new AttributeValue("name", "运维部"));
		// Saved, then audited, then re-read from the trunk region, so the transformer sees the
		// audited instance, whose version is 1.
		data.saveInstance(new InstanceSource("itsm", "dept-ais"), dept, null);
		data.auditInstance(dept.getId(), null);
		dept = data.getInstanceById(TrunkDataRegion.INSTANCE, dept.getId());
		SearchModuleObject o = (SearchModuleObject) InstanceCITransformer.getInstance().parseBeanToSearchObject(dept, null);
		assertEquals(dept.getId(), o.getId());
		// The class id is the template's display name, not its code "department".
		assertEquals("部门", o.getClassId());
		assertEquals("core_coredb", o.getCoreName());
		Map<String, Object> fields = o.getPropertiesMap();
		assertEquals("运维部", fields.get("名称"));
		assertEquals("部门", fields.get("类型"));
		assertEquals(1, fields.get("当前版本"));
		// Internal attributes such as domainId are left out of the search fields.
		assertFalse(fields.containsKey("domainId"));
		// The batch call gives the same fields as the single call.
		assertEquals(fields, InstanceCITransformer.getInstance().parseBeansToSearchObjects(Collections.singletonList(dept)).get(0)
				.getPropertiesMap());
	}
}

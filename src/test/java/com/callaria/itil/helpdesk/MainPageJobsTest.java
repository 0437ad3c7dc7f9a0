package com.callaria.itil.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.test.WebApp;

import com.callaria.utils.DateUtil;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * J14, the help-desk home page of the administrator: the task the engine gave him, his duty today, the ticket types he may
 * create (the licence took the job schedule permission away with Job Management).
 */
public class MainPageJobsTest {
	private static final long HOUR = 3600000L;

	@Test
	public void theHomePageShowsTheUsersOpenTaskHisDutyAndTheTicketTypes() throws Exception {
		WebApp.signIn("admin", "admin");
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		String xml = WorkflowConsoleTest.process("hd_check", "巡检", "hd_inspect", "机房巡检", "<actor type=\"user\" value=\"id_admin\"/>");
		assertTrue(WorkflowConsoleTest.upload(xml).contains("上传成功模板数：1 个。"));
		assertEquals("null", WorkflowConsoleTest.dwr("ProcessMgrAction", "setReady", "hd_check", "false"));
		EngineDomainHolder.setEngineDomain("Engine_1");
		try {
			WorkflowConsoleTest.start("hd_check");
		} finally {
			EngineDomainHolder.setEngineDomain(null);
		}
		db.update("insert into biz_code (ds_id, ds_code, ds_business_name, ds_label, ds_order) values ('hd_rota', '61', 'rota_category', '一线值班', 1)");
		Date today = DateUtil.getDayStart();
		db.update("insert into itil_rota (id, module, type, starttime, endtime, dutyid, dutytype, domainid) values ('hd_r1', 'incident', 'hd_rota',"
				+ " ?, ?, 'id_admin', '1', 'rootDomain')", new Date(today.getTime() + 8 * HOUR), new Date(today.getTime() + 17 * HOUR));

		String page = WebApp.get("/itsm/helpdesk/mainPage.action").body;
		assertTrue(page, page.contains(">机房巡检</a>"));
		assertTrue(page, page.contains("<td>一线值班</td><td>08:00-17:00</td><td>系统管理员</td>"));
		assertTrue(page, page.contains("/itsm/bulletin/bulletin.action?command=input\">bulletin</a>") && !page.contains(">job</a>"));
		assertTrue(page, page.contains("/itsm/change/createRfc.action\">change</a>") && !page.contains("itil.ticket.baseUrl"));
	}
}

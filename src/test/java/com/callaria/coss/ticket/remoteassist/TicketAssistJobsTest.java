package com.callaria.coss.ticket.remoteassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.icoss.organization.OrgNodeJobsTest;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Remote ticket assist between two nodes, both this same program: this node (registered at its own address) asks a
 * sub-node for assist on an incident ticket; the sub-node's request list shows it with its original ticket; a ticket
 * created from it there accepts it, and the process log of that ticket comes back to the source ticket.
 */
public class TicketAssistJobsTest {

	@Test
	public void assistIsRequestedAcceptedOnThePeerAndItsProcessLogComesBack() throws Exception {
		WebApp.signIn("admin", "admin");
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		// This program registers as a node at its own address. The id it returns is the source
		// node when the ticket is created later.
		String nodeId = OrgNodeJobsTest.registerHere();
		// the assisting node: this program under another address, registered below it over SOAP
		OrgNodeJobsTest.registerBelow("assistNode", "协助分部", null);

		// an incident ticket through its process, on which assist is asked
		assertEquals(200, WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "incident",
				"task.processName", "incident", "task.transition", "submit", "processObject.allocated", "id_admin", "incident.title", "机房空调漏水",
				"incident.priority", "2", "incident.recordTime", "2024-05-06 09:10:00").status);
		// The join finds the ticket by its title, so the title must be unique in the database.
		String ticket = db.queryForObject("select o.id from dynabiz_process_object o, dynabiz_bizobject b, dynabiz_bizobj_incident i"
				+ " where b.processobjid = o.id and b.bizobjid = i.id and i.title = '机房空调漏水'", String.class);
		String asked = WebApp.get("/itsm/remoteassist/ticketAssistReq!requestAssist.action?request.srcProcObjId=" + ticket).body;
		// The assisting node is offered under its parent's path, 总部/协助分部.
		assertTrue(asked, asked.contains("<option value=\"assistNode\">总部/协助分部</option>"));
		asked = WebApp.post("/itsm/remoteassist/ticketAssistReq!processTicketAssistRequest.action", "request.srcProcObjId", ticket,
				"assistOrgNodeId", "assistNode", "request.opinion", "请派人到现场").body;
		assertTrue(asked, asked.contains("success"));
		// Asking for assist sets the source ticket's status.
		assertEquals("远程协助中", db.queryForObject("select status from dynabiz_process_object where id = ?", String.class, ticket));

		// the peer's unsettled request, with its original ticket
		String unsettled = WebApp.get("/itsm/remoteassist/ticketAssistReq!selectRequestsByType.action?requestType=unsettled").body;
		// The request carries its requester and opinion, with the source node named 总部中心.
		assertTrue(unsettled, unsettled.contains("\"srcProcObjId\":\"" + ticket + "\",\"requester\":\"系统管理员\",\"opinion\":\"请派人到现场\"")
				&& unsettled.contains("\"srcOrgNode\":\"总部中心\""));
		// The request id is taken from the JSON. This assumes id comes right before srcOrgNode,
		// then srcProcObjId.
		String request = unsettled.replaceFirst("(?s).*\"id\":\"([^\"]+)\",\"srcOrgNode\":\"[^\"]*\",\"srcProcObjId\":\"" + ticket + "\".*", "$1");
		String original = WebApp.get("/itsm/remoteassist/ticketAssistReq!viewOrigianlTicket.action?request.id=" + request).body;
		assertTrue(original, original.contains("机房空调漏水"));

		// accepted there: a ticket created on the form that the request fills
		String form = WebApp.get("/itsm/bizview/bizform.action?processObject.bizModuleId=incident&newTicket=true&task.processName=incident&requestId="
				+ request).body;
		// The request fills the form's title, its own id and the source ticket.
		assertTrue(form, form.contains("name=\"incident.title\" value=\"机房空调漏水\"") && form.contains("name=\"processObject.assistRequestId\" value=\""
				+ request + "\"") && form.contains("name=\"processObject.srcProcObjId\" value=\"" + ticket + "\""));
		// Submitting with the request id, source node and source ticket accepts the request.
		WebApp.Response created = WebApp.post("/itsm/bizview/bizform.action", "method:submitForm", "1", "processObject.bizModuleId", "incident",
				"task.processName", "incident", "task.transition", "submit", "processObject.allocated", "id_admin", "processObject.assistRequestId",
				request, "processObject.srcOrgNodeId", nodeId, "processObject.srcProcObjId", ticket, "incident.title", "机房空调漏水",
				"incident.priority", "2", "incident.recordTime", "2024-05-06 09:10:00");
		assertEquals(created.body, 200, created.status);
		Map<String, Object> accepted = db.queryForMap("select accepted, assist_proc_obj_id from itil_ticket_assist_request where id = ?", request);
		// The keys are in upper case, as the database labels the columns.
		assertEquals(created.body, "1", accepted.get("ACCEPTED"));
		String assisting = (String) accepted.get("ASSIST_PROC_OBJ_ID");
		assertEquals(ticket, db.queryForObject("select srcprocobjid from dynabiz_process_object where id = ?", String.class, assisting));
		// The source ticket's remote assist row is marked 1.
		assertEquals("1", db.queryForObject("select status from dynabiz_remote_assist where procobjid = ?", String.class, ticket));
		assertTrue(WebApp.get("/itsm/remoteassist/ticketAssistReq!selectRequestsByType.action?requestType=accepted").body.contains(assisting));
		// the assisting ticket's step came back to the source ticket's process log
		assertTrue(db.queryForObject("select count(*) from dynabiz_process_log where processobjid = ? and stage like '远程协助：%'"
				+ " and assistorgnodeid = ? and cnname = '总部中心'", Integer.class, ticket, nodeId) > 0);
	}
}

package com.callaria.coss.ticket.remoteassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import org.junit.Test;

/**
 * J32, the requests of assist this node received, through /itsm/remoteassist/ticketAssistReq: a peer's request (handed
 * to the service bean as the peer's web-service call would hand it) listed as unsettled and its original ticket shown.
 */
public class TicketAssistJobsTest {
	private static final String TICKET = "<ticketContent><bizModule id=\"incident\" name=\"事件管理\"/><process id=\"incident\" name=\"事件流程\" type=\"incident\"/>"
			+ "<bizObject id=\"b1\" bizClassId=\"incident\" name=\"事件\"><property name=\"标题\" value=\"打印机无法打印\"/>"
			+ "<property name=\"优先级\" value=\"2\" displayValue=\"高\"/></bizObject></ticketContent>";

	@Test
	public void aReceivedRequestIsListedAndItsTicketShown() throws Exception {
		WebApp.signIn("admin", "admin");
		assertEquals(200, WebApp.get("/itsm/remoteassist/ticketAssistReq.action").status);
		TicketAssistService service = (TicketAssistService) AppContextMgr.getAppContext().getBean("ticketAssistService");
		service.requestAssist("peerNode", "srcNode", "srcTicket1", "张三", "请协助处理", TICKET);

		String unsettled = WebApp.get("/itsm/remoteassist/ticketAssistReq!selectRequestsByType.action?requestType=unsettled").body;
		assertTrue(unsettled, unsettled.contains("\"srcProcObjId\":\"srcTicket1\",\"requester\":\"张三\",\"opinion\":\"请协助处理\"")
				&& unsettled.contains("\"bizModule\":\"事件管理\""));
		assertTrue(WebApp.get("/itsm/remoteassist/ticketAssistReq!selectRequestsByType.action?requestType=accepted").body.contains("\"total\":0"));
		String id = unsettled.replaceFirst("(?s).*\"id\":\"([^\"]+)\",\"srcOrgNode\".*", "$1");
		String ticket = WebApp.get("/itsm/remoteassist/ticketAssistReq!viewOrigianlTicket.action?request.id=" + id).body;
		assertTrue(ticket, ticket.contains("事件流程") && ticket.contains("<th>标题</th><td>打印机无法打印</td>") && ticket.contains("<td>高</td>"));
	}
}

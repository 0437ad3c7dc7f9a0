package com.callaria.coss.ticket.remoteassist;

import static org.junit.Assert.assertTrue;

import com.callaria.test.WebApp;

import org.junit.Test;

/** The request lists know three kinds of request: another is refused with its name. */
public class TicketAssistRulesTest {

	@Test
	public void anUnknownKindOfRequestIsRefused() throws Exception {
		WebApp.signIn("admin", "admin");
		// "pending" is none of the three kinds the request lists know, so the action refuses it
		// and quotes the name back.
		String refused = WebApp.get("/itsm/remoteassist/ticketAssistReq!selectRequestsByType.action?requestType=pending").body;
		assertTrue(refused, refused.contains("未知的协助请求单类别【pending】！"));
	}
}

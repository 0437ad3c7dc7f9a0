package com.callaria.itil.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.test.WebApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The incident jobs through the web app as it starts: service levels (J03). */
public class IncidentJobsTest {
	private static String ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	/** the plan solve time that the incident form asks for through DWR when a priority is chosen */
	static long limitSolveTime(String priority) throws Exception {
		String body = ok(WebApp.post("/itsm/dwr/call/plaincall/IncidentFacade.getLimitSolveTime.dwr", "callCount", "1", "page",
				"/itsm/incident/", "httpSessionId", WebApp.cookie("JSESSIONID"), "scriptSessionId", "inc", "c0-scriptName",
				"IncidentFacade", "c0-methodName", "getLimitSolveTime", "c0-id", "0", "c0-param0", "string:" + priority, "c0-param1",
				"null:null", "batchId", "0"));
		Matcher m = Pattern.compile("_remoteHandleCallback\\('0','0',new Date\\((\\d+)\\)\\);").matcher(body);
		assertTrue(body, m.find());
		return Long.parseLong(m.group(1));
	}

	@Test
	public void aChangedServiceLevelGivesTheNextIncidentOfItsPriorityItsLimit() throws Exception {
		WebApp.signIn("admin", "admin");
		assertTrue(ok(WebApp.get("/itsm/incident/updateSla.action")).contains("<tr id=\"sla_4\"><td>4</td><td>低</td>\n<td class=\"timeLimit\">3</td><td class=\"timeUnit\">d</td></tr>"));
		long before = System.currentTimeMillis();
		assertTrue(limitSolveTime("4") - before >= 3 * 86400000L);
		ok(WebApp.post("/itsm/incident/updateSla.action", "command", "update", "data",
				"[{\"id\":\"sla_4\",\"depict\":\"低\",\"priority\":\"4\",\"timeLimit\":30,\"timeUnit\":\"m\"}]"));
		try {
			String list = ok(WebApp.get("/itsm/incident/updateSla.action?command=list"));
			assertTrue(list, list.contains("\"id\":\"sla_4\",\"priority\":\"4\",\"timeLimit\":30,\"timeLimitInSeconds\":1800,\"timeUnit\":\"m\""));
			long limit = limitSolveTime("4") - System.currentTimeMillis();
			assertTrue("" + limit, limit > 29 * 60000L && limit <= 30 * 60000L);
		} finally {
			ok(WebApp.post("/itsm/incident/updateSla.action", "command", "update", "data",
					"[{\"id\":\"sla_4\",\"depict\":\"低\",\"priority\":\"4\",\"timeLimit\":3,\"timeUnit\":\"d\"}]"));
		}
	}
}

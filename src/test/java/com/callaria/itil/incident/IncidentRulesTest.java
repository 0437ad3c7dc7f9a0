/*
 * Checks incident rules through the facade and beans of a web app started once for the whole
 * class. One test replaces an incident's current actors and checks that a search by user id
 * follows each replacement and that an unknown incident is refused. Others check the solve limit
 * taken from a priority's service level, whether an incident is out of that level, how a service
 * level counts its limit in seconds, and the incident-to-problem data mapping. The shared facade
 * is set only in start, so start must run before ids or any test.
 */
package com.callaria.itil.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.datamapping.DataMapping;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.bean.impl.SLABean;
import com.callaria.itil.incident.logic.IncidentFacade;
import com.callaria.itil.incident.logic.IncidentFactory;
import com.callaria.itil.incident.logic.bizbean.IncidentBo;
import com.callaria.test.WebApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the incident jobs rest on, through the beans the web app starts: current actors, service levels by priority, the
 * incident to problem mapping.
 */
public class IncidentRulesTest {
	/**
	 * Shared by every test; null until start has run.
	 */
	private static IncidentFacade facade;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		// Fetched only after the web app has started, because the factory hands out beans the web
		// app creates.
		facade = IncidentFactory.getIncidentFacade();
	}

	/** the ids of the user's incidents (userId) */
	static List<String> ids(Map<String, Object> mine) {
		// Passes the criteria map with null as the second argument and casts each result to
		// IncidentBo, so a result of any other type throws ClassCastException.
		List<String> ids = new ArrayList<String>();
		for (Object incident : facade.searchIncident(mine, null))
			ids.add(((IncidentBo) incident).getId());
		return ids;
	}

	@Test
	public void anIncidentsCurrentActorsAreReplacedAsAWholeAndFindItForThem() {
		IncidentBo incident = new IncidentBo();
		incident.setTitle("磁盘满");
		facade.createIncident(incident);
		UserBean admin = UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin");
		UserBean system = UserServiceProvider.getInstance().getUserFacade().getUserById("id_system");
		Map<String, Object> mine = new HashMap<String, Object>();
		mine.put("userId", "id_system");
		// While id_system is one of the two actors, a search by its user id finds the incident.
		facade.updateTicketCurActors(incident.getId(), Arrays.asList(admin, system));
		assertTrue(ids(mine).contains(incident.getId()));
		// The list given replaces the actors rather than adding to them, so dropping system here
		// removes the incident from system's search.
		facade.updateTicketCurActors(incident.getId(), Arrays.asList(admin));
		assertFalse("system is no longer one of them", ids(mine).contains(incident.getId()));
		mine.put("userId", "id_admin");
		assertTrue(ids(mine).contains(incident.getId()));
		// An empty list leaves the incident with no current actor, so even admin's search no
		// longer finds it.
		facade.updateTicketCurActors(incident.getId(), Collections.emptyList());
		assertFalse(ids(mine).contains(incident.getId()));
		try {
			// Only ApplicationInformUncheckedException is caught, so any other exception also
			// fails the test.
			facade.loadIncident("no-such-incident");
			fail("an unknown incident is refused");
		} catch (ApplicationInformUncheckedException e) {
		}
	}

	@Test
	public void theLimitToSolveFollowsTheServiceLevelOfThePriority() {
		// A record time one hour back, so the priority 3 limit still lies in the future: hourAgo
		// plus 86400000 ms.
		long hourAgo = System.currentTimeMillis() - 3600000L;
		// priority 3 is solved within a day of its record time
		assertEquals(hourAgo + 86400000L, facade.getLimitSolveTime("3", new Date(hourAgo)).getTime());
		// a limit already past is now
		long now = System.currentTimeMillis();
		// The record time is four hours back and priority 1 allows two hours, so the limit passed
		// two hours ago and the result is at least now.
		assertTrue(facade.getLimitSolveTime("1", new Date(hourAgo - 3 * 3600000L)).getTime() >= now);
		// With no priority, and with a priority that has no service level, the record time comes
		// back unchanged.
		assertEquals("no priority: the record time", hourAgo, facade.getLimitSolveTime(null, new Date(hourAgo)).getTime());
		assertEquals("a priority without a service level", hourAgo, facade.getLimitSolveTime("9", new Date(hourAgo)).getTime());
		try {
			// The message is compared exactly.
			facade.getSLAByLevel("");
			fail("an empty priority is refused");
		} catch (RuntimeException e) {
			assertEquals("事件优先级错误！", e.getMessage());
		}
	}

	@Test
	public void anIncidentIsOutOfItsServiceLevelOnceItsLimitHasPassedUnsolved() {
		IncidentBo incident = new IncidentBo();
		incident.setPriority("1");
		// Recorded three hours ago and still unsolved, so the two-hour limit of priority 1 has
		// passed.
		incident.setRecordTime(new Date(System.currentTimeMillis() - 3 * 3600000L));
		assertTrue(incident.isOutofSLA());
		incident.setSolveTime(new Date(incident.getRecordTime().getTime() + 3600000L));
		assertFalse("solved within its two hours", incident.isOutofSLA());
		// Without a priority the incident is never out of its service level, even with an early
		// record time.
		incident.setPriority(null);
		assertFalse(incident.isOutofSLA());
	}

	@Test
	public void aServiceLevelCountsItsLimitInSecondsByItsUnit() {
		SLABean sla = new SLABean();
		sla.setTimeLimit(3);
		// Each pair is a unit and the expected seconds for a limit of 3: 3×86400=259200,
		// 3×3600=10800, 3×60=180, and an unknown unit gives 0.
		for (String[] unit : new String[][] { { SLA.TIMEUNIT_DAY, "259200" }, { SLA.TIMEUNIT_HOUR, "10800" }, { SLA.TIMEUNIT_MINUTE, "180" }, { "w", "0" } }) {
			sla.setTimeUnit(unit[0]);
			assertEquals(unit[0], Integer.parseInt(unit[1]), sla.getTimeLimitInSeconds());
		}
		// 30000 days is 30000×86400 = 2,592,000,000 seconds, more than the largest int
		// (2,147,483,647), so the count is refused.
		sla.setTimeLimit(30000);
		sla.setTimeUnit(SLA.TIMEUNIT_DAY);
		try {
			sla.getTimeLimitInSeconds();
			fail("beyond an int of seconds");
		} catch (RuntimeException e) {
			assertEquals("事件间隔设置过大！", e.getMessage());
		}
	}

	@Test
	public void anIncidentMapsOntoAProblemAsTheProblemModuleAsksForIt() {
		IncidentBo incident = new IncidentBo();
		incident.setFlowNo("SJ-20240101-0001");
		incident.setTitle("mail server down");
		incident.setDetail("no mail since 9:00");
		incident.setPriority("2");
		Map<String, Object> problem = new HashMap<String, Object>();
		// the relation type incident_2_problem (RelationConstants.TYP_INC_2_PRB) names the mapping of INC_2_PRB.xml
		assertTrue(problem == DataMapping.transform("incident_2_problem", incident, problem));
		assertEquals("mail server down", problem.get("title"));
		assertEquals("2", problem.get("priority"));
		// The content is a prefix naming the flow number, then a newline, then the incident's
		// detail.
		assertEquals("由事件 SJ-20240101-0001 转来：\nno mail since 9:00", problem.get("content"));
		// Exactly three keys, so no other field, the flow number included, is copied under a key
		// of its own.
		assertEquals(3, problem.size());
	}
}

/*
 * Checks the problem statistics and the search for a user's problems against four problems that
 * start saves once for the class, all created in 2001. The tests pass a creation-date range and
 * one or two column names to problemStat. The rows helper flattens each result list into one
 * string, so a whole statistic is compared in a single assertion. The last test moves the current
 * actors of pr-3 from one user to another. It then reads each user's problems back through mine.
 */
package com.callaria.itil.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.problem.bean.ProblemStatResult;
import com.callaria.itil.problem.bean.impl.ProblemBean;
import com.callaria.itil.problem.logic.ProblemFacade;
import com.callaria.itil.problem.logic.ProblemStatLogic;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.test.WebApp;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the problem jobs rest on: the statistics (by status, by a level named from its code, and the cross counts of
 * creator or category with another column, within a creation time range) and the problems of a user.
 */
public class ProblemRulesTest {
	/**
	 * Set in start and read by the static helpers add and mine, so start must run before either of
	 * them.
	 */
	private static ProblemFacade problems;
	private static ProblemStatLogic stat;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		problems = (ProblemFacade) AppContextMgr.getAppContext().getBean("problemFacade");
		stat = (ProblemStatLogic) AppContextMgr.getAppContext().getBean("problemStatLogic");
		// saved outside a ticket action: no process; created in 2001, which no other test's problem is
		CurrentTask.setActionInfo(null);
		// Importance codes across the four problems are 1, 1, 3 and 0, and priorities are "1",
		// "2", "2" and null. These give the named-level counts asserted later: code 1 twice, code
		// 3 once, and code 0 with no name. pr-4 is the only one created in May and the only one
		// with no category.
		add("pr-1", "处理中", 1, 2, "1", "u1", "c1", "2001-03-01 09:00");
		add("pr-2", "处理中", 1, 3, "2", "u1", "c2", "2001-03-02 15:00");
		add("pr-3", "已关闭", 3, 2, "2", "u2", "c1", "2001-03-03 10:00");
		add("pr-4", "已关闭", 0, 0, null, "u2", null, "2001-05-01 10:00");
	}

	static void add(String id, String status, int importance, int urgency, String priority, String creator, String category, String created)
			throws Exception {
		Problem p = new ProblemBean();
		p.setId(id);
		p.setTitle(id);
		p.setStatus(status);
		p.setImportance(importance);
		p.setUrgency(urgency);
		p.setPriority(priority);
		p.setCreator(creator);
		p.setCategory(category);
		// The creation time is set explicitly, parsed in the default time zone, so each problem
		// lands at a known point inside or outside the ranges the tests pass.
		p.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(created));
		problems.createProblem(p);
	}

	/**
	 * The map is returned mutable because problemStat writes back into it; the first test reads
	 * statType from it afterwards.
	 */
	static Map<String, String> range(String start, String end) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("startTime", start);
		para.put("endTime", end);
		return para;
	}

	/**
	 * Each row becomes statType, then "/colType" only when a column type is present, then ":" and
	 * the count, joined by spaces in the order problemStat returns them. For example, a creator u1
	 * with urgency 2 counted once reads "u1/2:1".
	 */
	static String rows(List<ProblemStatResult> rows) {
		StringBuilder s = new StringBuilder();
		for (ProblemStatResult r : rows)
			s.append(r.getStatType()).append(r.getColType() == null ? "" : "/" + r.getColType()).append(':').append(r.getTotalCount()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void problemsAreCountedByStatusAndByALevelNamedFromItsCode() {
		// pr-2, created at 15:00 on the end date, is counted, so the end day is included whole.
		// pr-3, created on 03-03, falls outside.
		assertEquals("the end day counts whole", "处理中:2", rows(stat.problemStat(range("2001-03-01", "2001-03-02"), "status", null)));
		assertEquals("处理中:2 已关闭:2", rows(stat.problemStat(range("2001-01-01", "2001-12-31"), "status", null)));
		Map<String, String> para = range("2001-01-01", "2001-12-31");
		// Importance 1 appears twice and is shown as 高, 3 once as 低, and the code 0 of pr-4 has no
		// name, so its row type is null.
		assertEquals("an unknown code has no name", "null:1 高:2 低:1", rows(stat.problemStat(para, "importance", null)));
		assertEquals("importance", para.get("statType"));
		assertEquals("null:1 极高:1 高:2", rows(stat.problemStat(range("2001-01-01", "2001-12-31"), "priority", null)));
	}

	@Test
	public void creatorsAndCategoriesAreCountedAcrossAnotherColumnTheirStatusByDefault() {
		Map<String, String> year = range("2001-01-01", "2001-12-31");
		// Crossed with urgency, u1 has 2 and 3 and u2 has 2 and 0. The rows come grouped by
		// creator and then ordered by column value within it.
		assertEquals("u1/2:1 u1/3:1 u2/0:1 u2/2:1", rows(stat.problemStat(year, "creator", "urgency")));
		// The March range drops pr-4, so u2 is left with only pr-3's priority "2".
		assertEquals("u1/1:1 u1/2:1 u2/2:1", rows(stat.problemStat(range("2001-03-01", "2001-03-31"), "creator", "priority")));
		// The second column "reason" yields status values here: c1 holds pr-1 (处理中) and pr-3
		// (已关闭). pr-4 has no category and lies outside March anyway.
		assertEquals("c1/处理中:1 c1/已关闭:1 c2/处理中:1", rows(stat.problemStat(range("2001-03-01", "2001-03-31"), "category", "reason")));
	}

	@Test
	public void myProblemsAreThoseICreatedOrCurrentlyHandle() {
		// Making id_system the sole current actor puts pr-3 among that user's problems without it
		// being their creator.
		problems.updateTicketCurActors("pr-3", Arrays.asList(UserServiceProvider.getInstance().getUserFacade().getUserById("id_system")));
		assertTrue(mine("id_system").contains("pr-3"));
		// u1 created pr-1 and pr-2 and handles neither as current actor.
		assertEquals("pr-1 pr-2", mine("u1"));
		// Replacing the actors with id_admin removes pr-3 from id_system's list, so membership
		// follows the current actors and is not kept from earlier.
		problems.updateTicketCurActors("pr-3", Arrays.asList(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin")));
		assertFalse(mine("id_system").contains("pr-3"));
	}

	/**
	 * The search is keyed only by userId, with a null second argument. Each id is inserted at the
	 * front, so the string lists the ids in reverse of the order searchProblem returns them.
	 */
	static String mine(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		StringBuilder ids = new StringBuilder();
		for (Object p : problems.searchProblem(map, null))
			ids.insert(0, ((Problem) p).getId() + " ");
		return ids.toString().trim();
	}
}

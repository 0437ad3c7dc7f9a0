package com.callaria.itil.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.IncidentJobsTest;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.problem.bean.ProblemStatResult;
import com.callaria.itil.problem.logic.ProblemFacade;
import com.callaria.itil.problem.logic.ProblemStatLogic;
import com.callaria.itil.problem.view.action.ProblemAction;
import com.callaria.itil.ticket.TicketJobsTest;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticketrelation.bean.TicketRelation;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;
import com.callaria.test.WebApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Problems, as the administrator, who is the problem manager and analyst. A problem is raised from its
 * incident on the problem action's form (which relates the two); the action lets the web through to that form, to a
 * problem's view and to its processing only, so its list is searched behind that check, as the stack runs an action that
 * the permission interceptor lets through: the request's user and domain, the task of the action. Its tasks are on the
 * home page and its steps on the generic step's page.
 */
public class ProblemJobsTest {
	/**
	 * Shared by every test here, to read back the ids of the rows the web requests created.
	 */
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
	}

	/**
	 * Fails with the response body as the message unless the status is 200, and returns the
	 * response so calls can be chained.
	 */
	static WebApp.Response ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r;
	}

	/** the problem action built as Struts builds it (Spring, by name) and run as the interceptors run it once they let it through */
	static String behind(ProblemAction action) throws Exception {
		// Autowiring is by property name, with the dependency check off, so the action gets its
		// beans the same way whether or not every setter has a matching bean.
		AppContextMgr.getAppContext().getAutowireCapableBeanFactory().autowireBeanProperties(action, AutowireCapableBeanFactory.AUTOWIRE_BY_NAME,
				false);
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin"));
		AppContextMgr.setCurrentDomainId("rootDomain");
		// The task comes from the action itself, so the list runs as the task its command names.
		CurrentTask.setActionInfo(action.getTask());
		try {
			return action.execute();
		} finally {
			// Cleared in finally, so a failing execute never leaves a user, domain or task on the
			// thread for the next test.
			CurrentTask.setActionInfo(null);
			AppContextMgr.setCurrentDomainId(null);
			AppContextMgr.setCurrentUser(null);
		}
	}

	@Test
	public void aProblemIsRaisedTakenThroughItsStepsCountedAndFoundWithoutSigningIn() throws Exception {
		// the licence took the permission problem away with Problem Management; the problem action doesn't ask for it
		assertFalse(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin").checkFunctionPermission("problem"));
		// raised from an incident: the new problem's form carries the incident's fields over (data mapping incident_2_problem)
		ok(WebApp.post("/itsm/incident/createIncident.action", "command", "doTicket", "task.processName", "incident", "task.transition", "submit",
				"incident.title", "邮件服务器反复宕机", "incident.detail", "每周一早上邮件服务器宕机", "incident.priority", "2", "incident.allocated", "id_admin"));
		// queryForObject throws unless exactly one row matches, so this title must be new in each
		// run's database.
		String incident = db.queryForObject("select id from dynabiz_bizobj_incident where title = '邮件服务器反复宕机'", String.class);
		String raised = ok(WebApp.get("/itsm/problem/problem.action?command=input&task.processName=problem&relationType=incident_2_problem"
				+ "&relationMainId=" + incident)).body;
		// The raised form must already carry the incident's title, its priority 2 selected, and
		// its detail under the "转来" prefix, before anything is posted.
		assertTrue(raised, raised.contains("name=\"problem.title\" value=\"邮件服务器反复宕机\"") && raised.contains("<option value=\"2\" selected=\"selected\">高</option>")
				&& raised.contains("转来：\n每周一早上邮件服务器宕机") && raised.contains("value=\"submit\">提交</button>"));
		// The raised form is posted back with only the transition and the content given.
		ok(WebApp.post("/itsm/problem/problem.action", IncidentJobsTest.formFields(raised, "task.transition", "submit", "problem.content",
				"每周一早上邮件服务器宕机")));
		String id = db.queryForObject("select id from itil_problem where title = '邮件服务器反复宕机'", String.class);
		ProblemFacade problems = (ProblemFacade) AppContextMgr.getAppContext().getBean("problemFacade");
		assertEquals("待评估", problems.loadProblem(id).getStatus());
		assertEquals("id_admin", problems.loadProblem(id).getCreator());
		TicketRelation relation = (TicketRelation) TicketRelationFacadeMgr.getInstance().getTicketRelationFacade()
				.getRelations(incident, "incident_2_problem").get(0);
		assertEquals(id, relation.getChildId());

		// the incident's related tickets list it
		assertTrue(ok(WebApp.get("/itsm/ticket/ticketQuery.action?command=reverse_ass&ticketId=" + incident)).body
				.contains("<td class=\"childId\">" + id + "</td><td>incident_2_problem</td>"));

		// each step from the home page's task list, on the generic step's page (the problem's to-do list is the task
		// manager's of the type problem)
		for (String transition : new String[] { "accept", "found", "solve", "close" }) {
			// Group 1 is the step's path, still with &amp; escapes; group 2 is the task id. The
			// home page is read again for each step because each transition leaves a new task.
			Matcher task = Pattern.compile("href=\"/itsm(/ticket/ticketStandard.action\\?ticketType=problem&amp;ticketId=" + id
					+ "&amp;task.taskId=(\\d+))\">").matcher(ok(WebApp.get("/itsm/helpdesk/mainPage.action")).body);
			assertTrue(transition, task.find());
			// The task-manager list is checked once, on the first step's task.
			if ("accept".equals(transition))
				assertTrue(ok(WebApp.get("/itsm/taskmgr/taskMgr.action?command=taskJson&ticketType=problem")).body.contains("{\"id\":" + task.group(2) + ","));
			TicketJobsTest.step("/itsm" + task.group(1).replace("&amp;", "&"), transition);
		}
		assertEquals("已关闭", problems.loadProblem(id).getStatus());
		assertEquals("每周一早上邮件服务器宕机", problems.loadProblem(id).getContent());

		String view = ok(WebApp.get("/itsm/problem/problem.action?command=view&problem.id=" + id)).body;
		assertTrue(view, view.contains("<td class=\"title\">邮件服务器反复宕机</td>") && view.contains("<td>高</td>")
				&& view.contains("<td>录入问题</td><td>系统管理员</td><td>提交</td>") && view.contains("<td>待关闭</td><td>系统管理员</td><td>关闭</td>"));

		// The list command is run behind the action rather than over the web, because the web
		// reaches only the form, the view and processing.
		ProblemAction list = new ProblemAction();
		list.setCommand("problemList");
		list.getProblem().setTitle("邮件服务器");
		assertEquals("problemList", behind(list));
		assertEquals(id, ((Problem) list.getProblemList().get(0)).getId());

		ProblemStatLogic stat = (ProblemStatLogic) AppContextMgr.getAppContext().getBean("problemStatLogic");
		Map<String, String> today = new HashMap<String, String>();
		// Only a start time is given. Expecting exactly one closed problem as the first row holds
		// only while this is the only problem created today.
		today.put("startTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		List<ProblemStatResult> byStatus = stat.problemStat(today, "status", null);
		assertEquals("已关闭", byStatus.get(0).getStatType());
		assertEquals(1, byStatus.get(0).getTotalCount());

		// Dropping the cookies signs out, so both pages below are reached anonymously.
		WebApp.clearCookies();
		String found = ok(WebApp.get("/itsm/problem/searchProblemAnonymity.action")).body;
		assertTrue(found, found.contains("problemInfoAnonymity.action?command=view&amp;problem.id=" + id + "\">邮件服务器反复宕机</a>")
				&& found.contains("<td class=\"creator\">系统管理员</td>"));
		String shown = ok(WebApp.get("/itsm/problem/problemInfoAnonymity.action?command=view&problem.id=" + id)).body;
		assertTrue(shown, shown.contains("<td class=\"content\">每周一早上邮件服务器宕机</td>"));
		// Signs in again so that later tests in the same web app start as admin.
		WebApp.signIn("admin", "admin");
	}
}

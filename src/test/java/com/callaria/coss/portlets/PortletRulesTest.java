package com.callaria.coss.portlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.portlets.ticketslist.logic.TaskProvider;
import com.callaria.coss.portlets.ticketslist.logic.TaskProviderFacatory;
import com.callaria.coss.portlets.ticketslist.logic.TaskUtil;
import com.callaria.coss.portlets.ticketslist.sort.TaskComparatorFactory;
import com.callaria.coss.portlets.ticketslist.vo.JobTask;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.test.WebApp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The portlets' rules: the dispatchers' "action!method" split and window state, a result's title after an action, the
 * ticket list's sorting.
 */
public class PortletRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
	}

	static String action(String portlet, String action) throws Exception {
		// Encoding turns '/' and '!' into %2F and %21, the form the dispatcher gets in its URLs.
		return "/itsm/portal/" + portlet + "?struts.portlet.action=" + URLEncoder.encode(action, "UTF-8");
	}

	/** the method after the '!', the action before it; a name without one runs execute */
	@Test
	public void theDispatcherSplitsActionAndMethodAtTheBang() throws Exception {
		String day = WebApp.get(action("workPlan", "/portlets/workplan/workPlanView!shiftDay") + "&curDay=2026-01-05").body;
		// shiftDay runs that method and renders the day's list without a form; the plain name
		// renders execute's page.
		assertTrue(day, day.contains("<div class=\"portlet-body\">") && !day.contains("<form"));
		String execute = WebApp.get(action("workPlan", "/portlets/workplan/workPlanView")).body;
		assertTrue(execute, execute.contains("当日计划"));
		// portlet.xml's default action of a mode is split the same way
		assertTrue(WebApp.get("/itsm/portal/preferencesTest?portal.mode=edit").body.contains("name=\"address\""));
	}

	/** the window state reaches the views as the request attribute windowState; a minimized window renders nothing */
	@Test
	public void theWindowStateReachesTheViewAndAMinimizedWindowIsEmpty() throws Exception {
		assertTrue(WebApp.get("/itsm/portal/ticketsList?portal.state=maximized").body.contains("data-window-state=\"maximized\""));
		assertTrue(WebApp.get("/itsm/portal/ticketsList").body.contains("data-window-state=\"normal\""));
		String minimized = WebApp.get("/itsm/portal/ticketsList?portal.state=minimized").body;
		// A minimized window keeps an empty body div.
		assertTrue(minimized, minimized.contains("<div class=\"portlet-body\"></div>"));
	}

	/** a result's title is the window's, also in the render that follows an action */
	@Test
	public void aResultsTitleIsTheWindowsAlsoAfterAnAction() throws Exception {
		String saved = WebApp.post(action("workPlan", "/portlets/workplan/workPlanView!save") + "&portal.action=1", "curDay", "2026-01-05",
				"workPlan.type", "1", "workPlan.topic", "例会", "workPlan.awokeTime", "2026-01-05 09:00").body;
		assertTrue(saved, saved.contains("<div class=\"portlet-title\">工作计划已保存</div>") && saved.contains("<h4 class=\"topic\">例会</h4>"));
		assertTrue(WebApp.get("/itsm/portal/workPlan").body.contains("<div class=\"portlet-title\">工作计划</div>"));
		// The plan is removed by topic so other tests do not count it.
		new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource")).update("delete from coss_workplan where topic = '例会'");
	}

	static JobTask task(String title, String status, Date created) {
		JobBean job = new JobBean();
		job.setTitle(title);
		job.setStatus(status);
		job.setCreateTime(created);
		return new JobTask(job);
	}

	static List<String> sorted(List<Task> tasks, String field, String direction) {
		List<Task> list = new ArrayList<Task>(tasks);
		// A null comparator is passed only when both field and direction are null; any other pair
		// goes through the factory.
		TaskUtil.sortTaskList(list, field == null && direction == null ? null : TaskComparatorFactory.getComparatorByField(field, direction));
		List<String> titles = new ArrayList<String>();
		for (Task t : list)
			titles.add(t.getTicket().getTitle());
		return titles;
	}

	/** by title, status or creation time, descending unless "asc"; an unknown field sorts by creation time; null values first ascending */
	@Test
	public void theTicketListSortsByTitleStatusOrCreationTime() {
		// The tasks are b (处理, 2000 ms), a (审核, 3000 ms), c (no status, 1000 ms) and d (关闭, no
		// creation time).
		List<Task> tasks = Arrays.<Task> asList(task("b", "处理", new Date(2000)), task("a", "审核", new Date(3000)), task("c", null, new Date(1000)),
				task("d", "关闭", null));
		assertEquals(Arrays.asList("a", "b", "c", "d"), sorted(tasks, "title", "ASC"));
		// A null direction sorts descending.
		assertEquals(Arrays.asList("d", "c", "b", "a"), sorted(tasks, "title", null));
		// Ascending puts the null status c first.
		assertEquals(Arrays.asList("c", "d", "b", "a"), sorted(tasks, "status", "asc"));
		// Ascending by time puts the null time first: d, then 1000, 2000, 3000.
		assertEquals(Arrays.asList("d", "c", "b", "a"), sorted(tasks, "createTime", "asc"));
		// The unknown field sorts by creation time descending: 3000, 2000, 1000, then the null.
		assertEquals(Arrays.asList("a", "b", "c", "d"), sorted(tasks, "priority", "desc"));
		// no comparator: newest first
		assertEquals(Arrays.asList("a", "b", "c", "d"), sorted(tasks, null, null));
		// A non-null field gives a comparator. An empty field sorts by creation time, and any
		// direction other than "asc" sorts descending.
		assertEquals(Arrays.asList("a", "b", "c", "d"), sorted(tasks, "", "whatever"));
	}

	/** the jobs' task provider: the jobs a user created whose title, status or number holds the key, or, for a user's name, whose case he works on */
	@Test
	public void theJobProviderFindsAUsersJobsByTheirKey() {
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		db.update("insert into itil_job (id, title, flowno, creator, createtime, status) values ('job_p45', '机房盘点P45', 'ZY-P45', 'id_admin', sysdate, '运行')");
		// The domain association row is needed for the job to be found. Both rows are removed in
		// finally.
		db.update("insert into acm_domain_association (type, object_id, domain_id) values ('scheduleJobDomain', 'job_p45', 'rootDomain')");
		TaskProvider jobs = TaskProviderFacatory.getInstance().getTaskProvider("job");
		EngineDomainHolder.setEngineDomain("Engine_1");
		try {
			PageInfoWrapper page = new PageInfoWrapper();
			assertEquals("机房盘点P45", jobs.getMyCreatedTasks("id_admin", "job", "ZY-P45", page).get(0).getTicket().getTitle());
			// A user with no matching job gets null, not an empty list.
			assertNull(jobs.getMyCreatedTasks("u_nobody", "job", "ZY-P45", page));
			// a user's name: the jobs whose running work items he performs or may claim (workitem_run), none of this one
			assertNull(jobs.getMyCreatedTasks("id_admin", "job", "系统管理员", page));
			// The "jobRun" type gives an empty list rather than null.
			assertTrue(jobs.getMyCreatedTasks("id_admin", "jobRun", "ZY-P45", page).isEmpty());
		} finally {
			EngineDomainHolder.setEngineDomain(null);
			db.update("delete from acm_domain_association where object_id = 'job_p45'");
			db.update("delete from itil_job where id = 'job_p45'");
		}
	}
}

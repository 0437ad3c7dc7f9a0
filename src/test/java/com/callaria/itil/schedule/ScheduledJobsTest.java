/*
 * Runs scheduled jobs through the job and job-run facades, with the administrator, the root domain
 * and Engine_1 bound to the test thread by start and released by unbind. step puts a
 * TaskActionInfo into CurrentTask before each create or update. The facade takes the process name,
 * task id or transition of the job's process from there. Screens are read through the web app, and
 * the scheduler's runs are awaited by polling itil_jobrun. The restart test runs main in a
 * separate program on an install root. There it creates and releases a job, and the test then
 * waits for the job to fire after the installed app starts.
 */
package com.callaria.itil.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;
import com.callaria.itil.dynamodel.logic.internal.DynaModelFacade;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.view.action.JobRunAction;
import com.callaria.itil.ticket.bean.CurrentTask;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.opensymphony.xwork2.ActionContext;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.schedule.bean.impl.JobDataDimBean;
import com.callaria.itil.schedule.bean.impl.JobRunBean;
import com.callaria.itil.schedule.logic.JobFacade;
import com.callaria.itil.schedule.logic.JobFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.test.InstallRoot;
import com.callaria.test.ProgramRun;
import com.callaria.test.WebApp;

/**
 * Scheduled jobs as the administrator in the root domain (engine Engine_1). The licence refuses Job Management,
 * so the run screens answer noPurview; the jobs are tried behind that check.
 */
public class ScheduledJobsTest {
	/**
	 * Built in start from the application's dataSource bean and used to poll for runs and read
	 * rows the facades write.
	 */
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		// Signs in to the web app, then binds the engine domain, the domain and the current user
		// to this thread for the direct facade calls.
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		EngineDomainHolder.setEngineDomain("Engine_1");
		AppContextMgr.setCurrentDomainId("rootDomain");
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin"));
	}

	@AfterClass
	public static void unbind() {
		// Clears the same thread bindings start set, so later test classes begin unbound.
		EngineDomainHolder.setEngineDomain(null);
		AppContextMgr.setCurrentUser(null);
		AppContextMgr.setCurrentDomainId(null);
	}

	/** the program before the restart (a ProgramRun on an install root's database): a job due every 5 s, released */
	public static void main(String[] args) throws Exception {
		// The same bindings as the tests, here in the separate program's own JVM.
		start();
		JobBean job = new JobBean();
		job.setTitle("重启后的巡检");
		// The cron expression fires at every fifth second, so a run should come soon after the
		// restart.
		job.setCron("0/5 * * * * ?");
		job.setCreator("id_admin");
		// A non-null process name makes step create the job and start its process.
		step(job, Job.PROCESS_NAME, null, null);
		job.setReleaseTime(new Date());
		// The job's current task for id_admin is moved on through the 发布 transition, which
		// releases the job.
		step(job, null, "" + JobFacadeMgr.getInstance().getJobFacade().getTaskOfJob("id_admin", job.getId()).getId(), "发布");
		// The test parses the job id from "job=<id> " and checks that the status ends the line.
		System.out.println("job=" + job.getId() + " " + job.getStatus());
		// This ends the JVM whatever other threads are still running, so the output is complete
		// when the test reads it.
		System.exit(0);
	}

	/** what JobAction hands the job facade for a step of the job's process */
	private static void step(JobBean job, String processName, String taskId, String transition) {
		TaskActionInfo task = new TaskActionInfo();
		task.setProcessName(processName);
		task.setTaskId(taskId);
		task.setTransition(transition);
		// The facade reads the step from CurrentTask, so it has to be set before the call below.
		CurrentTask.setActionInfo(task);
		// With a process name the job is created; without one the job is updated along the given
		// task and transition.
		if (processName != null)
			JobFacadeMgr.getInstance().getJobFacade().createJob(job);
		else
			JobFacadeMgr.getInstance().getJobFacade().updateJob(job);
	}

	/**
	 * Finds the task whose ticket id equals the given id, e.g. a run's id, and returns null when
	 * there is none.
	 */
	private static Task taskOf(List<Task> tasks, String ticketId) {
		for (Task task : tasks)
			if (ticketId.equals(task.getTicketId()))
				return task;
		return null;
	}

	@Test
	public void aJobDueEveryMinuteGetsItsRunFromTheSchedulerAndTheRunIsCarriedOut() throws Exception {
		WebApp.Response refused = WebApp.get("/itsm/schedule/jobRunAction.action?command=jobRunList");
		// The licence refuses Job Management, so the run list answers noPurview instead of the
		// list.
		assertTrue(refused.body, refused.body.contains("noPurview"));

		// defined (its process starts), with a dimension and a field to record per run, due every minute at the second
		// that comes in three seconds, and released by its audit
		Calendar due = Calendar.getInstance();
		// The cron fires once a minute at the second reached here. For example, at 12:00:57 the
		// second is 01, giving "1 * * * * ?", which first fires at 12:01:01.
		due.add(Calendar.SECOND, 4);
		JobBean job = new JobBean();
		job.setTitle("巡检机房");
		job.setCron(due.get(Calendar.SECOND) + " * * * * ?");
		job.setCreator("id_admin");
		step(job, Job.PROCESS_NAME, null, null);
		// Creating the job leaves it at 审核作业, awaiting the release below.
		assertEquals("审核作业", job.getStatus());
		JobDataDimBean dim = new JobDataDimBean();
		dim.setJobId(job.getId());
		dim.setName("机房A");
		JobFacadeMgr.getInstance().getJobFacade().insertDim(dim);
		CustomField temperature = new CustomField();
		// The field belongs to the job's data-object owner type, so each run records a value for
		// it per dimension.
		temperature.setOwnerType(job.getDataObjectOwnerType());
		temperature.setCode("temperature");
		temperature.setType("text");
		temperature.setLabel("温度");
		((DynaModelFacade) AppContextMgr.getAppContext().getBean("dynaModelFacade")).createCustomField(temperature, null);
		job.setReleaseTime(new Date());
		step(job, null, "" + JobFacadeMgr.getInstance().getJobFacade().getTaskOfJob("id_admin", job.getId()).getId(), "发布");
		// After the 发布 step the status is 运行, and the scheduler may start runs.
		assertEquals("运行", job.getStatus());

		long until = System.currentTimeMillis() + 15000;
		// Polls every 200 ms for up to 15 seconds. Since the job fires once a minute, at most one
		// run appears in that window, which the assertion below expects. If the wait times out,
		// that assertion fails.
		while (db.queryForObject("select count(*) from itil_jobrun where jobid = ?", Integer.class, job.getId()) == 0
				&& System.currentTimeMillis() < until)
			Thread.sleep(200);
		JobRunBean cond = new JobRunBean();
		cond.setJobId(job.getId());
		List<JobRun> runs = JobFacadeMgr.getInstance().getJobRunFacade().searchJobRun(cond, null);
		assertEquals(1, runs.size());
		JobRun run = runs.get(0);
		assertEquals("执行作业", run.getStatus());
		// The run's task is found in the administrator's task list by the run's id.
		Task task = taskOf(JobFacadeMgr.getInstance().getJobRunFacade().getTaskList("id_admin"), run.getId());
		String dimRun = JobFacadeMgr.getInstance().getJobRunFacade().getDimData(run.getId()).get(0).getId();

		// the run's first step, as the run form posts it once the permission interceptor lets it through
		JobRunAction action = (JobRunAction) AppContextMgr.getAppContext().getAutowireCapableBeanFactory()
				.createBean(JobRunAction.class, AutowireCapableBeanFactory.AUTOWIRE_BY_NAME, false);
		Map<String, Object> params = new HashMap<String, Object>();
		// The key names the dimension run and the custom field, in the form the run page posts it;
		// the value is the array a request parameter holds.
		params.put("_DimRunId_[" + dimRun + "]_" + temperature.getId(), new String[] { "23" });
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ActionContext.getContext().setParameters(params);
		action.setCommand("doTicket");
		action.getJobRun().setId(run.getId());
		action.getJobRun().setJobId(job.getId());
		action.getJobRun().setProcessId(run.getProcessId());
		action.getJobRun().setStatus(run.getStatus());
		action.getJobRun().setProcessor("id_admin");
		action.getJobRun().setResult(1);
		action.getTask().setTaskId("" + task.getId());
		action.getTask().setTransition("执行");
		// The action's own task, carrying the 执行 transition, is what the facade reads during
		// execute.
		CurrentTask.setActionInfo(action.getTask());
		try {
			assertEquals("closePanel", action.execute());
		} finally {
			// Both thread-local contexts are cleared even when execute fails, so later calls on
			// this thread do not reuse them.
			CurrentTask.setActionInfo(null);
			ActionContext.setContext(null);
		}

		String view = WebApp.get("/itsm/schedule/jobRunAction.action?command=view&jobRun.id=" + run.getId()).body;
		// After the step, the run's status is 评分, and its history shows the 执行作业 step.
		assertTrue(view, view.contains("<td class=\"status\">评分</td>") && view.contains("机房A") && view.contains("<td>执行作业</td>"));
		// The 23 posted for the temperature field is stored on the dynamic object whose id is the
		// dimension run.
		assertEquals("23", DynaModelFacadeMgr.getInstance().getDynaModelService().loadDynaObject(job.getDataObjectOwnerType(), dimRun)
				.getFields().get(0).getValue());
		assertEquals(1, JobFacadeMgr.getInstance().getJobRunFacade().loadJobRun(run.getId()).getResult());

		String jobs = WebApp.post("/itsm/schedule/jobAction.action", "command", "queryJson", "job.title", "巡检").body;
		assertTrue(jobs, jobs.contains("\"title\":\"巡检机房\"") && jobs.contains("\"status\":\"运行\""));

		// abandoned as JobAction's abandon hands it on (the chosen transition, not the first): its process ends, its step
		// is in its own process record once
		TaskActionInfo abandon = new TaskActionInfo();
		abandon.setProcessId(job.getProcessId());
		abandon.setTransition("废弃");
		CurrentTask.setActionInfo(abandon);
		JobFacadeMgr.getInstance().getJobFacade().updateJob(JobFacadeMgr.getInstance().getJobFacade().loadJob(job.getId()));
		view = WebApp.get("/itsm/schedule/jobAction.action?command=view&job.id=" + job.getId()).body;
		assertTrue(view, view.contains("<td class=\"status\">已废弃</td>") && view.contains("<td>运行</td><td>系统管理员</td>\n<td>废弃</td>"));
		// The abandon step is recorded exactly once in the job's action records.
		assertEquals(1, db.queryForInt("select count(*) from itil_job_action where jobid = ? and submit = '废弃'", job.getId()));
	}

	/** after the README's restart, the job read back from the database gets its runs */
	@Test
	public void aJobReleasedBeforeARestartFiresAfterIt() throws Exception {
		InstallRoot root = new InstallRoot();
		// main runs in a separate program, with its work directory and database inside the fresh
		// install root, so the job is stored there.
		ProgramRun before = ProgramRun.run(root.dir, null,
				Arrays.asList("-Dwork.dir=" + root.dir, "-Djdbc.database.instance=" + root.dir + "/data/coss"), ScheduledJobsTest.class);
		assertTrue(before.output, before.output.contains(" 运行\n"));
		// The job id is taken from the "job=<id> " line main prints.
		String jobId = before.output.replaceFirst("(?s).*job=(\\S+) .*", "$1");
		// Only runs created after this instant count, so a run from before the restart cannot pass
		// the test.
		Timestamp restart = new Timestamp(System.currentTimeMillis());
		root.start();
		int runs = 0;
		try (Connection con = root.database();
				PreparedStatement count = con.prepareStatement("select count(*) from itil_jobrun where jobid = ? and createtime > ?")) {
			count.setString(1, jobId);
			count.setTimestamp(2, restart);
			// Polls every 500 ms for up to 20 seconds. The sleep sits in the loop's update part,
			// so it runs after each count.
			for (long until = System.currentTimeMillis() + 20000; runs == 0 && System.currentTimeMillis() < until; Thread.sleep(500))
				try (ResultSet rs = count.executeQuery()) {
					rs.next();
					runs = rs.getInt(1);
				}
		} finally {
			// The installed app is stopped in every case, giving it up to 30 to shut down.
			root.stop(30);
		}
		// The app's log becomes the failure message if no run appeared.
		assertTrue(root.log(), runs > 0);
	}

	/** a dimension that a run holds is only marked deleted; a job that has runs is not deleted */
	@Test
	public void whatRunsHoldStays() {
		JobFacade jobs = JobFacadeMgr.getInstance().getJobFacade();
		JobBean job = new JobBean();
		job.setTitle("备份");
		jobs.createJob(job);
		JobDataDimBean dim = new JobDataDimBean();
		dim.setJobId(job.getId());
		dim.setName("服务器A");
		jobs.insertDim(dim);
		JobRunBean run = new JobRunBean();
		run.setJobId(job.getId());
		JobFacadeMgr.getInstance().getJobRunFacade().createJobRun(run);
		// The run's dimension data carries the dimension's name from the moment the run is
		// created.
		assertEquals("服务器A", JobFacadeMgr.getInstance().getJobRunFacade().getDimData(run.getId()).get(0).getDimName());

		// Because a run holds this dimension, it is only marked deleted (deleted = 1) and drops
		// out of getDims.
		jobs.deleteDim(dim.getId());
		assertTrue(jobs.getDims(job.getId()).isEmpty());
		assertEquals(1, (int) db.queryForObject("select deleted from itil_job_dim where id = ?", Integer.class, dim.getId()));
		try {
			// A job with a run is refused with this message, and the job can still be loaded
			// afterwards.
			jobs.deleteJob(job.getId());
			fail("a job with a run");
		} catch (RuntimeException e) {
			assertEquals("该作业已经产生了运行实例，请先删除对应的作业运行工单。", e.getMessage());
		}
		assertEquals("备份", jobs.loadJob(job.getId()).getTitle());
	}
}

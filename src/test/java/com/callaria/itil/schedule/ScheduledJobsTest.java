package com.callaria.itil.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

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
import com.callaria.test.WebApp;

/**
 * J11, J12: scheduled jobs as the administrator in the root domain (engine Engine_1). The licence refuses Job Management,
 * so the run screens answer noPurview; the jobs are tried behind that check.
 */
public class ScheduledJobsTest {
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		EngineDomainHolder.setEngineDomain("Engine_1");
		AppContextMgr.setCurrentDomainId("rootDomain");
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin"));
	}

	@AfterClass
	public static void unbind() {
		EngineDomainHolder.setEngineDomain(null);
		AppContextMgr.setCurrentUser(null);
		AppContextMgr.setCurrentDomainId(null);
	}

	@Test
	public void aJobDueEveryMinuteGetsItsRunFromTheScheduler() throws Exception {
		WebApp.Response refused = WebApp.get("/itsm/schedule/jobRunAction.action?command=jobRunList");
		assertTrue(refused.body, refused.body.contains("noPurview"));

		// due every minute, at the second that comes in three seconds
		Calendar due = Calendar.getInstance();
		due.add(Calendar.SECOND, 3);
		JobBean job = new JobBean();
		job.setTitle("巡检机房");
		job.setCron(due.get(Calendar.SECOND) + " * * * * ?");
		job.setCreator("id_admin");
		job.setCreateTime(new Date());
		JobFacadeMgr.getInstance().getJobFacade().createJob(job);
		job.setReleaseTime(new Date());
		JobFacadeMgr.getInstance().getJobFacade().updateJob(job);

		long until = System.currentTimeMillis() + 15000;
		while (db.queryForObject("select count(*) from itil_jobrun where jobid = ?", Integer.class, job.getId()) == 0
				&& System.currentTimeMillis() < until)
			Thread.sleep(200);
		JobRunBean cond = new JobRunBean();
		cond.setJobId(job.getId());
		List<JobRun> runs = JobFacadeMgr.getInstance().getJobRunFacade().searchJobRun(cond, null);
		assertEquals(1, runs.size());
		assertEquals("巡检机房", runs.get(0).getJobTitle());

		String list = WebApp.get("/itsm/schedule/jobAction.action?command=jobList").body;
		assertTrue(list, list.contains("巡检机房"));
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
		assertEquals("服务器A", JobFacadeMgr.getInstance().getJobRunFacade().getDimData(run.getId()).get(0).getDimName());

		jobs.deleteDim(dim.getId());
		assertTrue(jobs.getDims(job.getId()).isEmpty());
		assertEquals(1, (int) db.queryForObject("select deleted from itil_job_dim where id = ?", Integer.class, dim.getId()));
		try {
			jobs.deleteJob(job.getId());
			fail("a job with a run");
		} catch (RuntimeException e) {
			assertEquals("该作业已经产生了运行实例，请先删除对应的作业运行工单。", e.getMessage());
		}
		assertEquals("备份", jobs.loadJob(job.getId()).getTitle());
	}
}

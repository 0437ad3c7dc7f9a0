/*
 * Checks that a job's task chain runs in order when JobScheduler.JobCenter executes it for a job
 * registered with the scheduler. Each Step records its callbacks in the shared steps list. The
 * chain a→b→c→d→e is run once, synchronously, and the recorded order is compared as a whole.
 */
package com.callaria.itil.common.schedule.support;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;

import com.callaria.itil.common.schedule.AbstractJobTask;
import com.callaria.itil.common.schedule.DefaultJobTaskChain;
import com.callaria.itil.common.schedule.Job;
import com.callaria.itil.common.schedule.JobTaskChain;
import com.callaria.test.WebApp;

/** A fired job runs its task chain in order (JobScheduler.JobCenter), in the scheduler the web app started. */
public class JobSchedulerTest {
	/**
	 * Shared by every Step; the single test expects it empty when it starts.
	 */
	static final List<String> steps = new ArrayList<String>();

	/**
	 * Its init returns the configured flag, execute throws when fails is set, and exit returns the
	 * configured code. Every callback is appended to steps first.
	 */
	static class Step extends AbstractJobTask {
		private static final long serialVersionUID = 1L;
		final String name;
		final boolean init;
		final boolean fails;
		final int exit;

		Step(String name, boolean init, boolean fails, int exit) {
			this.name = name;
			this.init = init;
			this.fails = fails;
			this.exit = exit;
		}

		public boolean init(JobDataMap jobData) {
			steps.add(name + " init " + jobData.get("site"));
			return init;
		}

		public void execute(Job job) throws Exception {
			if (fails)
				throw new Exception(name);
			steps.add(name + " runs " + job.getName());
		}

		public void onError(Exception e) {
			steps.add(name + " fails");
		}

		public void onSuccess() {
			steps.add(name + " done");
		}

		public int exit() {
			steps.add(name + " exits");
			return exit;
		}
	}

	@Test
	public void theChainRunsInOrderUntilATaskInterruptsIt() throws Exception {
		WebApp.start();
		final DefaultJobTaskChain chain = new DefaultJobTaskChain();
		chain.setJobTask(new Step("a", true, false, Step.EXIT_CONTINUE_TASKCHAIN));
		DefaultJobTaskChain last = chain;
		// Trace: a inits, runs and continues. b's init returns false, so it does not run, yet exit
		// is still called. c inits and throws, which gives onError then exit. d runs and returns
		// interrupt, so e never inits.
		Step[] rest = { new Step("b", false, false, Step.EXIT_CONTINUE_TASKCHAIN), new Step("c", true, true, Step.EXIT_CONTINUE_TASKCHAIN),
				new Step("d", true, false, Step.EXIT_INTERRUPT_TASKCHAIN), new Step("e", true, false, Step.EXIT_CONTINUE_TASKCHAIN) };
		for (Step step : rest) {
			DefaultJobTaskChain next = new DefaultJobTaskChain();
			next.setJobTask(step);
			last.setNextJobChain(next);
			last = next;
		}
		final JobDataMap data = new JobDataMap();
		data.put("site", "A1");
		Job job = new Job() {
			public String getName() { return "chainJob"; }
			// A cron in 2099, so the scheduler does not fire the job on its own during the test.
			public String getCron() { return "0 0 0 1 1 ? 2099"; }
			public Date getStartTime() { return null; }
			public Date getAbateTime() { return null; }
			public Date getLastScheduledTime() { return null; }
			public JobTaskChain getJobTaskChain() { return chain; }
			public int getMisfireInstruction() { return SimpleTrigger.MISFIRE_INSTRUCTION_FIRE_NOW; }
			public JobDataMap getJobData() { return data; }
		};
		// Registered so that JobCenter can find the job by the name in the detail; removed in
		// finally even if execute throws.
		JobScheduler.getInstance().jobAdded(job);
		try {
			// JobCenter is run directly on the test thread with a hand-built context naming
			// "chainJob", so all steps are recorded before the assertion.
			JobDetail detail = new JobDetail("chainJob", Step.class.getName(), JobScheduler.JobCenter.class);
			new JobScheduler.JobCenter().execute(new JobExecutionContext(null,
					new TriggerFiredBundle(detail, new SimpleTrigger("chainJob", "t"), null, false, null, null, null, null), null));
		} finally {
			JobScheduler.getInstance().jobRemoved(job);
		}
		assertEquals("[a init A1, a runs chainJob, a done, a exits, b init A1, b exits, c init A1, c fails, c exits,"
				+ " d init A1, d runs chainJob, d done, d exits]", steps.toString());
	}
}

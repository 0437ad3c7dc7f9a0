/*
 * Runs the jobs of every JobProvider on one in-memory Quartz scheduler. During bean factory
 * post-processing each JobProvider bean is registered and subscribed to; init then builds a
 * five-thread scheduler, schedules each provider's initial jobs and starts it. Each job becomes a
 * JobDetail of class JobCenter named after the job, and the static jobs table maps that name back
 * to the Job. Provider events later schedule or unschedule jobs at run time.
 */
package com.callaria.itil.common.schedule.support;

import com.callaria.itil.common.schedule.Job;
import com.callaria.itil.common.schedule.JobProvider;
import com.callaria.itil.common.schedule.JobTask;
import com.callaria.itil.common.schedule.JobTaskChain;
import com.callaria.itil.common.schedule.event.JobProviderListener;
import com.callaria.itil.common.schedule.support.quartz.CronTrigger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 定义调度器类
 * 
 */
public class JobScheduler implements JobProviderListener, BeanFactoryPostProcessor {

	/**
	 * Quartz creates this class itself, so it reaches the job only through the static jobs table,
	 * keyed by the JobDetail name.
	 */
	public static class JobCenter implements org.quartz.Job {
		public void execute(JobExecutionContext context) throws JobExecutionException {
			String jobName = context.getJobDetail().getName();
			Job job = (Job) jobs.get(jobName);
			if (job == null)
				throw new RuntimeException("无法找到对应的作业!");
			JobTaskChain chain = job.getJobTaskChain();
			// Links without a task are skipped. init runs outside the try, so an exception from it
			// leaves execute; a false init skips execute and onSuccess.
			while (chain != null) {
				JobTask task = chain.getJobTask();
				if (task != null) {
					boolean init = task.init(job.getJobData());
					try {
						if (init) {
							task.execute(job);
							task.onSuccess();
						}
					} catch (Exception e) {
						task.onError(e);
					} finally {
						// exit is consulted even after onError or a failed init;
						// EXIT_INTERRUPT_TASKCHAIN stops the remaining links.
						int exit = task.exit();
						if (JobTask.EXIT_INTERRUPT_TASKCHAIN == exit) {
							break;
						}
					}
				}

				chain = chain.getNextChain();
			}
		}
	}

	private static Log log = LogFactory.getLog(JobScheduler.class);

	private static final JobScheduler instance = new JobScheduler();

	private JobScheduler() {}

	public static JobScheduler getInstance() {
		return instance;
	}

	protected Scheduler schd = null;

	/**
	 * Keyed by job name and shared with JobCenter, so a second job with the same name replaces the
	 * first entry.
	 */
	protected static Hashtable jobs = new Hashtable();

	protected List<JobProvider> jobProviders = new ArrayList<JobProvider>();

	public void setJobProvider(JobProvider jobProvider) {
		jobProvider.addJobProviderListener(this);
		jobProviders.add(jobProvider);
	}

	public void init() {
		if (jobProviders.size() < 1)
			throw new IllegalArgumentException("还未设置jobProvider!");
		try {
			Properties props = new Properties();
			props.put("org.quartz.scheduler.instanceName", "itilJobScheduler");
			props.put("org.quartz.threadPool.threadCount", "5");
			props.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
			props.put("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			StdSchedulerFactory schdFactory = new StdSchedulerFactory(props);
			schd = schdFactory.getScheduler();

			Iterator<JobProvider> jps = jobProviders.iterator();
			while (jps.hasNext()) {
				JobProvider jp = jps.next();
				// This local list hides the static jobs table inside the loop.
				List<Job> jobs = jp.getInitialJobs();
				for (int i = 0; i < jobs.size(); i++) {
					Job job = jobs.get(i);
					scheduleJob(job);
				}
			}
			schd.start();
		} catch (Exception e) {
			// Any failure, including one from a provider, is only logged, and the scheduler may be
			// left unstarted.
			log.error("初始化Quartz的调度器出错", e);
		}
	}

	public void postProcessBeanFactory(ConfigurableListableBeanFactory factory) throws BeansException {
		Iterator<JobProvider> ite = factory.getBeansOfType(JobProvider.class).values().iterator();
		while (ite.hasNext()) {
			setJobProvider(ite.next());
		}
		init();
	}

	protected void scheduleJob(Job job) {
		Date now = new Date();
		// The start point falls back from the last scheduled time to the job's start time to now;
		// a job with neither date starts from the current time.
		Date startTime = job.getLastScheduledTime();
		if (startTime == null)
			startTime = job.getStartTime();
		if (startTime == null)
			startTime = now;
		try {
			CronTrigger trigger = new CronTrigger(job.getName(), getJobGroup(job), job.getCron(), startTime);
			trigger.setEndTime(job.getAbateTime());
			trigger.setMisfireInstruction(job.getMisfireInstruction());
			JobDetail jobDetail = new JobDetail(job.getName(), getJobGroup(job), JobCenter.class);
			schd.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			StringBuffer sb = new StringBuffer("调度作业时出错,错误信息如下:\r\n");
			sb.append("\t作业执行频度:" + job.getCron());
			sb.append("\r\n\t参考开始时间点:").append(startTime);
			sb.append("\r\n\t当前时间：").append(now);
			sb.append("\r\n\t作业失效时间:").append(job.getAbateTime());
			log.warn(sb.toString(), e);
		} catch (Exception e) {
			log.error("调度作业时出错", e);
		}

		// Also reached after either catch, so the name is recorded whether or not Quartz accepted
		// the trigger.
		jobs.put(job.getName(), job);
	}

	protected void unscheduleJob(Job job) {
		try {
			schd.unscheduleJob(job.getName(), getJobGroup(job));
			// The table entry is dropped only after Quartz accepts the removal; any failure is
			// rethrown unchecked.
			jobs.remove(job.getName());
		} catch (Exception e) {
			throw new RuntimeException("从调度系统删除作业时出错", e);
		}
	}

	/**
	 * 获取作业运行组，目前以任务链起始任务的类名称来约定
	 * 
	 * @param job
	 * @return 组名，没有任务链时为null
	 */
	protected String getJobGroup(Job job) {
		JobTaskChain chain = job.getJobTaskChain();
		if (chain != null) {
			// Jobs whose chains start with the same task class share a group.
			return chain.getJobTask().getClass().getName();
		}
		return null;
	}

	/**
	 * 收到JobProvider发出的jobAdd事件，增加一个作业
	 * @param job 需要增加的作业
	 */
	public void jobAdded(Job job) {
		scheduleJob(job);
	}

	/**
	 * 收到JobProvider发出的jobRemove事件，删除一个作业
	 * @param job 待删除的作业
	 */
	public void jobRemoved(Job job) {
		unscheduleJob(job);
	}
}

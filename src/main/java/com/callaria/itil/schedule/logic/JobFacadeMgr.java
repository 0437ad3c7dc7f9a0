/*
 * Holds the job service and the job-run service in one shared instance so the two implementations
 * can reach each other. Each field stays null until its setter is called, and each getter returns
 * whatever was last set.
 */
package com.callaria.itil.schedule.logic;

/**
 * 作业服务管理器
 * 
 */
@SuppressWarnings("all")
public class JobFacadeMgr {

	private static JobFacadeMgr jobFacadeMgr = null;

	private JobFacadeMgr() {
	}

	/**
	 * 获取JobFacadeMrg单例
	 * 
	 * @return
	 */
	public static JobFacadeMgr getInstance() {
		// The instance is created on the first call and reused after that.
		if (jobFacadeMgr == null) {
			jobFacadeMgr = new JobFacadeMgr();
		}
		return jobFacadeMgr;
	}

	private JobFacade jobFacade = null;

	/**
	 * 获取作业服务
	 * 
	 * @return
	 */
	public JobFacade getJobFacade() {
		return jobFacade;
	}

	/**
	 * 设置作业服务
	 * 
	 * @param jobFacade
	 */
	public void setJobFacade(JobFacade jobFacade) {
		this.jobFacade = jobFacade;
	}

	private JobRunFacade jobRunFacade = null;
	
	/**
	 * 获取执行实例服务
	 * @return
	 */
	public JobRunFacade getJobRunFacade() {
		return jobRunFacade;
	}

	/**
	 * 设置执行实例服务
	 * @param jobRunFacade
	 */
	public void setJobRunFacade(JobRunFacade jobRunFacade) {
		this.jobRunFacade = jobRunFacade;
	}
}

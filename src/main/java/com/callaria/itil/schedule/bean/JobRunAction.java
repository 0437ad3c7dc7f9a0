package com.callaria.itil.schedule.bean;

/**
 * One step of a job run's process (table itil_jobrun_action); JobRunDao.selectAction lists them
 * as JobAction.
 */
public class JobRunAction extends JobAction {
	/**
	 * Id of the run this step belongs to.
	 */
	private String jobRunId;

	public String getJobRunId() {
		return jobRunId;
	}

	public void setJobRunId(String jobRunId) {
		this.jobRunId = jobRunId;
	}
}

package com.callaria.itil.schedule.bean.impl;

import com.callaria.itil.schedule.bean.JobDataDim;

/**
 * A data dimension of a job (table itil_job_dim); each run of the job records one data row per
 * dimension.
 */
public class JobDataDimBean implements JobDataDim {
	/**
	 * The dimension a job reads when it has none of its own.
	 */
	public static final JobDataDimBean DIMBEAN_DEFAULT = new JobDataDimBean();

	static {
		// DIM_DEFAULT comes from JobDataDim. Only the name is set, so the shared default has no id
		// or jobId. Its setters change the default for every user.
		DIMBEAN_DEFAULT.setName(DIM_DEFAULT);
	}

	private String id;
	private String jobId;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

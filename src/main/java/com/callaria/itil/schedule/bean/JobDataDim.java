/*
 * Named data dimension belonging to a job, linked by job id.
 */
package com.callaria.itil.schedule.bean;

public interface JobDataDim {
	String DIM_DEFAULT = "dim";

	String getId();

	void setId(String id);

	String getJobId();

	void setJobId(String jobId);

	String getName();

	void setName(String name);
}

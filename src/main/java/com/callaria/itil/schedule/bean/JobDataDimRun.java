/*
 * Links one job run and one data dimension to the dynamic data object recorded for that dimension.
 */
package com.callaria.itil.schedule.bean;

import com.callaria.itil.dynamodel.bean.DynaObject;

public interface JobDataDimRun {
	String getId();

	void setId(String id);

	String getJobRunId();

	void setJobRunId(String jobRunId);

	String getDimId();

	String getDimName();

	void setDimId(String dimId);

	DynaObject getData();
	DynaObject getData(String blankName);

	void setData(DynaObject data);

	Job getJob();
}

/*
 * Represents one dimension's slice of a job run. It supplies that slice's dynamic data object on
 * demand, keyed by the owning job's owner type and this bean's id. The first object loaded or
 * created is cached in data.
 */
package com.callaria.itil.schedule.bean.impl;

import com.callaria.itil.dynamodel.bean.DynaObject;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobDataDimRun;

import org.apache.commons.lang.StringUtils;

public class JobDataDimRunBean implements JobDataDimRun {
	private String id;
	private String dimId;
	private String jobRunId;
	private String dimName;
	DynaObject data = null;
	private Job job;

	public DynaObject getData() {
		if(data != null)
			return data;
		// Needs job to be set first; JobRunBean.setDimRuns does this for each element.
		data = DynaModelFacadeMgr.getInstance().getDynaModelService()
		.loadDynaObject(job.getDataObjectOwnerType(), id);
		return data;
	}
	
	public String getDimId() {
		return dimId;
	}

	public void setDimId(String dimId) {
		this.dimId = dimId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobRunId() {
		return jobRunId;
	}

	public void setJobRunId(String jobRunId) {
		this.jobRunId = jobRunId;
	}

	public void setData(DynaObject dynaObject) {
		this.data = dynaObject;
	}

	public String getDimName() {
		return dimName;
	}

	public void setDimName(String dimName) {
		this.dimName = dimName;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	/**
	 * With an empty start time, a fresh object with default values is created instead of loaded.
	 * Both getData methods share the cached field, so whichever runs first fixes the result.
	 */
	public DynaObject getData(String startTime) {
		if(data != null)
			return data;
		if(StringUtils.isEmpty(startTime))
			data = DynaModelFacadeMgr.getInstance().getDynaModelService()
				.createDynaObjectWithDefaultValue(job.getDataObjectOwnerType());
		else
			data = DynaModelFacadeMgr.getInstance().getDynaModelService()
				.loadDynaObject(job.getDataObjectOwnerType(), id);
		return data;
	}
}

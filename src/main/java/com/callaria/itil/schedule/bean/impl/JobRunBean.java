/*
 * Records one execution of a job: timing, processor, scores, inspection, status and the
 * per-dimension run records. The owning Job has no setter; it is loaded on first use from jobId
 * through JobFacadeMgr and then cached. getTitle and setDimRuns both go through that lookup.
 * setDimRuns hands the job to each dimension run so those runs can load their data, which makes
 * jobId a precondition for it.
 */
package com.callaria.itil.schedule.bean.impl;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.schedule.bean.Job;
import com.callaria.itil.schedule.bean.JobDataDimRun;
import com.callaria.itil.schedule.bean.JobRun;
import com.callaria.itil.schedule.logic.JobFacadeMgr;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class JobRunBean implements JobRun {
	private String domain;
	private String id;
	private String jobId;
	private Date createTime;
	private Date startTime;
	private String processor;
	private Date endTime;
	private int lagDif;
	private String fulfill;
	private String cntlPoint;
	private int result = 0;
	private String exception;
	private int score;
	private String scorer;
	private Date inspectTime;
	private String inspector;
	private int inspectScore;
	private String status;
	private String processId;

	/**
	 * Each element is expected to carry this run's job, which setDimRuns assigns.
	 */
	private List<JobDataDimRun> dimRuns;
	
	private Job job;
	private String memo;
	private String allocated;
	private String actorName;
	private UserBean processorInfo;
	
	private Date createTime_end;
	private Date startTime_end;
	private Date endTime_end;
	private Date inspectTime_end;
	
	
	
	/**
	 * Transient, so default Java serialization skips it. It is separate from getTitle, which reads
	 * the loaded job's title.
	 */
	private transient String jobTitle;

	public String getCntlPoint() {
		return cntlPoint;
	}

	public void setCntlPoint(String cntlPoint) {
		this.cntlPoint = cntlPoint;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getFulfill() {
		return fulfill;
	}

	public void setFulfill(String fulfill) {
		this.fulfill = fulfill;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInspector() {
		return inspector;
	}

	public void setInspector(String inspector) {
		this.inspector = inspector;
	}

	public int getInspectScore() {
		return inspectScore;
	}

	public void setInspectScore(int inspectScore) {
		this.inspectScore = inspectScore;
	}

	public Date getInspectTime() {
		return inspectTime;
	}

	public void setInspectTime(Date inspectTime) {
		this.inspectTime = inspectTime;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public int getLagDif() {
		return lagDif;
	}

	public void setLagDif(int lagDif) {
		this.lagDif = lagDif;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessor() {
		return processor;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getScorer() {
		return scorer;
	}

	public void setScorer(String scorer) {
		this.scorer = scorer;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<JobDataDimRun> getDimRuns() {
		return dimRuns;
	}

	/**
	 * The raw List parameter means every element must be a JobDataDimRunBean, or the cast throws
	 * ClassCastException. Each element gets the job from getJob() before the list is stored, so
	 * set jobId first. With jobId null, every element receives a null job and its getData calls
	 * have no owner type to use.
	 */
	public void setDimRuns(List dimRuns) {
		if (dimRuns != null) {
			for (int i = 0; i < dimRuns.size(); i++) {
				JobDataDimRunBean jddrb = (JobDataDimRunBean)dimRuns.get(i);
				jddrb.setJob(this.getJob());
			}
		}
		this.dimRuns = dimRuns;
	}

	public String getProcessName() {
		return "jobRun";
	}

	/**
	 * Delegates to the job, which may trigger the lazy load from jobId.
	 */
	public String getTitle() {
		return this.getJob().getTitle();
	}

	/**
	 * Returns the interned literal "jobRun", matching getProcessName.
	 */
	public String getType() {
		return "jobRun".intern();
	}

	/**
	 * Returns the cached job if present, and null when no jobId is known. Otherwise it loads the
	 * job once through the job facade and caches it, so changing jobId afterwards does not reload.
	 */
	public Job getJob() {
		if (this.job != null)
			return this.job;
		if (this.jobId == null)
			return null;
		job = JobFacadeMgr.getInstance().getJobFacade().loadJob(jobId);
		return job;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String opinion) {
		this.memo = opinion;
	}

	public String getActorName() {
		return this.actorName;
	}

	public void setActorName(String name) {
		this.actorName = name;
	}
	
	/**
	 * A set processorInfo wins; otherwise each call looks the processor id up through the user
	 * facade, and an empty id gives null.
	 */
	public UserBean getProcessorInfo() {
		if (processorInfo != null)
			return processorInfo;
		if (StringUtils.isNotEmpty(this.getProcessor()))
			return UserServiceProvider.getInstance().getUserFacade()
			.getUserById(this.getProcessor());
		else
			return null;
	}

	public Date getCreateTime_end() {
		return createTime_end;
	}

	public void setCreateTime_end(Date createTime_end) {
		this.createTime_end = createTime_end;
	}

	public Date getEndTime_end() {
		return endTime_end;
	}

	public void setEndTime_end(Date endTime_end) {
		this.endTime_end = endTime_end;
	}

	public Date getInspectTime_end() {
		return inspectTime_end;
	}

	public void setInspectTime_end(Date inspectTime_end) {
		this.inspectTime_end = inspectTime_end;
	}

	public Date getStartTime_end() {
		return startTime_end;
	}

	public void setStartTime_end(Date startTime_end) {
		this.startTime_end = startTime_end;
	}

	public String getAllocated() {
		return allocated;
	}

	public void setAllocated(String allocated) {
		this.allocated = allocated;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	/**
	 * No process engine id is kept: the getter always returns null and the setter ignores its
	 * argument.
	 */
	public String getProcessEngineId() {
		return null;
	}

	public void setProcessEngineId(String processEngineId) {
		
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	
}

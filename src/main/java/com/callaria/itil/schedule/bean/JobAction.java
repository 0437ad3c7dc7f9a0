package com.callaria.itil.schedule.bean;

import java.util.Date;

/**
 * One step of a job's process (table itil_job_action), written by ScheduleActionLog at each
 * transition: who did it, at which stage, with which submit and memo.
 */
public class JobAction {
	/**
	 * Same shape as the incident and problem action records, but without getTicketId or opinion.
	 */
	private String id;
	private String jobId;
	private String actorId;
	private String actorName;
	private String stage;
	private String submit;
	private String memo;
	/**
	 * Not defaulted, so it stays null until set, like every other field here.
	 */
	private Date recTime;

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

	public String getActorId() {
		return actorId;
	}

	public void setActorId(String actorId) {
		this.actorId = actorId;
	}

	public String getActorName() {
		return actorName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getSubmit() {
		return submit;
	}

	public void setSubmit(String submit) {
		this.submit = submit;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Date getRecTime() {
		return recTime;
	}

	public void setRecTime(Date recTime) {
		this.recTime = recTime;
	}
}

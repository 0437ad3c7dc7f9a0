/*
 * Holds one processing record of a problem as a plain mutable bean: stage, actor id and name, the
 * submitted action, memo and record time. It has no logic. getTicketId returns the same problemId
 * field, so code working on generic ticket actions and code using getProblemId see one value.
 */
package com.callaria.itil.problem.bean.impl;

import com.callaria.itil.problem.bean.ProblemAction;

import java.util.Date;

/**
 * 问题的一条处理记录：谁在哪个阶段提交了什么、何时。
 */
public class ProblemActionBean implements ProblemAction {
	private String id;
	private String problemId;
	private String stage;
	private String actorId;
	private String actorName;
	private String submit;
	private String memo;
	/**
	 * There is a single getter and setter pair for the record time, named after this field.
	 */
	private Date recordTime;

	/** 所属条目即问题 */
	public String getTicketId() {
		return problemId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProblemId() {
		return problemId;
	}

	public void setProblemId(String problemId) {
		this.problemId = problemId;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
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

	public Date getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}
}

/*
 * Holds one handling step of a process: the stage, who acted, the next action chosen, a memo, the
 * time, the assisting org node and the field-level ObjectChangeLog entries made in that step. It
 * is a plain bean with no logic, and each getter returns exactly what its setter stored.
 */
package com.callaria.dynabiz.bizproc.entity;

import java.util.Date;
import java.util.List;

/**
 * 流程处理日志信息
 */
public class ProcessLog {
	/**
	 * 主键ID
	 */
	private String id;
	/**
	 * 业务数据ID
	 */
	private String processObjId;
	/**
	 * 阶段（如提交、审批）
	 */
	private String stage;
	/**
	 * 执行人ID
	 */
	private String actorId;
	/**
	 * 执行人名称
	 */
	private String actorName;
	/**
	 * 下一步操作动作
	 */
	private String submit;
	/**
	 * 备注信息
	 */
	private String memo;
	/**
	 * 执行时间
	 */
	private Date recordTime;
	/**
	 * 辅助审批机构id
	 */
	private String assistOrgNodeId;
	/**
	 * 中文名称
	 */
	private String cnName;

	/**
	 * 对象变更日志
	 */
	private List<ObjectChangeLog> changeLog;
	
	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this log. It
	 * is null until setChangeLog is called.
	 */
	public List<ObjectChangeLog> getChangeLog() {
		return changeLog;
	}
	/**
	 * Keeps a reference to the caller's list, so later edits to that list show through this log.
	 */
	public void setChangeLog(List<ObjectChangeLog> changeLog) {
		this.changeLog = changeLog;
	}
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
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
	public String getProcessObjId() {
		return processObjId;
	}
	public void setProcessObjId(String processObjId) {
		this.processObjId = processObjId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	/**
	 * Set only for steps that involve an assisting org node, and otherwise may stay null.
	 */
	public String getAssistOrgNodeId() {
		return assistOrgNodeId;
	}
	public void setAssistOrgNodeId(String assistOrgNodeId) {
		this.assistOrgNodeId = assistOrgNodeId;
	}

}

/*
 * Holds one processing record of an incident as a plain mutable bean: the stage, the acting user's
 * id and name, the submitted action, memo, opinion and record time. It has no logic of its own.
 * The incident id is also exposed as the ticket id, and the record time under two getter names, so
 * both interface views read the same fields.
 */
package com.callaria.itil.incident.bean.impl;

import com.callaria.itil.incident.bean.IncidentAction;

import java.util.Date;

/**
 * 事件的一条处理记录：谁在哪个阶段做了什么（提交的动作、意见）、何时。
 */
public class IncidentActionBean implements IncidentAction {
	private String id;
	private String incidentId;
	private String stage;
	private String actorId;
	private String actorName;
	private String memo;
	private String opinion;
	private String submit;
	private Date recTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIncidentId() {
		return incidentId;
	}

	public void setIncidentId(String incidentId) {
		this.incidentId = incidentId;
	}

	/** 所属条目即事件 */
	public String getTicketId() {
		return incidentId;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getSubmit() {
		return submit;
	}

	public void setSubmit(String submit) {
		this.submit = submit;
	}

	public Date getRecTime() {
		return recTime;
	}

	public void setRecTime(Date recTime) {
		this.recTime = recTime;
	}

	/**
	 * Returns the same recTime field as getRecTime; there is no matching setter, so setRecTime
	 * sets the value for both names.
	 */
	public Date getRecordTime() {
		return recTime;
	}
}

/*
 * Mutable bean implementing ChangeAction for one processing record of a change bill. Besides its
 * own accessor pairs, it answers two further reads from the same fields: getTicketId returns
 * mainId and getRecordTime returns recTime. Setting either of those fields therefore changes both
 * of its getters. stage, submit, opinion and memo are free strings with no checks.
 */
package com.callaria.itil.change.bean.impl;

import com.callaria.itil.change.bean.ChangeAction;

import java.util.Date;

/**
 * 变更单据的一条处理记录：billType 为单据类型（1 为变更申请），mainId 为单据。
 */
public class ChangeActionBean implements ChangeAction {
	private String id;
	private String mainId;
	private String billType;
	private String stage;
	private String actorId;
	private String actorName;
	private String submit;
	private String opinion;
	private String memo;
	private Date recTime;

	/** 所属条目即单据 */
	public String getTicketId() {
		// There is no separate field: the ticket is whatever setMainId stored, and it stays null
		// until then.
		return mainId;
	}

	/**
	 * Returns the same value as getRecTime, and it changes when setRecTime is called.
	 */
	public Date getRecordTime() {
		return recTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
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

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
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

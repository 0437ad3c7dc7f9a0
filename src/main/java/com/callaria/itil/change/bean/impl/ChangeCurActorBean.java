/*
 * Mutable bean implementing ChangeCurActor: one current actor of a bill, tied to that bill by
 * mainId together with billType. actorId and actorName are set separately and are not checked
 * against each other, and the id field is independent of both.
 */
package com.callaria.itil.change.bean.impl;

import com.callaria.itil.change.bean.ChangeCurActor;

/**
 * 变更单据的一个当前处理人：billType 为单据类型（1 为变更申请），mainId 为单据。
 */
public class ChangeCurActorBean implements ChangeCurActor {
	private String id;
	private String mainId;
	private String billType;
	private String actorId;
	private String actorName;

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
}

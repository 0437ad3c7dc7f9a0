/*
 * Carries one reviewer's entry for a flow: the main flow and bill type it belongs to, who
 * reviewed, when, and with what result and remark, plus the audit and loop counters. All access is
 * plain get and set with no validation. The bean never derives userId, userName and userInfo from
 * one another, so callers must keep those three consistent themselves.
 */
package com.callaria.itil.change.bean.impl;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.change.bean.ChangeCabMember;

import java.util.Date;

public class ChangeCabMemberBean implements ChangeCabMember {

	private String id;

	private String mainId;	//主流程ID

	private String billType;
	
	private String userId;
	
	/**
	 * Starts at 1, not 0, so a fresh record counts as the first review round. setAuditCycle
	 * overwrites it without any range check.
	 */
	private int auditCycle=1;//流程审核次数，允许驳回修改

	private int swing=1;//流程循环次数

	private Date auditTime;
	
	private String result;//审核结果

	private String notion;
	
	private UserBean userInfo;
	
	private String userName;
	
	/**
	 * Kept as one string; the bean neither splits nor checks it.
	 */
	private String cabMembers;

	public int getAuditCycle() {
		return auditCycle;
	}

	public void setAuditCycle(int auditCycle) {
		this.auditCycle = auditCycle;
	}

	public Date getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(Date auditTime) {
		this.auditTime = auditTime;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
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

	public String getNotion() {
		return notion;
	}

	public void setNotion(String notion) {
		this.notion = notion;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getSwing() {
		return swing;
	}

	public void setSwing(int swing) {
		this.swing = swing;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCabMembers() {
		return cabMembers;
	}

	public void setCabMembers(String cabMembers) {
		this.cabMembers = cabMembers;
	}

	public UserBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBean user) {
		this.userInfo = user;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	

}

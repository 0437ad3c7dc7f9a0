/*
 * Contract for one reviewer's audit entry on a change bill: who reviewed it, their opinion, result
 * and time, plus the swing flag and audit cycle number that place the entry within repeated review
 * rounds.
 */
package com.callaria.itil.change.bean;

import java.util.Date;

public interface ChangeCabMember {

	// 取id
	public abstract String getId();

	public abstract void setId(String id);

	// 取单据id
	public abstract String getMainId();

	public abstract void setMainId(String mainId);

	// 审核用户
	public abstract String getUserId();

	public abstract void setUserId(String userId);

	// 审核用户名
	public abstract String getUserName();

	public abstract void setUserName(String userName);

	// 意见
	public abstract String getNotion();

	public abstract void setNotion(String notion);

	// 审核结果
	public abstract String getResult();

	public abstract void setResult(String result);

	// 是否轮转
	public abstract int getSwing();

	public abstract void setSwing(int swing);

	public abstract Date getAuditTime();

	public abstract void setAuditTime(Date auditTime);

	// 审核轮次
	public abstract int getAuditCycle();

	public abstract void setAuditCycle(int auditCycle);

	// 单据类型
	public abstract String getBillType();

	public abstract void setBillType(String billType);

	/**
	 * This property has a getter and no setter, so its value comes from the implementing class.
	 */
	public abstract String getCabMembers();

}

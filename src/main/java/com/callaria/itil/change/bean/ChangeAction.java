/*
 * Contract for one processing-history entry of a change bill. It extends the ticket Action type
 * with get/set pairs for who acted and when, which stage was performed, the submit value, opinion
 * and memo, and which bill and bill type the entry belongs to.
 */
package com.callaria.itil.change.bean;

import com.callaria.itil.ticket.bean.Action;

import java.util.Date;

public interface ChangeAction extends Action {
	public abstract String getId();

	public abstract void setId(String id);

	public abstract String getMainId();

	public abstract void setMainId(String mainId);

	public abstract String getActorId();

	public abstract void setActorId(String actorId);

	public abstract String getActorName();

	public abstract void setActorName(String actorName);

	public abstract Date getRecTime();

	public abstract void setRecTime(Date recTime);

	public abstract String getSubmit();

	public abstract void setSubmit(String submit);

	public abstract String getOpinion();

	public abstract void setOpinion(String opinion);

	// 已执行的动作
	public abstract String getStage();

	public abstract void setStage(String stage);

	// 单据类型
	public abstract String getBillType();

	public abstract void setBillType(String billType);

	public abstract String getMemo();

	public abstract void setMemo(String memo);
}

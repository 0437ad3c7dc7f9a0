/*
 * Holds one scheduled work item for a user as a plain bean. None of the type, date or flag rules
 * are enforced here, so any int can be stored in type and flag.
 */
package com.callaria.coss.workplan.bean;

import java.util.Date;

/**
 * 一条工作安排：type 为 WorkPlanConstants 的类型键值，recordTime 为安排所在的日子，
 * awokeTime 的时刻每天提醒；flag 为 0 时等待提醒，提醒后为 1。
 */
public class WorkPlan {
	private String id;
	private String userId;
	/**
	 * type holds the numeric key, not a label, and a new bean starts with 0.
	 */
	private int type;
	private String topic;
	private String content;
	private Date recordTime;
	private Date awokeTime;
	/**
	 * As a primitive int, flag starts at 0, the waiting state, on a newly built bean.
	 */
	private int flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}

	public Date getAwokeTime() {
		return awokeTime;
	}

	public void setAwokeTime(Date awokeTime) {
		this.awokeTime = awokeTime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}

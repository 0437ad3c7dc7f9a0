/*
 * Mutable bean for one processing record of a bulletin, linked to it through bulletinId. The actor
 * is stored twice, as actorId and as actorName, and the two are set independently, so nothing
 * keeps the name in line with the id. recordTime keeps the Date object given to its setter, so
 * later changes to that object show through getRecordTime.
 */
package com.callaria.itil.bulletin.bean;

import java.util.Date;

/**
 * 公告的一条处理记录：谁在哪个阶段（stage）提交了什么（submit）、意见及时间。
 */
public class BulletinAction {
	private String id;
	private String bulletinId;
	private String stage;
	private String actorId;
	private String actorName;
	private String submit;
	private String memo;
	private Date recordTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBulletinId() {
		return bulletinId;
	}

	public void setBulletinId(String bulletinId) {
		this.bulletinId = bulletinId;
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

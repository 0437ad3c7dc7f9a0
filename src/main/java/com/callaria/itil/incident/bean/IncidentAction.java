/*
 * Declares one recorded step of incident handling on top of Action: its stage, actor id and name,
 * owning incident, memo, opinion, record time and submit value.
 */
package com.callaria.itil.incident.bean;

import com.callaria.itil.ticket.bean.Action;

import java.util.Date;

/**
 * ClassName:IncidentAction <br/>
 * Function: 事件处理动作接口，跟踪处理事件各个环节的各个动作 <br/>
 */
public interface IncidentAction extends Action {
	void setStage(String stage);

	String getStage();

	String getActorId();

	void setActorId(String actorId);

	String getActorName();

	void setActorName(String actorName);

	String getId();

	void setId(String id);

	/**
	 * Links the action back to its incident by id.
	 */
	String getIncidentId();

	void setIncidentId(String incidentId);

	String getMemo();

	void setMemo(String memo);

	String getOpinion();

	void setOpinion(String opinion);

	Date getRecTime();

	void setRecTime(Date recTime);

	String getSubmit();

	void setSubmit(String submit);
}

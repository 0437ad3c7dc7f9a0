/*
 * Record of one step taken on a problem: the actor's id and name, the record time, stage, submit
 * value and memo, tied to a problem id.
 */
package com.callaria.itil.problem.bean;

import com.callaria.itil.ticket.bean.Action;

import java.util.Date;

public interface ProblemAction extends Action{
	public String getActorId();

	public void setActorId(String actorId);

	public String getActorName();

	public void setActorName(String actorName);

	public String getId();

	public void setId(String id);
	
	public String getMemo();

	public void setMemo(String memo);
	
	/**
	 * Matches the problemId that ProblemActionDao.selectProblemAction filters by.
	 */
	public String getProblemId();

	public void setProblemId(String problemId);

	public Date getRecordTime();

	public void setRecordTime(Date recordTime);

	public String getStage();

	public void setStage(String stage);

	public String getSubmit();

	public void setSubmit(String submit);
}

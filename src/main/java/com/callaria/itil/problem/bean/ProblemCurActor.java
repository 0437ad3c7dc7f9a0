/*
 * Current actor of a problem: an actor id and name tied to a problem id, with its own record id.
 */
package com.callaria.itil.problem.bean;

public interface ProblemCurActor {
	public String getActorId();

	public void setActorId(String actorId);

	public String getActorName();

	public void setActorName(String actorName);

	public String getId();

	public void setId(String id);

	public String getProblemId();

	public void setProblemId(String problemId);
}

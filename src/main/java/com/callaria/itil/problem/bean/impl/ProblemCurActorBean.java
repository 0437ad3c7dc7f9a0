/*
 * Holds one current handler of a problem as a plain mutable bean, linking a problem id to the
 * actor's id and display name. A problem with several current handlers has one such bean per
 * actor.
 */
package com.callaria.itil.problem.bean.impl;

import com.callaria.itil.problem.bean.ProblemCurActor;

/**
 * 问题的一个当前处理人。
 */
public class ProblemCurActorBean implements ProblemCurActor {
	private String id;
	private String problemId;
	private String actorId;
	private String actorName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProblemId() {
		return problemId;
	}

	public void setProblemId(String problemId) {
		this.problemId = problemId;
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

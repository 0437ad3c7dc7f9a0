/*
 * Storage operations for problem current-actor records: insert, update and delete, load by record
 * id, and an untyped list for one problem id.
 */
package com.callaria.itil.problem.dao;

import com.callaria.itil.problem.bean.ProblemCurActor;

import java.util.List;

public interface ProblemCurActorDao {
	public void insertProblemCurActor(ProblemCurActor problemCurActor);

	public void deleteProblemCurActor(String id);

	public void updateProblemCurActor(ProblemCurActor problemCurActor);

	public ProblemCurActor loadProblemCurActor(String id);

	public List selectProblemCurActor(String problemId);
}

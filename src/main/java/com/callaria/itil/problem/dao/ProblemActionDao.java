/*
 * Storage operations for problem action records: insert, update and delete, load by record id, and
 * an untyped list of the actions for one problem id.
 */
package com.callaria.itil.problem.dao;

import com.callaria.itil.problem.bean.ProblemAction;

import java.util.List;

public interface ProblemActionDao {
	
	public void insertProblemAction(ProblemAction problemAction);

	public void deleteProblemAction(String id);

	public void updateProblemAction(ProblemAction problemAction);

	public ProblemAction loadProblemAction(String id);

	public List selectProblemAction(String problemId);
}

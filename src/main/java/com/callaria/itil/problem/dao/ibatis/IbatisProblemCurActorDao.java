/*
 * Persists the records of who currently acts on a problem through Spring's iBATIS template. Each
 * statement is resolved as PROBLEM_NAMESPACE plus the method name. Insert, update and load handle
 * one record, while delete and the list query pass the given problem id straight to their
 * statements.
 */
package com.callaria.itil.problem.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.problem.bean.ProblemCurActor;
import com.callaria.itil.problem.dao.ProblemCurActorDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisProblemCurActorDao extends SqlMapClientDaoSupport implements ProblemCurActorDao {
	public static String PROBLEM_NAMESPACE = "problem.problemCurActor.";

	public void insertProblemCurActor(ProblemCurActor problemCurActor) {
		// A null id is replaced by a new UUID.getUUID() value before the insert, and a
		// caller-supplied id is left as it is.
		if (problemCurActor.getId() == null) problemCurActor.setId(UUID.getUUID());		
		getSqlMapClientTemplate().insert(PROBLEM_NAMESPACE + "insertProblemCurActor", problemCurActor);
	}

	public void deleteProblemCurActor(String problemId) {
		getSqlMapClientTemplate().delete(PROBLEM_NAMESPACE + "deleteProblemCurActor", problemId);
	}

	public void updateProblemCurActor(ProblemCurActor problemCurActor) {
		getSqlMapClientTemplate().update(PROBLEM_NAMESPACE + "updateProblemCurActor", problemCurActor);
	}

	public ProblemCurActor loadProblemCurActor(String id) {
		return (ProblemCurActor)getSqlMapClientTemplate().queryForObject(PROBLEM_NAMESPACE + "loadProblemCurActor", id);
	}

	public List selectProblemCurActor(String problemId) {
		return getSqlMapClientTemplate().queryForList(PROBLEM_NAMESPACE + "selectProblemCurActor", problemId);
	}

}

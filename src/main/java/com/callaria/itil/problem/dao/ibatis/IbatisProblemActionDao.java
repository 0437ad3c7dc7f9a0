/*
 * Stores and reads problem action rows through Spring's iBATIS template. Each method passes its
 * argument to the SQL map statement whose id is PROBLEM_NAMESPACE plus the method's own name, so
 * renaming either side breaks the lookup. Insert, update and load work on one record, while the
 * list query takes a problem id.
 */
package com.callaria.itil.problem.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.problem.bean.ProblemAction;
import com.callaria.itil.problem.dao.ProblemActionDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisProblemActionDao extends SqlMapClientDaoSupport implements ProblemActionDao {
	public static String PROBLEM_NAMESPACE = "problem.problemAction.";

	public void insertProblemAction(ProblemAction problemAction) {
		// An id set by the caller is kept; only a null id is replaced with a fresh UUID before the
		// insert.
		if (problemAction.getId() == null) problemAction.setId(UUID.getUUID());		
		getSqlMapClientTemplate().insert(PROBLEM_NAMESPACE + "insertProblemAction", problemAction);
	}

	public void deleteProblemAction(String problemId) {
		getSqlMapClientTemplate().delete(PROBLEM_NAMESPACE + "deleteProblemAction", problemId);
	}

	public void updateProblemAction(ProblemAction problemAction) {
		getSqlMapClientTemplate().update(PROBLEM_NAMESPACE + "updateProblemAction", problemAction);
	}

	public ProblemAction loadProblemAction(String id) {
		return (ProblemAction)getSqlMapClientTemplate().queryForObject(PROBLEM_NAMESPACE + "loadProblemAction", id);
	}

	public List selectProblemAction(String problemId) {
		return getSqlMapClientTemplate().queryForList(PROBLEM_NAMESPACE + "selectProblemAction", problemId);
	}

}

/*
 * Produces problem statistics by choosing an iBATIS statement from the statistic type and, for
 * creator or category breakdowns, a cross column type. Status counts run directly. Creator and
 * category each pick one of four cross-tab statements. Any other type goes into the parameter map
 * for one generic statement, and the coded labels in its result rows are then replaced with
 * display text.
 */
package com.callaria.itil.problem.dao.ibatis;

import com.callaria.itil.problem.bean.ProblemStatResult;
import com.callaria.itil.problem.dao.ProblemStatDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisProblemStatDao extends SqlMapClientDaoSupport implements
		ProblemStatDao {

	public static final String NAME_SPACE = "problem.problem_stat.";
	/**
	 * This static table is filled once at class load and only read afterwards. Its keys are the
	 * statType, an underscore and a row's raw code, for example priority_1.
	 */
	private static Map<String, String> argMap = new HashMap<String, String>();
	static {
		argMap.put("importance_1", "高");
		argMap.put("importance_2", "中");
		argMap.put("importance_3", "低");
		argMap.put("urgency_1", "高");
		argMap.put("urgency_2", "中");
		argMap.put("urgency_3", "低");
		argMap.put("priority_1", "极高");
		argMap.put("priority_2", "高");
		argMap.put("priority_3", "中");
		argMap.put("priority_4", "低");
	}

	public List<ProblemStatResult> problemStat(Map<String, String> para,
			String statType, String colType) {
		List<ProblemStatResult> result = null;
		// statType must be non-null because equals is called on it. colType is read only in the
		// creator and category branches.
		if (statType.equals("status")) {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByStatus", para);
		} else if (statType.equals("creator")) {
			result = problemStatByCreator(para, colType);
		} else if (statType.equals("category")) {
			result = problemStatByCategory(para, colType);
		} else {
			// This writes into the caller's map, so the same map still carries statType after the
			// call.
			para.put("statType", statType);
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByArg", para);
			result = convertStatType(result, statType);
		}
		return result;
	}

	private List<ProblemStatResult> problemStatByCreator(
			Map<String, String> para, String colType) {
		List<ProblemStatResult> result = null;
		// Any colType other than importance, urgency or priority, including status, falls through
		// to the status cross-tab. A null colType throws NullPointerException here.
		if (colType.equals("importance")) {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByCreatorAndImprotance", para);
		} else if (colType.equals("urgency")) {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByCreatorAndUrgency", para);
		} else if (colType.equals("priority")) {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByCreatorAndPriority", para);
		} else {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByCreatorAndStatus", para);
		}
		return result;
	}

	private List<ProblemStatResult> problemStatByCategory(
			Map<String, String> para, String colType) {
		List<ProblemStatResult> result = null;
		if (colType.equals("importance")) {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByCategoryAndImprotance", para);
		} else if (colType.equals("urgency")) {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByCategoryAndUrgency", para);
		} else if (colType.equals("priority")) {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByCategoryAndPriority", para);
		} else {
			result = this.getSqlMapClientTemplate().queryForList(
					NAME_SPACE + "statProblemByCategoryAndStatus", para);
		}
		return result;
	}

	private List<ProblemStatResult> convertStatType(
			List<ProblemStatResult> argList, String statType) {
		// Null or empty input comes back unchanged. Rows are relabelled in place, so the returned
		// list is the one passed in.
		if (argList == null || argList.size() == 0)
			return argList;
		for (ProblemStatResult ps : argList) {
			if (ps.getStatType() == null || ps.getStatType().equals(""))
				continue;
			// For example, urgency with a row code of 2 looks up urgency_2 and gets the medium
			// label. A code with no entry, such as urgency_9, sets the label to null.
			ps.setStatType(argMap.get(statType + "_" + ps.getStatType()));
		}
		return argList;
	}
}

/*
 * Passes problem statistics requests unchanged to the injected ProblemStatDao and returns its
 * result list; the DAO must be set before problemStat is called.
 */
package com.callaria.itil.problem.logic.impl;

import com.callaria.itil.problem.bean.ProblemStatResult;
import com.callaria.itil.problem.dao.ProblemStatDao;
import com.callaria.itil.problem.logic.ProblemStatLogic;

import java.util.List;
import java.util.Map;

public class ProblemStatLogicImpl implements ProblemStatLogic {
	
	private ProblemStatDao problemStatDao;

	public void setProblemStatDao(ProblemStatDao problemStatDao) {
		this.problemStatDao = problemStatDao;
	}

	public List<ProblemStatResult> problemStat(Map<String, String> para,
			String statType, String colType) {
		return problemStatDao.problemStat(para, statType, colType);
	}
}

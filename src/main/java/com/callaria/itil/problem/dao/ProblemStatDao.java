/*
 * Runs a problem statistics query from a string parameter map, a type and a start time, returning
 * ProblemStatResult rows.
 */
package com.callaria.itil.problem.dao;

import com.callaria.itil.problem.bean.ProblemStatResult;

import java.util.List;
import java.util.Map;

public interface ProblemStatDao {

	public List<ProblemStatResult> problemStat(final Map<String, String> incidentStatParam, String type, final String timeStart);
}

/*
 * Single-method contract for problem statistics, where para holds filter values and each result
 * row is a ProblemStatResult.
 */
package com.callaria.itil.problem.logic;

import com.callaria.itil.problem.bean.ProblemStatResult;

import java.util.List;
import java.util.Map;

public interface ProblemStatLogic {
	//统计条件：
	//1. statType － 统计类型，取值：状态、分类、录入人、重要程度、紧急度、优先级
	//2. colType - 用于交叉统计的列类型，统计类型为分类或录入人时按该列类型进行交叉统计
	
	public List<ProblemStatResult> problemStat(Map<String, String> para, String statType, String colType);

}

/*
 * Shared string constants for the problem module: workflow stage names, command names, action
 * targets, the two role codes and a business-code key.
 */
package com.callaria.itil.problem.logic;

public interface Constants {
	public final static String STAGE_CREATE = "create";				//问题创建
	public final static String STAGE_EVALUATE = "evaluate";			//问题评估
	public final static String STAGE_SURVEY = "survey";				//现状调查
	public final static String STAGE_FINDSOLVENT = "findSolvent";	//查找解决方案
	public final static String STAGE_RESOLVE = "resolve";				//问题关闭
		
	/**
	 * CMD_CREATE holds the same value as STAGE_CREATE, so a bare string cannot tell a command from
	 * a stage.
	 */
	public final static String CMD_CREATE = "create";			//创建问题
	public final static String CMD_UPDATE = "update";			//修改问题
	public final static String CMD_QUERY = "query";			//查询问题
	
	public final static String CMD_SELF = "self";			//对自己进行操作
	public final static String CMD_WAIT = "wait";			//对待办问题进行操作
	public final static String CMD_PROCESS = "process";		//对任务进行处理
	public final static String CMD_VIEW = "view";			//查看
	
	public final static String ROLE_PROBLEM_MANAGER = "problem_manager";	//问题经理角色
	
	public final static String ROLE_PROBLEM_ANALYST = "problem_analyst";	//问题分析员角色
	
	public final static String BIZCODE_PROBLEM_CATEGORY = "problem_category";	//问题分类对应的业务代码名称
}

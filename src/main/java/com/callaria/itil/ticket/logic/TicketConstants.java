package com.callaria.itil.ticket.logic;

/**
 * 工单对象常量
 */
public interface TicketConstants {
	/**
	 * 流程变量保存  ticketId 参数
	 */
	public static final String VARKEY_TICKET_ID = "ticketId";
	
	/**
	 * 流程变量保存  ticketType 参数
	 */
	public static final String VARKEY_TICKET_TYPE = "ticketType";
	
	/**
	 * 流程变量保存 ticketObj 参数
	 */
	public static final String VARKEY_TICKET_OBJECT = "ticketObj";
	
	/**
	 * 流程变量保存表单路径变量名
	 */
	public static final String VARKEY_FORMURI = "formUri";
	
	/**
	 * 流程变量,保存是否转在相同的任务的标识<br>
	 */
	public static final String VARKEY_TRANS_TO_SAME_TASK = "transToSameTask";
	
	/**
	 * 流程变量,保存是否需要记住到底从哪个出口流转出来
	 */
	public static final String VARKEY_TRANSITION_TAKING = "transitionTaking";

	/**
	 * 流程变量,保存当前执行任务的用户ID
	 */
	public static final String VARKEY_CURRENT_ACTOR = "currentActor";
	
	/**
	 * 干预流程权限
	 */
	public static final String PERM_INTERPOSE = "ticket_interpose";

	/**
	 * 任务实例不存在异常所使用的国际化资源key
	 */
	public static final String RESKEY_NO_TASK_EXISTS_EXCEPTION = "itil.ticket.exception.noTaskInstanceExists";
	
	/**
	 * 任务已办理异常所使用的国际化资源key
	 */
	public static final String RESKEY_TASK_DONE_EXCEPTION = "itil.ticket.exception.taskDone";
	
}

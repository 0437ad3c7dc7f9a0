/*
 * Holds the string constants of the knowledge-base logic: role codes, command names, a
 * business-code category key, the four audit status codes from draft to sent back, and the two
 * statistics types passed to statKnowledge.
 */
package com.callaria.itil.kb.logic;

public interface Constants {
	
	/**
	 * Role codes, compared as plain strings.
	 */
	public static final String ROLE_KB_MANAGER = "kb_manager";
	
	public static final String ROLE_KB_OPERATOR = "kb_operator";
	
	/** 增加知识 */
	public static final String CMD_CREATEKNOWLEDGE = "create";
	/** 查询知识 */
	public static final String CMD_QUERYKNOWLEDGE = "query";
	
	/** 查看 */
	public static final String CMD_VIEWKNOWLEDGE = "view";
	/** 列表知识 */
	public static final String CMD_LISTKNOWLEDGE = "list";
	/** 审核知识 */
	public static final String CMD_AUDITKNOWLEDGE = "audit";
	/** 修改知识 */
	public static final String CMD_UPDATEKNOWLEDGE = "update";
	/** 添加评论 */
	public static final String CMD_ADDCOMMENT = "addComment";	
	/** 查询知识 */
	public static final String CMD_SEARCH = "search";
	
	/** 显示该类别的知识的列表 */
	public static final String CMD_LISTBYTYPE = "listByType";	
	
	/**
	 * Category key for knowledge types.
	 */
	public static final String BIZCODE_TYPE = "knowledgeBase_category";
	
	/**
	 * Has the same value as CMD_VIEWKNOWLEDGE, so a string check cannot tell the two apart.
	 */
	public static final String PROCESS_VIEWKNOWLEDGE = "view";
	
	/** 知识的审核状态：未提交 */
	public static final String AUDIT_STATUS_DRAFT = "1";
	/** 审核状态：已提交 */
	public static final String AUDIT_STATUS_SUBMIT = "2";
	/** 审核状态：已签发 */
	public static final String AUDIT_STATUS_PASS = "3";
	/** 审核状态：打回 */
	public static final String AUDIT_STATUS_BACK = "4";
	
	/** 统计类型 按创建者 */
	public static final String STAT_TYPE_CREATOR = "creator";
	
	/** 统计类型 按准确度 */
	public static final String STAT_TYPE_RELIABILITY = "reliability";
}

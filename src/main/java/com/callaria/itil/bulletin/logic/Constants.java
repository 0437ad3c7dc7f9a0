/*
 * Holds the string constants for bulletin stages and commands. STAGE_CREATE and CMD_CREATE share
 * the value create, so comparing with that string cannot tell them apart, and CMD_RELEASE has the
 * value released.
 */
package com.callaria.itil.bulletin.logic;

public interface Constants {
	/**
	 * 创建公告
	 */
	public final static String STAGE_CREATE = "create";

	/**
	 * 审批公告
	 */
	public final static String STAGE_AUDIT = "audit";

	/**
	 * 创建公告命令
	 */
	public final static String CMD_CREATE = "create";

	/**
	 * 查询命令
	 */
	public final static String CMD_QUERY = "query";

	/**
	 * 我的公告命令
	 */
	public final static String CMD_SELF = "self";

	/**
	 * 公告待处理命令
	 */
	public final static String CMD_WAIT = "wait";

	/**
	 * 处理公告命令
	 */
	public final static String CMD_PROCESS = "process";

	/**
	 * 查看公告命令
	 */
	public final static String CMD_VIEW = "view";

	/**
	 * 公告已阅命令
	 */
	public final static String CMD_READ = "read";

	/**
	 * 发布公告命令
	 */
	public final static String CMD_RELEASE = "released";
}

package com.callaria.carrier.srvmgr.entity;

/**
 * 服务的状态。
 */
public class ServerState {
	/** 正在运行 */
	public static final int RUNNING = 0;
	/** 已停止，可以启动 */
	public static final int STOP_BUT_READY = 1;
	/** 已停止，基本数据库需要升级 */
	public static final int STOP_NEED_UPGRADE_DB = 2;
	/** 已停止，数据仓库需要升级 */
	public static final int STOP_NEED_UPGRADE_DW_DB = 3;
	/** 已停止，基本数据库无法连接或尚未初始化，需要先配置 */
	public static final int STOP_NEED_CONFIG = 4;
	/** 正在启动 */
	public static final int STARTING = 5;
}

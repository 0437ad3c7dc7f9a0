package com.callaria.upgrade.plugin;

/**
 * 系统版本插件：升级程序加载它，读取所升级系统的当前版本，并确认系统已停止后再升级。
 */
public interface SysVerPlugIn {
	/** 数据库的当前版本，未知时为null */
	String getCurDbVer();

	/** 卸载时是否检查版本 */
	boolean isChkVerWhenOnUninstall();

	/** 系统程序是否已停止 */
	boolean isProgramStoped();

	/** 产品的当前版本 */
	String getCurProductVer();

	/** 系统的当前版本 */
	String getCurSysVer();
}

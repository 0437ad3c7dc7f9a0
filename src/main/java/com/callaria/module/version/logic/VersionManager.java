package com.callaria.module.version.logic;

import java.util.Date;

/**
 * 数据库的版本管理：比较程序与数据库的版本，初始化或升级数据库。
 */
public interface VersionManager {

	/** 程序（版本脚本）的版本号 */
	String getVersionNum();

	/** 程序（版本脚本）的构建日期 */
	Date getBuildDate();

	/** 数据库中记录的版本号，没有记录时为null */
	String getDBVersionNum();

	/** 数据库中记录的构建日期，没有记录时为null */
	Date getDBBuildDate();

	/** 数据库尚未初始化 */
	boolean isNeedInit();

	/** 数据库已初始化，但版本低于程序 */
	boolean isNeedUpdate();

	void setLogger(ExecLogger logger);

	/** 需要时初始化数据库，否则升级到程序的版本 */
	void smartUpdate() throws Exception;
}

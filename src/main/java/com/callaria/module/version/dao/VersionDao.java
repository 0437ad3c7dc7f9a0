package com.callaria.module.version.dao;

import com.callaria.module.version.entity.VersionRecord;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 版本记录（表SYS_VERSION）的存取，以及所管理的数据库的连接。
 */
public interface VersionDao {

	/** 指定ID的版本记录，没有时为null */
	VersionRecord getVersionInfo(String recordId);

	void addVsersionInfo(VersionRecord record);

	void updateVersionInfo(VersionRecord record);

	/** 数据库是否已经初始化 */
	boolean isDBInited();

	Connection getConnection() throws SQLException;
}

/*
 * Copies host, port, instance, user name and password from a DbConfig into one named connection
 * held by the Kettle connection manager, then asks the manager to persist it. Returns null on
 * success and a message otherwise.
 */
package com.callaria.coss.database.config.handler.impl;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.DbConfSaveHandler;
import com.callaria.coss.etl.kettle.DBConnection;
import com.callaria.coss.etl.kettle.KettleDBConnetionMgr;

public class DwConnConfSaver implements DbConfSaveHandler{
	
	private String connName;
	
	public DwConnConfSaver(String connName) {
		setConnName(connName);
	}

	public String save(DbConfig conf) {
		// An unset or empty name returns an empty string rather than null. A caller that checks
		// for null, such as DwDataSourceConnConfSaver, treats it as a result to stop on.
		if(connName == null || connName.length()==0){
			return "";
		}
		DBConnection conn = KettleDBConnetionMgr.getInstance().getConnectionByName(connName);
		if(conn == null){
			return "保存数据仓库连接失败，找不到指定的连接："+connName;
		}
		conn.setServer(conf.getHost());
		conn.setPort(String.valueOf(conf.getPort()));
		conn.setDatabase(conf.getInstance());
		conn.setUsername(conf.getUsername());
		conn.setPassword(conf.getPassword());
		
		boolean result = false;
		try {
			result =KettleDBConnetionMgr.getInstance().saveConnections(conn);
		} catch (Exception e) {
			return "保存数据仓库连接失败：\n" + e.getMessage();
		}
		if(!result){
			return "保存数据仓库连接失败。";
		}
		return null;
	}

	public String getConnName() {
		return connName;
	}

	public void setConnName(String connName) {
		this.connName = connName;
	}

}

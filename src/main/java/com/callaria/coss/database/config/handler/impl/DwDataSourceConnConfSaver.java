/*
 * Applies one DbConfig to each Kettle connection except the warehouse's own, using a
 * DwConnConfSaver for each. It stops at the first non-null message and returns it; having no
 * connections at all counts as success.
 */
package com.callaria.coss.database.config.handler.impl;

import com.callaria.coss.database.config.bean.DbConfig;
import com.callaria.coss.database.config.handler.DbConfSaveHandler;
import com.callaria.coss.etl.kettle.DBConnection;
import com.callaria.coss.etl.kettle.KettleDBConnetionMgr;

import java.util.List;

public class DwDataSourceConnConfSaver implements DbConfSaveHandler {

	public String save(DbConfig conf) {
		List<DBConnection> dbConns = KettleDBConnetionMgr.getInstance().getAllConnections();
		if(dbConns == null || dbConns.isEmpty()){
			return null;
		}
		String dwConnName = KettleDBConnetionMgr.getInstance().getDwConnName();
		String message =null;
		for(DBConnection conn : dbConns){
			if(dwConnName.equals(conn.getName())){
				// 跳过数据仓库自身的连接，只更新其他数据源
				 continue;
			}
			// Connections saved before a failure stay saved, and later ones are not touched.
			message = new DwConnConfSaver(conn.getName()).save(conf);
			if(message != null){
				return message;
			}
		}
		return null;
	}
}

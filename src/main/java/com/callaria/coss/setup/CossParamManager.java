/*
 * Static access point that reads and writes named parameters through one shared CossParamDao,
 * which setCossParamDao must set before any get or set call.
 */
package com.callaria.coss.setup;

import com.callaria.coss.setup.dao.CossParamDao;

public class CossParamManager {
	private static CossParamDao cossParamDao;
	
	public static String getParam(String name){
		return cossParamDao.getInitParam(name);
	}
	
	public static void setParam(String name, String value){
		cossParamDao.saveInitParam(name, value);
	}
	
	public static void setCossParamDao(CossParamDao value) {
		CossParamManager.cossParamDao = value;
	}
}

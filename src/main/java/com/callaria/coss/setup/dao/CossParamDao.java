/*
 * Declares saving and reading string parameter values by string key.
 */
package com.callaria.coss.setup.dao;

public interface CossParamDao {

	public void saveInitParam(String strKey,String strValue);
	
	public String getInitParam(String strKey);
}

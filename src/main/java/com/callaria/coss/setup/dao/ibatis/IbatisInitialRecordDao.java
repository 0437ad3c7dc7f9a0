/*
 * Implements the initial-record DAO over iBATIS through Spring's SqlMapClientTemplate, with
 * statement ids prefixed by the setup.init. namespace; a class counts as initialized when its
 * record count is above zero.
 */
package com.callaria.coss.setup.dao.ibatis;

import com.callaria.coss.setup.dao.InitialRecordDao;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisInitialRecordDao extends SqlMapClientDaoSupport implements InitialRecordDao {
	private static final String NAME_SPACE = "setup.init.";
		
	@Override
	public void insertInitialRecord(String className) {
		getSqlMapClientTemplate().insert(NAME_SPACE + "insertInitialRecord", className);
	}

	@Override
	public boolean isInitialed(String className) {
		int recordCount = (Integer)getSqlMapClientTemplate().queryForObject(
				NAME_SPACE + "selectRecordCount", className);
		return recordCount > 0 ;
	}

}

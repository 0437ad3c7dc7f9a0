/*
 * Implements the counter lookup by running the mapped statement "flowno.select" with a parameter
 * map built from the arguments.
 */
package com.callaria.itil.common.flowno.dao.ibatis;

import com.callaria.itil.common.flowno.dao.FlowNoDao;

import java.util.Date;
import java.util.HashMap;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisFlowNoDao extends SqlMapClientDaoSupport implements FlowNoDao {

	public int selectFlowNo(String prefix, Date date, int initNo,
			boolean dateRelate) {
		HashMap param = new HashMap();
		param.put("prefix", prefix);
		param.put("initNo", new Integer(initNo));
		if(dateRelate) {
			param.put("dateRelate", "1");
		} else {
			param.put("dateRelate", "0");
		}
		// The map always receives a java.sql.Date, converting any other Date from its millisecond
		// time.
		if(date instanceof java.sql.Date) {
			param.put("curDate", date);
		} else {
			param.put("curDate", new java.sql.Date(date.getTime()));
		}
		// The query's return value is ignored, and the counter is read back from the "result"
		// entry of the same map. If that entry is absent, intValue throws NullPointerException.
		getSqlMapClientTemplate().queryForObject("flowno.select", param);
		Integer ret = (Integer)param.get("result");
		return ret.intValue();
	}

	
}

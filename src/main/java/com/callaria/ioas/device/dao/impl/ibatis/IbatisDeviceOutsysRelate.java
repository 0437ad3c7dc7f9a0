/*
 * Implements the relation DAO on Spring's iBATIS template support. It passes the bean unchanged as
 * the parameter object to the statements insertDOR, selectDOR and deleteDOR in the
 * deviceOutsysRelate namespace. Which rows each statement matches is set in the SQL map.
 */
package com.callaria.ioas.device.dao.impl.ibatis;

import com.callaria.ioas.device.bean.DeviceOutsysRelate;
import com.callaria.ioas.device.dao.DeviceOutsysRelateDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 *资产与外围系统资源关联实现类.
 */public class IbatisDeviceOutsysRelate extends
		SqlMapClientDaoSupport implements DeviceOutsysRelateDao{
	public void insertRelate(DeviceOutsysRelate dor){
		 getSqlMapClientTemplate().insert("deviceOutsysRelate.insertDOR", dor);
	}
	public List selectRelate(DeviceOutsysRelate dor){
		return getSqlMapClientTemplate().queryForList("deviceOutsysRelate.selectDOR", dor);
	}
	public void deleteRelate(DeviceOutsysRelate dor){
		 getSqlMapClientTemplate().delete("deviceOutsysRelate.deleteDOR", dor);
	}

}

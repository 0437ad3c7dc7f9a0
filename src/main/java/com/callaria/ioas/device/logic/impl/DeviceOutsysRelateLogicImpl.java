/*
 * Implements the relation logic by delegating to the injected DAO. Insert runs as delete then
 * insert, and both the existence check and the lookup read the DAO's query result list.
 */
package com.callaria.ioas.device.logic.impl;

import com.callaria.ioas.device.bean.DeviceOutsysRelate;
import com.callaria.ioas.device.dao.DeviceOutsysRelateDao;
import com.callaria.ioas.device.logic.DeviceOutsysRelateLogic;

import java.util.List;

/**
 * 
 *资产与外围应用系统资源关联业务逻辑实现类.
 */
public class DeviceOutsysRelateLogicImpl implements DeviceOutsysRelateLogic{
	
	/**
	 * Must be set through the setter before any method runs, since every method dereferences it.
	 */
	private DeviceOutsysRelateDao deviceOutsysRelateDao;

	public void setDeviceOutsysRelateDao(DeviceOutsysRelateDao deviceOutsysRelateDao) {
		this.deviceOutsysRelateDao = deviceOutsysRelateDao;
	}

	public void insertRelate(DeviceOutsysRelate dor){
		// Running the delete with the same bean first means a repeated insert replaces the
		// matching row instead of adding another.
		this.deviceOutsysRelateDao.deleteRelate(dor);
		this.deviceOutsysRelateDao.insertRelate(dor);
	}
	public boolean isExistRelate(DeviceOutsysRelate dor){
		List  list =  deviceOutsysRelateDao.selectRelate(dor);
		if(list!=null&&list.size()>0)
			return true;
		else
			return false;
	}
	/**
	 * Builds a probe bean carrying only outerSys and outerId, then returns the first query row, or
	 * null when the list is null or empty.
	 */
	public DeviceOutsysRelate loadRelate(String outerSys, String outerId){
		DeviceOutsysRelate dor = new DeviceOutsysRelate();
		dor.setOuterSys(outerSys);
		dor.setOuterId(outerId);
		List  list =  deviceOutsysRelateDao.selectRelate(dor);
		if(list!=null&&list.size()>0)
			return (DeviceOutsysRelate)list.get(0);
		else
			return null;
	}
	
	public void deleteRelate(DeviceOutsysRelate dor){
		this.deviceOutsysRelateDao.deleteRelate(dor);
	}
	
}

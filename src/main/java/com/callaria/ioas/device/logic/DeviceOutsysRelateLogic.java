/*
 * Declares relation business operations: insert, existence check, lookup by external system and
 * resource id, and delete.
 */
package com.callaria.ioas.device.logic;

import com.callaria.ioas.device.bean.DeviceOutsysRelate;

public interface DeviceOutsysRelateLogic {
	public void insertRelate(DeviceOutsysRelate dor);
	/**
	 * 判断资源是否已被关联
	 * */
	public boolean isExistRelate(DeviceOutsysRelate dor);
	
	public DeviceOutsysRelate loadRelate(String outerSys, String outerId);
	
	public void deleteRelate(DeviceOutsysRelate dor);
}

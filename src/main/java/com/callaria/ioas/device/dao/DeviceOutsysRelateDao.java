/*
 * Declares persistence operations for device and external-system relation beans: insert, list
 * matching rows, and delete, each taking one bean.
 */
package com.callaria.ioas.device.dao;

import com.callaria.ioas.device.bean.DeviceOutsysRelate;

import java.util.List;

/**
 * 
 *资产与外围系统资源关联接口.
 */
public interface DeviceOutsysRelateDao {
	public void insertRelate(DeviceOutsysRelate dor);
	public List selectRelate(DeviceOutsysRelate dor);
	public void deleteRelate(DeviceOutsysRelate dor);
}

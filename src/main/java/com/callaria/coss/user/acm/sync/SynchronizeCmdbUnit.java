/*
 * Contract for pushing units to CMDB: a bulk add, which AcmSyncTask calls first once CMDB is
 * available, plus insert, delete by ids, and single or bulk update.
 */
package com.callaria.coss.user.acm.sync;

import com.callaria.acm.user.entity.Organization;

import java.util.List;

public interface SynchronizeCmdbUnit {

	/**
	 * 批量添加单位信息
	 */
	public void addUnits();

	/**
	 * 添加单位信息
	 */
	public void insertUnit(Organization organization);

	/**
	 * 根据id数组删除单位信息
	 */
	public int[] deleteUnit(String[] ids);

	/**
	 * 修改单位信息
	 */
	public boolean updateUnit(Organization organization);

	/**
	 * 批量修改单位信息
	 */
	public boolean updateUnits(List<Organization> organizations);

}

/*
 * Contract for pushing departments to CMDB: a bulk add, which AcmSyncTask calls once CMDB is
 * available, plus single insert, delete by an id array, and single or bulk update.
 */
package com.callaria.coss.user.acm.sync;

import com.callaria.acm.user.entity.Department;

import java.util.List;

public interface SynchronizeCmdbDept {

	/**
	 * 批量添加部门信息
	 */
	public void addDepartments();

	/**
	 * 添加部门信息
	 */
	public void insertDepartment(Department department);

	/**
	 * 根据id数组删除部门信息
	 */
	public int[] deleteDepartment(String[] ids);

	/**
	 * 修改部门信息
	 */
	public boolean updateDepartment(Department department);

	/**
	 * 批量修改部门信息
	 */
	public boolean updateDepartments(List<Department> departments);

}

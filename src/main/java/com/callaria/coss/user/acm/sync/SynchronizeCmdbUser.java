/*
 * Contract for pushing users to CMDB: a bulk add, which AcmSyncTask calls last, plus insert,
 * delete by ids, and single or bulk update.
 */
package com.callaria.coss.user.acm.sync;

import com.callaria.acm.user.entity.User;

import java.util.List;

public interface SynchronizeCmdbUser {

	/**
	 * 批量添加用户信息
	 */
	public void addUsers();

	/**
	 * 添加用户信息
	 */
	public void insertUser(User user);

	/**
	 * 根据id数组删除用户信息
	 */
	public int[] deleteUser(String[] ids);

	/**
	 * 修改用户信息
	 */
	public boolean updateUser(User user);

	/**
	 * 批量修改用户信息
	 */
	public boolean updateUsers(List<User> users);

}

package com.callaria.itil.user.dao;

import com.callaria.itil.user.bean.PubsiteUser;

/**
 * Pubsite user store keyed by login account; implementations may reject duplicate or empty
 * accounts on insert.
 */
public interface PubsiteUserDao {

	/**
	 * 将用户数据保存到pubsite
	 * @param pUser
	 */
	void insertUser(PubsiteUser pUser);
	/**
	 * 从pubsite中删除用户
	 * @param pUser
	 */
	void deleteUser(PubsiteUser pUser);
	/**
	 * 更新用户信息
	 * @param pUser
	 * @param oldAccount
	 */
	void updateUser(String oldAccount, PubsiteUser pUser);
	/**
	 * 根据登录帐号获取用户信息
	 * @param account
	 * @return
	 */
	PubsiteUser selectPuserByAccount(String account); 
	
}

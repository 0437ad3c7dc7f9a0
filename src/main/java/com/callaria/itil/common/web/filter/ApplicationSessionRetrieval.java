package com.callaria.itil.common.web.filter;

import com.callaria.coss.user.acm.entity.UserBean;

/**
 * 会话数据获取
 */
public interface ApplicationSessionRetrieval {
	/**
	 * 获取当前User
	 */
	public UserBean getCurrentUser();

	/**
	 * 获取ACM 会话编号
	 */
	public String getAcmSessionId();
}

package com.callaria.coss.user.acm.service;

import com.callaria.coss.ticket.remoteassist.RemoteAssistException;

import java.util.Map;

/**
 * 提供接口：用户登录信息有关接口
 */
public interface UserWebservice {
	/**
	 * 判断指定用户是否登录
	 * @param param 可以包括的参数名称：account客户人员帐号，clientIp字符串，IP地址
	 * @return 1表示已登录，0表示未登录，-1表示判断出错
	 * @throws RemoteAssistException
	 */
	public int isLogged(Map param) throws RemoteAssistException;
}

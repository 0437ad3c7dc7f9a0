/*
 * Tracks logged-in users in a static map keyed by session id. Login data arrives as a string map
 * holding the session id, account and remote IP. addUser records a user, deleteUser drops a
 * session, and getOnLineUserList returns a copy of the current values. isUserOnline scans that
 * copy. Writes and the copy are synchronized on the single instance.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.OnLineUser;
import com.callaria.coss.user.acm.entity.UserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 系统在线用户管理器
 * 
 */
public class OnLineUserManager {
	/**
	 * 属性：会话ID
	 */
	public final static String SESSION_ID = "sessionId";
	/**
	 * 属性：用户账号
	 */
	public final static String USER_ACCOUNT = "account";
	/**
	 * 属性：远程IP
	 */
	public final static String REMOTE_IP = "remoteIp";
	/**
	 * 事件类型：登陆
	 */
	public final static String LOGIN = "login";
	/**
	 * 事件类型：登出
	 */
	public final static String LOGOUT = "logout";

	/**
	 * Keyed by session id and public; reads in getOnLineUserList are synchronized with addUser
	 * and deleteUser.
	 */
	public static Map<String, OnLineUser> userMap = new HashMap<String, OnLineUser>();
	private static OnLineUserManager INSTANCE;

	private OnLineUserManager() {
	}

	/** 获取该类的实例 */
	public static OnLineUserManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new OnLineUserManager();
		}
		return INSTANCE;
	}

	/**
	 * 向用户列表里新增用户
	 * 
	 * @param map
	 *            当前在线用户信息
	 */
	public synchronized void addUser(Map<String, String> map) {
		if (map == null) {
			return;
		}
		String sessionId = map.get(SESSION_ID);
		// A session id already in the map leaves the entry unchanged. A new session needs an
		// account value, which is lower-cased before lookup.
		if (userMap.get(sessionId) == null) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String account = map.get(USER_ACCOUNT).toLowerCase();
			String remoteIp = map.get(REMOTE_IP);
			String loginTime = formatter.format(new Date());
			// 查询用户姓名
			UserBean user = UserServiceProvider.getInstance().getUserFacade()
					.getUserByAccount(account);
			// Accounts the user facade does not know are never recorded.
			if (user == null) {
				return;
			}
			// 实例化onLineUser对象
			OnLineUser onLineUser = new OnLineUser(sessionId, account,
					user.getName(), remoteIp, loginTime);
			// 获取在线用户列表
			Set<Map.Entry<String, OnLineUser>> set = userMap.entrySet();
			// 遍历在线用户列表如果有相同的用户直接重新赋值，并返回
			for (Iterator<Map.Entry<String, OnLineUser>> iterator = set.iterator(); iterator
					.hasNext();) {
				Map.Entry<String, OnLineUser> entry = iterator.next();
				// If an existing entry equals the new one under OnLineUser.equals, the new object
				// replaces it under the old session key. The new session id is then not added.
				if (entry.getValue().equals(onLineUser)) {
					userMap.put(entry.getKey(), onLineUser);
					return;
				}
			}
			userMap.put(sessionId, onLineUser);
		}
	}

	/**
	 * 将用户信息从用户列表中删除
	 * 
	 * @param map
	 *            当前在线用户信息
	 */
	public synchronized void deleteUser(Map<String, String> map) {
		if (map == null) {
			return;
		}
		String sessionId = map.get(SESSION_ID);
		// An unknown or null session id leaves the map unchanged.
		if (userMap.get(sessionId) != null) {
			userMap.remove(sessionId);
		}
	}

	/**
	 * 显示在线用户列表数据、此方法对外透明
	 * 
	 * @return 在线用户信息列表
	 */
	public synchronized List<OnLineUser> getOnLineUserList() {
		Collection<OnLineUser> coll = userMap.values();
		// A copy is returned, so callers such as isUserOnline can iterate without holding the
		// lock.
		return new ArrayList<OnLineUser>(coll);
	}

	/**
	 * 判断用户是否在线
	 * 
	 * @param account
	 *            账号
	 * @param remoteIp
	 *            登录IP
	 * @return 是否在线
	 */
	public boolean isUserOnline(String account, String remoteIp) {
		// An empty or null account or IP always gives false, without scanning.
		if (StringUtils.isEmpty(account) || StringUtils.isEmpty(remoteIp)) {
			return false;
		}
		List<OnLineUser> onLineUsers = getOnLineUserList();
		for (OnLineUser onLineUser : onLineUsers) {
			// The account is lower-cased before comparison, as addUser stores it lower-cased.
			if (onLineUser.getAccount().equals(account.toLowerCase())
					&& onLineUser.getClientIp().equals(remoteIp)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Authenticates an account, creates a session with a random UUID, and keeps the session in an
 * in-memory map until logout. Login and logout each publish a map event through
 * EventListenerManager carrying the session ID, account, client IP and the word login or logout.
 * The map is concurrent, so sessions can be added, removed and looked up from several threads.
 */
package com.callaria.acm.session;

import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.common.notify.listener.Event;
import com.callaria.acm.common.notify.listener.EventListenerManager;
import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.user.entity.User;
import com.callaria.acm.user.service.impl.UserServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * ACM 会话管理：验证帐号和密码后建立会话，登录、登出时发出 Event.MAP 事件
 */
public class SessionManager {
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	/**
	 * 帐号不存在、密码不对、帐号状态不可登录或帐号不属于任何域时抛出 AuthenticationException。
	 * 会话所在的域为用户所属的第一个域（根域优先）。
	 */
	public Session login(String account, String password, String clientIp) {
		UserServiceImpl userService = new UserServiceImpl();
		User user = account == null ? null : userService.getUserByAccount(account);
		// The stored password is compared with the SHA-256 hex digest of the given one; a missing
		// user, a null on either side, or a mismatch all end with the same message.
		if (user == null || user.getPassword() == null || password == null
				|| !user.getPassword().equals(DigestUtils.sha256Hex(password)))
			throw new AuthenticationException("帐号或密码错误");
		if (user.getStatus() != 0 && user.getStatus() != 2)
			throw new AuthenticationException("帐号" + user.getAccount() + "已停用");
		Domain[] domains = userService.getUserDomains(user.getId());
		if (domains.length == 0)
			throw new AuthenticationException("帐号" + user.getAccount() + "不属于任何管理域");
		Session session = new Session(UUID.randomUUID().toString(), user.getId(), user.getAccount(),
				domains[0].getId(), clientIp);
		sessions.put(session.getId(), session);
		fire(session, "login");
		return session;
	}

	/** 结束会话；会话不存在时什么也不做 */
	public void logout(String sessionId) {
		// remove returns the session only once, so a second logout with the same ID fires no
		// event.
		Session session = sessionId == null ? null : sessions.remove(sessionId);
		if (session != null)
			fire(session, "logout");
	}

	/** @return 会话，不存在（或 sessionId 为 null）时为 null */
	public Session getSession(String sessionId) {
		return sessionId == null ? null : sessions.get(sessionId);
	}

	public List<Session> listAllSessions() {
		// Returns a copy, so callers can iterate over it while sessions change.
		return new ArrayList<Session>(sessions.values());
	}

	private void fire(Session session, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", session.getId());
		map.put("account", session.getAccount());
		map.put("remoteIp", session.getClientIp());
		map.put("event", type);
		EventListenerManager.fire(new Event<Map<String, String>>(Event.MAP, map));
	}
}

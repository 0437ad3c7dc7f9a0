/*
 * Fills the HTTP session for a user signed in through SSO. It stores the SSO session id and loads
 * the local user by account name. It then sets the user's current domain, found by that same SSO
 * session id, and stores both the user bean and the user's id under separate session keys.
 */
package com.callaria.itil.user;

import com.callaria.acm.common.CurrentDomainHolder;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.sso.cas.client.principal.SSOPrincipalConsumer;
import com.callaria.sso.cas.client.principal.SSOUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 对本地用户进行初始已登入信息完成的后续操作
 */
public class ConsumeSSOPrincipal implements SSOPrincipalConsumer {
	private static final String JOINWORK_LOGIN_USERNAME = "net.Joinwork#logon#user";

	public void consumePrincipal(SSOUser usr, String clientId,
			HttpServletRequest req, HttpServletResponse res) {
		req.getSession().setAttribute("callaria.acm.sessionId", usr.getSessionId());
		// ~~~给session里插入用户属性
		UserBean userBean = UserServiceProvider.getInstance().getUserFacade()
				.getUserByAccount(usr.getAccount());
		// The domain is found by the SSO session id, not by the id of the HTTP session.
		userBean.setCurrentDomainId(CurrentDomainHolder.getCurrentDomain(usr.getSessionId()).getId()); 
		req.getSession().setAttribute("login.user", userBean);
		// ~~~放入作为联合用户的用户名
		req.getSession().setAttribute(JOINWORK_LOGIN_USERNAME, userBean.getId());
	}
}

/*
 * Servlet filter that lets a request through only when the container reports an authenticated
 * remote user whose account is found through the user facade, storing that user's record in the
 * session under "login.user" before passing the request down the chain.
 */
package com.callaria.itil.common.web.filter;

import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.ApplicationInformUncheckedException;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSOLoginFilter implements Filter {
	private static final Log log = LogFactory.getLog(SSOLoginFilter.class);

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {
		// getRemoteUser returns null when the container has not authenticated the request, which
		// leads to the exception at the end.
		String username = ((HttpServletRequest) request).getRemoteUser();
		if (username != null) {
			if (log.isDebugEnabled()) {
				log.debug("用户:" + username + "验证成功!");
			}
			UserBean user = UserServiceProvider.getInstance().getUserFacade().getUserByAccount(username);
			if (user == null) {
				// 找不到对应的用户时显示错误,并注销本次登录
				((HttpServletRequest) request).getSession().invalidate();
				throw new ApplicationInformUncheckedException("ITIL系统验证失败!");
			} else {
                ((HttpServletRequest) request).getSession().setAttribute("login.user", user);
			}
		} else {
			throw new ApplicationInformUncheckedException("框架验证失败!");
		}
		// Reached only after a user was found and stored in the session; both failure paths throw
		// before the chain runs.
		filterChain.doFilter(request, response);
	}

	public void destroy() {
	}
}

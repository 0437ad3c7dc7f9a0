package com.callaria.sso.cas.client.filter;

import com.callaria.acm.authentication.exception.AuthenticationException;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManager;
import com.callaria.acm.session.SessionManagerFactory;
import com.callaria.common.util.TextUtil;
import com.callaria.itil.common.web.filter.FilterTool;
import com.callaria.sso.cas.client.principal.SSOPrincipalConsumer;
import com.callaria.sso.cas.client.principal.SSOUser;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URLEncoder;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Stands in for the single sign-on client's filter (com.callaria.sso.cas.client of the product's
 * SSO client and its sign-on server, which are not to be had). A plain sign-in in this web app:
 * <ul>
 * <li>GET loginPath (default /sso/login) shows a form; POST it with username and password to sign
 * in. The account and password are checked by ACM, which opens an ACM session; the configured
 * SSOPrincipalConsumer (init-param principalConsumer) is then handed the account and that session,
 * and the browser goes to the service parameter (a path in this server) or the context root. A
 * refused sign-in answers 401 with the form again.</li>
 * <li>loginPath's sibling logoutPath (default /sso/logout) ends the ACM session and the HTTP
 * session. Ending the HTTP session (time-out) ends the ACM session too.</li>
 * <li>For a signed-in person every request goes on with getRemoteUser() and getUserPrincipal()
 * giving the account. Other requests go on unchanged when the program's SSO rules
 * (conf/casClientConfig-itsm.xml through FilterTool) exempt them, and are sent to the sign-in form
 * otherwise.</li>
 * </ul>
 */
public class AuthenticationFilter implements Filter {
	private static final String SIGNED_IN = AuthenticationFilter.class.getName() + ".signedIn";

	private String loginPath;
	private String logoutPath;
	private String clientId;
	private SSOPrincipalConsumer consumer;

	public void init(FilterConfig config) throws ServletException {
		loginPath = param(config, "loginPath", "/sso/login");
		logoutPath = param(config, "logoutPath", "/sso/logout");
		clientId = param(config, "clientId", "itsm");
		String consumerClass = config.getInitParameter("principalConsumer");
		try {
			if (consumerClass != null)
				consumer = (SSOPrincipalConsumer) Class.forName(consumerClass).newInstance();
		} catch (Exception e) {
			throw new ServletException("cannot create the principal consumer " + consumerClass, e);
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		String path = req.getRequestURI().substring(req.getContextPath().length());
		if (path.equals(loginPath)) {
			signIn(req, res);
			return;
		}
		if (path.equals(logoutPath)) {
			signOut(req, res);
			return;
		}
		SignedIn signedIn = signedIn(req);
		if (signedIn != null)
			chain.doFilter(new SignedInRequest(req, signedIn.account), res);
		else if (FilterTool.isUrlIgnored(req) || FilterTool.isResRequest(req))
			chain.doFilter(req, res);
		else {
			String service = req.getRequestURI() + (req.getQueryString() == null ? "" : "?" + req.getQueryString());
			res.sendRedirect(req.getContextPath() + loginPath + "?service=" + URLEncoder.encode(service, "UTF-8"));
		}
	}

	private void signIn(HttpServletRequest req, HttpServletResponse res) throws IOException {
		req.setCharacterEncoding("UTF-8");
		String service = req.getParameter("service");
		if (!"POST".equals(req.getMethod())) {
			form(res, HttpServletResponse.SC_OK, service, null);
			return;
		}
		Session acmSession;
		try {
			acmSession = manager().login(req.getParameter("username"), req.getParameter("password"), req.getRemoteAddr());
		} catch (AuthenticationException e) {
			form(res, HttpServletResponse.SC_UNAUTHORIZED, service, e.getMessage());
			return;
		}
		HttpSession old = req.getSession(false);
		if (old != null)
			old.invalidate();
		req.getSession(true).setAttribute(SIGNED_IN, new SignedIn(acmSession.getAccount(), acmSession.getId()));
		if (consumer != null)
			consumer.consumePrincipal(new SSOUser(acmSession.getAccount(), acmSession.getId()), clientId, req, res);
		boolean local = service != null && service.startsWith("/") && !service.startsWith("//");
		res.sendRedirect(local ? service : req.getContextPath() + "/");
	}

	private void signOut(HttpServletRequest req, HttpServletResponse res) throws IOException {
		HttpSession session = req.getSession(false);
		if (session != null)
			session.invalidate();
		res.sendRedirect(req.getContextPath() + loginPath);
	}

	/** the person signed in on this HTTP session, while the ACM session lasts */
	private SignedIn signedIn(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		SignedIn signedIn = session == null ? null : (SignedIn) session.getAttribute(SIGNED_IN);
		if (signedIn != null && manager().getSession(signedIn.acmSessionId) == null) {
			session.removeAttribute(SIGNED_IN);
			return null;
		}
		return signedIn;
	}

	private void form(HttpServletResponse res, int status, String service, String message) throws IOException {
		res.setStatus(status);
		res.setContentType("text/html;charset=UTF-8");
		PrintWriter out = res.getWriter();
		out.println("<html><head><title>登录</title></head><body>");
		if (message != null)
			out.println("<p class=\"error\">" + TextUtil.escapeXmlStr(message) + "</p>");
		out.println("<form method=\"post\">");
		out.println("帐号 <input name=\"username\"/> 密码 <input name=\"password\" type=\"password\"/>");
		if (service != null)
			out.println("<input type=\"hidden\" name=\"service\" value=\"" + TextUtil.escapeXmlStr(service) + "\"/>");
		out.println("<input type=\"submit\" value=\"登录\"/></form></body></html>");
	}

	private static String param(FilterConfig config, String name, String def) {
		String value = config.getInitParameter(name);
		return value == null ? def : value;
	}

	private static SessionManager manager() {
		return SessionManagerFactory.getInstance().getSessionManager();
	}

	public void destroy() {
	}

	/** kept in the HTTP session; when the HTTP session ends, so does the ACM session */
	private static class SignedIn implements HttpSessionBindingListener, Serializable {
		private static final long serialVersionUID = 1L;
		final String account;
		final String acmSessionId;

		SignedIn(String account, String acmSessionId) {
			this.account = account;
			this.acmSessionId = acmSessionId;
		}

		public void valueBound(HttpSessionBindingEvent event) {
		}

		public void valueUnbound(HttpSessionBindingEvent event) {
			manager().logout(acmSessionId);
		}
	}

	private static class SignedInRequest extends HttpServletRequestWrapper {
		private final String account;

		SignedInRequest(HttpServletRequest request, String account) {
			super(request);
			this.account = account;
		}

		public String getRemoteUser() {
			return account;
		}

		public Principal getUserPrincipal() {
			return new Principal() {
				public String getName() {
					return account;
				}
			};
		}
	}
}

/*
 * Servlet filter that prepares per-thread application context before each request and turns
 * servlet failures into ApplicationInformUncheckedException. For requests not matched as
 * resources, it clears thread-bound engine state, stores the locale and computes the base URL
 * once. It then loads the ACM session id and user through an ApplicationSessionRetrieval,
 * requiring both unless the URL is on the SSO bypass list. Resource requests go straight to the
 * chain.
 */
package com.callaria.itil.common.web.filter;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.DynaModelContext;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.support.joinwork.EngineDomainHolder;
import com.callaria.utils.StringUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class ObtainWebBaseUrlFilter implements Filter {

	public void doFilter(ServletRequest servletRequest, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		if (!isResEscaped((HttpServletRequest) servletRequest)) {
			// 清空变量
			cleanThreadLocalVariables();

			// 放入本地语言
			AppContextMgr.setClientLocale(servletRequest.getLocale());
			HttpServletRequest request = (HttpServletRequest) servletRequest;
			obtainBaseWebUrl(request);

			// Bypassed URLs may be anonymous, so a missing session id or user clears the context
			// instead of failing.
			if (isFilterEscaped((HttpServletRequest) servletRequest))
				obtainCurrentUserAndAcmSessionId(request, false);
			else
				obtainCurrentUserAndAcmSessionId(request, true);
		}
		try {
			chain.doFilter(servletRequest, response);
		} catch (ServletException e) {
			String eStr = e.toString();
			// A database "value too large for column" error anywhere in the exception text becomes
			// a fixed user message; otherwise the root cause's message is surfaced when there is
			// one.
			if (eStr.indexOf("value too large for column") != -1) {
				int sqlIndex = eStr.indexOf("java.sql.SQLException");
				if (sqlIndex != -1)
					eStr = eStr.substring(sqlIndex);
				throw new ApplicationInformUncheckedException("存在超出数据库长度限制的字段、信息，请检查！");
			} else if (e.getRootCause() != null)
				throw new ApplicationInformUncheckedException(e.getRootCause().getMessage(),e.getRootCause());
			else
				throw new ApplicationInformUncheckedException(e.getMessage(),e);
		}
	}

	/**
	 * With mustLogin, a missing session id or user throws IllegalStateException. Without it, the
	 * context is cleared, which also drops a session id that was set just before a missing user is
	 * found.
	 */
	private void obtainCurrentUserAndAcmSessionId(HttpServletRequest request, boolean mustLogin) {
		ApplicationSessionRetrieval asr = ApplicationSessionRetrievalFactory.createApplicationSessionRetrieval(request);
		String acmSessionId = asr.getAcmSessionId();
		if (acmSessionId == null && mustLogin) {
			StringBuilder message = new StringBuilder("用户会话标识丢失，可能的原因为：\n");
			message.append("1、SSO配置不正确或SSO服务工作不正常，导致本次请求绕过了SSO的拦截；\n");
			message.append("2、ACM配置不正确，请确保acm-common.jar只有一份且这份jar保存在tomcat的shared/lib目录下。\n");

			throw new IllegalStateException(message.toString());
		} else if (acmSessionId == null) {
			clearCurrentUserAndAcmSession();
			return;
		} else
			AppContextMgr.setAcmSessionId(acmSessionId);
		UserBean usr = asr.getCurrentUser();
		if (usr == null && mustLogin)
			throw new IllegalStateException("当前登录用户信息丢失!");
		else if (usr == null) {
			clearCurrentUserAndAcmSession();
			return;
		} else
			AppContextMgr.setCurrentUser(usr);
	}

	private void clearCurrentUserAndAcmSession() {
		AppContextMgr.clear();
	}

	/**
	 * Runs only until a context URL is stored. Behind a reverse proxy the context path alone is
	 * used, so /itsm becomes /itsm/. Otherwise the URL is built from scheme, server name, port and
	 * context path, so port 8080 and context /itsm end in :8080/itsm/.
	 */
	private void obtainBaseWebUrl(HttpServletRequest request) {
		String contextUrl = AppContextMgr.getContextUrl();
		if (contextUrl == null) {
			// 是否处在服务端反向代理（如apache的mod_jk）模式下,处在此拓扑下时，request的serverName和serverPort的值是处在
			// 于最前端的web服务器的地址信息。此时取contentPath就行了。 
			if(AppContextMgr.inReverseProxyMode())
				contextUrl = request.getContextPath();
			else {
				StringBuilder sb = new StringBuilder(request.getScheme()).append("://");
				sb.append(request.getServerName()).append(":");
				sb.append(request.getServerPort());
				sb.append(request.getContextPath()).append("/");
				contextUrl = sb.toString();
			}
			// The slash is added for the proxy branch, since the built URL already ends in one.
			if (!contextUrl.endsWith("/"))
				contextUrl += "/";
			// 本机地址或上下文路径为空时只设置当前上下文路径，否则设置全局上下文路径
			if("127.0.0.1".equals(request.getServerName()) || StringUtil.isNullOrBlank(request.getContextPath()))
				AppContextMgr.setCurrentContextUrl(contextUrl);
			else
				AppContextMgr.setContextUrl(contextUrl);
			AppContextMgr.setServerName(request.getServerName());

			// 为动态数据模型设置上下文路径
			DynaModelContext.getInstance().setContextPath(contextUrl);
		}
	}

	private void cleanThreadLocalVariables() {
		EngineDomainHolder.setEngineDomain(null);
		// a ticket context an engine event left on the thread belongs to an earlier request's case
		TicketContext.clearCurrentContext();
	}

	public void init(FilterConfig filterConfig) throws ServletException {

	}

	public void destroy() {

	}

	private boolean isFilterEscaped(HttpServletRequest request) {
		return FilterTool.isUrlIgnored(request);
	}
	
	private boolean isResEscaped(HttpServletRequest request){
		return FilterTool.isResRequest(request);
	}
}

/*
 * Publishes the web application's root Spring context through AppContextMgr when the servlet
 * starts, so code outside the web layer can reach it. It also copies one SSO init parameter into
 * the system properties and closes that context when the servlet is destroyed.
 */
package com.callaria.itil.common.web.servlet;

import com.callaria.itil.common.AppContextMgr;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 用于获取当前运行环境的Spring句柄
 * 
 * 
 */
public class SetupSystemContextServlet extends HttpServlet {
	private static final long serialVersionUID = 1l;
	protected static final Log log = LogFactory.getLog(SetupSystemContextServlet.class);

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
		
		// 获取系统Spring容器
		ApplicationContext context = null;
        // Returns null when no root context is registered in the servlet context, and that null is
        // then stored as is.
        context = WebApplicationContextUtils.getWebApplicationContext(servletConfig.getServletContext());
		// 记录系统Spring容器
		AppContextMgr.setAppContext(context);
		if (log.isDebugEnabled()) {
			log.debug("######### ObtainSpringContextServlet Init.");
		}
		// The system property is set only when the init parameter exists; otherwise any earlier
		// value is left as it was.
		String ssoAttr = servletConfig.getServletContext().getInitParameter("sso_webConfig_AuthMethod");
		if (ssoAttr != null)
			AppContextMgr.setSystemProp("sso_webConfig_AuthMethod", ssoAttr);
	}

	@Override
	public void destroy() {
		// Closes whatever context AppContextMgr holds at shutdown; the cast requires it to be an
		// AbstractApplicationContext, as the standard Spring web contexts are.
		super.destroy();
		((AbstractApplicationContext) AppContextMgr.getAppContext()).close();
	}

}

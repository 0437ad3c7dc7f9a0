/*
 * Redirects an external system's request to the device relation action. It first refuses when the
 * site is not active, then requires sysId and resId. Finally it builds a URL prefix and sends a
 * redirect carrying sysId as outerSys, resId as outerId, and operate.
 */
package com.callaria.ioas.device.view.action;

import com.callaria.coss.sitemgr.logic.SiteManagerUtil;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.SuperAction;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

/**
 *面向外围系统提供统一的跳转接口.
 */
public class DeviceORAction extends SuperAction {
	private static final long serialVersionUID = 1L;

	@Override
	public String execute() throws Exception {
		if (!SiteManagerUtil.checkActiveSite("Asset Management")) {
			// The same message is put on the request as errMsg and carried by the exception.
			ServletActionContext.getRequest().setAttribute("errMsg", "IOAS未启用，无法访问有关数据!");
			throw new ApplicationInformUncheckedException("IOAS未启用，无法访问有关数据!");
		}
		
		HttpServletRequest req = ServletActionContext.getRequest();
		//判断两个必需的参数sysId和resId都不能为空否则抛出异常
		if (StringUtils.isEmpty(req.getParameter("sysId")) || StringUtils.isEmpty(req.getParameter("resId"))) {
			ServletActionContext.getRequest().setAttribute("errMsg", "参数sysId与resId皆不能为空!");
			throw new ApplicationInformUncheckedException("参数sysId与resId皆不能为空!");
		}

		// A missing or empty operate is sent as an empty value rather than left out of the URL.
		String operate = req.getParameter("operate");
		if (StringUtils.isEmpty(operate))
			operate = "";
		try {
			String urlPrefix = "";
			// In reverse proxy mode the prefix is a path built from the site's context; otherwise
			// it is a base URL parsed for the request's server name. For example, sysId=A, resId=7
			// and no operate give prefix +
			// /device/deviceORAction.action?outerSys=A&outerId=7&operate=.
			if (AppContextMgr.inReverseProxyMode())
				urlPrefix = "/" + SiteManagerUtil.getSite("Asset Management").getContext();
			else
				urlPrefix = SiteManagerUtil.parseBaseUrl("Asset Management", req.getServerName());
			ServletActionContext.getResponse().sendRedirect(urlPrefix + 
					"/device/deviceORAction.action?outerSys=" + req.getParameter("sysId") + 
					"&outerId=" + req.getParameter("resId") + 
					"&operate=" + operate);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returning null tells Struts 2 to render no result, because the response was already
		// redirected.
		return null;
	}
}

/*
 * Resolves a Struts dispatch location that may hold a customization placeholder, then forwards
 * through the parent class. If the placeholder is present, it is replaced with the "custome"
 * system property and that path is looked up on disk under the web application root. If no such
 * file exists, the placeholder and its trailing slash are dropped, so the shared default view is
 * used.
 */
package com.callaria.itil.common.web.webwork.dispatcher;

import com.callaria.common.util.WebUtil;
import com.callaria.itil.common.AppContextMgr;
import com.opensymphony.xwork2.ActionInvocation;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.dispatcher.ServletDispatcherResult;

/**
 * 定制化的dispatch结果处理器，在将结果转发给指定页面前，可以将指定参数进行替换
 * 如：当使用本处理器的时候，如果location中含有${customer}关键字，当前系统设置的定制化标志为customerA，则${customer}
 * 将会被替换为customerA。此功能使得同样的视图按照不同的定制信息进行显示。
 */
public class CustomizedDispatchResult extends ServletDispatcherResult {
	public static final String DEFAULT_CUSTOMCODE_PROPERTY = "customer";
	/**
	 * The default placeholder is the literal text "${customer}". It is matched as plain text, not
	 * evaluated.
	 */
	protected String customCodeProperty = "${" + DEFAULT_CUSTOMCODE_PROPERTY + "}";

	/**
	 * 设置产生定制化的关键字。该关键字出现之后，将会被替换为当前系统的定制化标识。
	 * @param customCodeProperty
	 */
	public void setCustomCodeProperty(String customCodeProperty) {
		if (customCodeProperty == null) return;
		// A bare name is wrapped, so "brand" becomes "${brand}". A null argument keeps the current
		// placeholder.
		if (!customCodeProperty.startsWith("${")) customCodeProperty = "${" + customCodeProperty + "}";
		this.customCodeProperty = customCodeProperty;
	}

	@Override
	protected String conditionalParse(String param, ActionInvocation invocation) {
		if (param == null) return param;
		String replacedParam = param;
		int pos = param.indexOf(customCodeProperty);
		if (pos > -1){
			String custome = AppContextMgr.getSystemProp("custome");
			replacedParam = StringUtils.replace(param, customCodeProperty, custome);
			// Example: "/pages/${customer}/list.jsp" with custome "customerA" tries
			// "/pages/customerA/list.jsp". If that file is missing, removing "${customer}/" from
			// the original gives "/pages/list.jsp".
			if (!fileExists(WebUtil.concatWebUrl(AppContextMgr.getWebAppRoot(), replacedParam))){ // 如果定制化后的跳转路径不存在，则把定制化关键字清除
				replacedParam = StringUtils.remove(param, customCodeProperty + "/");
			}
		}
		return super.conditionalParse(replacedParam, invocation);
	}
	
	private boolean fileExists(String file){
		return new File(file).exists();
	}
}

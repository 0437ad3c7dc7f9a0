/*
 * Keeps one eagerly created shared instance; its context path starts as an empty string, and each
 * setContextPath call replaces it for every caller of getInstance.
 */
package com.callaria.itil.dynamodel;

/**
 * 扩展模型的Web上下文：应用的访问地址（由ObtainWebBaseUrlFilter在第一次请求时设置），呈现字段时使用。
 */
public class DynaModelContext {
	private static final DynaModelContext instance = new DynaModelContext();

	private String contextPath = "";

	private DynaModelContext() {
	}

	public static DynaModelContext getInstance() {
		return instance;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
}

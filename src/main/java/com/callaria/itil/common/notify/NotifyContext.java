/*
 * Wraps a parameter map for templates. A null map becomes an empty HashMap; otherwise the given
 * map is used as is, so putParams also writes into the caller's map.
 */
package com.callaria.itil.common.notify;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知的参数：模板中可用的变量。
 */
public class NotifyContext {

	/** 通知模板所在目录(其下的notifyTemplate)：安装目录的conf */
	public static final String DEFAULT_TEMPLATE_PATH = System.getProperty("work.dir", System.getProperty("user.dir")) + "/conf/";

	private final Map<String, Object> params;

	public NotifyContext(Map<String, Object> params) {
		this.params = params == null ? new HashMap<String, Object>() : params;
	}

	public Object getParam(String name) {
		return params.get(name);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void putParams(Map<String, Object> values) {
		params.putAll(values);
	}
}

/*
 * On each call, looks up the Spring context that ContextLoader registered for the current web
 * application.
 */
package com.callaria.itil.common.util;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoader;

public class SpringUtils {

	/** Web应用的Spring容器；不在Web应用中（如独立运行的工具）时为null */
	public static ApplicationContext getApplicationContext() {
		return ContextLoader.getCurrentWebApplicationContext();
	}
}

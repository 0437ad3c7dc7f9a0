/*
 * Runs a script through one shared static BeanShell interpreter. It first binds the caller's
 * variables, then the current user, the current domain and the application context. Calls are
 * synchronized because every call changes that single interpreter. Variables set by earlier calls
 * stay in it until they are overwritten.
 */
package com.callaria.carrier.web.menu.logic;

import bsh.Interpreter;

import com.callaria.itil.common.AppContextMgr;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MenuEvaluator是菜单执行器.
 */
public class MenuEvaluator {
	private static final Logger logger = LoggerFactory.getLogger(MenuEvaluator.class);
	private static final Interpreter interpreter = new Interpreter();

	public static Object eval(String javaCode) {
		return eval(null, javaCode);
	}

	public static synchronized Object eval(Map<String, Object> context, String javaCode) {
		try {
			interpreter.setErr(System.err);
			// 变量设置
			if (context != null) {
				Iterator<String> it = context.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					interpreter.set(key, context.get(key));
				}
			}
			
			//缺省预置以下变量
			interpreter.setClassLoader(Thread.currentThread().getContextClassLoader());
			// These bindings come after the context loop, so a context key named currentUser,
			// currentDomain or springBeanContext is overwritten.
			interpreter.set("currentUser", AppContextMgr.getCurrentUser());
			interpreter.set("currentDomain", AppContextMgr.getCurrentDomain());
			interpreter.set("springBeanContext", AppContextMgr.getAppContext());
			return interpreter.eval(javaCode);
		} catch (Exception e) {
			logger.error("执行以下代码时出错。", e);
		}
		return null;
	}
}

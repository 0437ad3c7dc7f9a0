/*
 * On web application startup, wraps the root Spring context in two Axis WSDD providers, one
 * RPC-style and one message-style. Each is registered globally with Axis under the java providers
 * namespace so deployment descriptors can pick it by name. Nothing is unregistered on shutdown.
 */
package com.callaria.itil.common.web.listener;

import com.callaria.core.spring.remote.axis.WSDDSpringBeanMSGProvider;
import com.callaria.core.spring.remote.axis.WSDDSpringBeanRPCProvider;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.xml.namespace.QName;

import org.apache.axis.deployment.wsdd.WSDDProvider;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 此类为系统安装Spring Axis增强RPC扩展的监听器，在web.xml中配置
 * 
 * 
 */
public class SpringAxisServletContextListener implements ServletContextListener {
	public SpringAxisServletContextListener() {
	}

	public void contextInitialized(ServletContextEvent sce) {
		// Throws IllegalStateException when no root Spring context has been started, so the
		// context loader must run before this listener.
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(sce.getServletContext());
		try {
			WSDDProvider rpc = new WSDDSpringBeanRPCProvider(wac);
			WSDDProvider msg = new WSDDSpringBeanMSGProvider(wac);
			// The provider's own name becomes the local part of the QName, which is how a WSDD
			// provider attribute refers to it.
			WSDDProvider.registerProvider(new QName("http://xml.apache.org/axis/wsdd/providers/java", rpc.getName()),
					rpc);
			WSDDProvider.registerProvider(new QName("http://xml.apache.org/axis/wsdd/providers/java", msg.getName()),
					msg);
		} catch (Exception ex) {
			// Rethrowing unchecked makes any registration failure abort web application startup.
			throw new RuntimeException(ex);
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}

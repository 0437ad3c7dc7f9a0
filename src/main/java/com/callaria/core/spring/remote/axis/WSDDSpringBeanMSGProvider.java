/*
 * Lets Axis message-style services use a Spring bean as their target object. The handler reads the
 * bean name from the service option named by WSDDSpringBeanRPCProvider.OPTION_SPRING_BEAN, so both
 * providers use one option. Instead of instantiating a class, it asks the web application context
 * for the object and for its type.
 */
package com.callaria.core.spring.remote.axis;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.Handler;
import org.apache.axis.MessageContext;
import org.apache.axis.deployment.wsdd.WSDDProvider;
import org.apache.axis.deployment.wsdd.WSDDService;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.MsgProvider;
import org.springframework.web.context.WebApplicationContext;

/**
 * Axis 提供者 java:SpringMSG：消息服务的对象是 Spring 容器里的 bean，bean 名由服务参数 springBean 给出
 */
public class WSDDSpringBeanMSGProvider extends WSDDProvider {
	private final WebApplicationContext context;

	public WSDDSpringBeanMSGProvider(WebApplicationContext context) {
		this.context = context;
	}

	/**
	 * The provider name that deployment descriptors refer to.
	 */
	public String getName() {
		return "SpringMSG";
	}

	public Handler newProviderInstance(WSDDService service, EngineConfiguration registry) {
		return new MsgProvider() {
			protected String getServiceClassNameOptionName() {
				return WSDDSpringBeanRPCProvider.OPTION_SPRING_BEAN;
			}

			protected Object makeNewServiceObject(MessageContext msgContext, String beanName) {
				// The service object is whatever the context returns for this name, so the bean's
				// scope decides whether requests share one instance.
				return context.getBean(beanName);
			}

			protected Class getServiceClass(String beanName, SOAPService service, MessageContext msgContext) {
				return context.getType(beanName);
			}
		};
	}
}

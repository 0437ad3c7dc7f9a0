/*
 * Lets Axis RPC services use a Spring bean as their target object. The handler reads the bean name
 * from the springBean service option and fetches the service object from the web application
 * context. It also reports the bean's type from the context, from which Axis works out the methods
 * it can call.
 */
package com.callaria.core.spring.remote.axis;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.Handler;
import org.apache.axis.MessageContext;
import org.apache.axis.deployment.wsdd.WSDDProvider;
import org.apache.axis.deployment.wsdd.WSDDService;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.springframework.web.context.WebApplicationContext;

/**
 * Axis 提供者 java:SpringRPC：RPC 服务的对象是 Spring 容器里的 bean，bean 名由服务参数 springBean 给出
 */
public class WSDDSpringBeanRPCProvider extends WSDDProvider {
	/** 服务参数：服务对象的 bean 名 */
	public static final String OPTION_SPRING_BEAN = "springBean";

	private final WebApplicationContext context;

	public WSDDSpringBeanRPCProvider(WebApplicationContext context) {
		this.context = context;
	}

	public String getName() {
		// The provider name that deployment descriptors refer to.
		return "SpringRPC";
	}

	public Handler newProviderInstance(WSDDService service, EngineConfiguration registry) {
		return new RPCProvider() {
			protected String getServiceClassNameOptionName() {
				return OPTION_SPRING_BEAN;
			}

			protected Object makeNewServiceObject(MessageContext msgContext, String beanName) {
				// The bean's scope in the context decides whether calls share one service
				// instance.
				return context.getBean(beanName);
			}

			protected Class getServiceClass(String beanName, SOAPService service, MessageContext msgContext) {
				return context.getType(beanName);
			}
		};
	}
}

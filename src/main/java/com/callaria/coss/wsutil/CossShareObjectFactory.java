/*
 * Builds JAX-RPC proxies through Spring and Axis for remote ShareObjectProvider services, chosen
 * by a business name. Spring calls setBeanFactory, which stores the factory in a static field so
 * that getFactory can fetch the configured bean from static code. getProvider reads the five-entry
 * list for the name from servicemap and the type mappings from typemap, and both must be set
 * beforehand.
 */
package com.callaria.coss.wsutil;

import com.callaria.core.spring.remote.axis.AxisBeanMapServicePostProcessor;
import com.callaria.infoshare.common.service.ShareObjectProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.axis.ConfigurationException;
import org.apache.axis.client.ServiceFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.remoting.jaxrpc.JaxRpcPortProxyFactoryBean;
import org.springframework.remoting.jaxrpc.JaxRpcServicePostProcessor;

public class CossShareObjectFactory implements BeanFactoryAware{
	private Map servicemap = new HashMap();
	private Map typemap;
	private static BeanFactory beanFactory;
	
	public CossShareObjectFactory(){
		
	}
	
	public void init(){
		
	}
	
	public void setServicemap(Map servicemap) {
		this.servicemap = servicemap;
	}
	
	public static CossShareObjectFactory getFactory(){
		return (CossShareObjectFactory)beanFactory.getBean("com.callaria.coss.wsutil.CossShareObjectFactory");
	}

	public ShareObjectProvider getProvider(String server,String bizname) throws MalformedURLException, ConfigurationException, ClassNotFoundException{
		JaxRpcPortProxyFactoryBean bean= new JaxRpcPortProxyFactoryBean();
		bean.setServiceFactoryClass(ServiceFactory.class);
		List service=(List)servicemap.get(bizname);
		// Entry 0 is the WSDL path appended to server, 1 is the namespace for both the service and
		// the type mapping, 2 is the service name, 3 is the port name and 4 is the interface class
		// name. Any other length, or a missing name, throws ConfigurationException.
		if(service!=null&& service.size()==5){
			bean.setWsdlDocumentUrl(new URL(server+service.get(0)));
			bean.setNamespaceUri((String)service.get(1));
			
			AxisBeanMapServicePostProcessor bm=new AxisBeanMapServicePostProcessor();
			Properties prop = new Properties();
			// typemap must already be set through setTypeBeanMapping, because putAll on null
			// throws.
			prop.putAll(typemap);
			bm.setTypeBeanMapping(prop);
			
			bm.setTypeNamespaceUri((String)service.get(1));
			bean.setServiceName((String)service.get(2));
			bean.setPortName((String)service.get(3));
			bean.setServiceInterface(Class.forName((String)service.get(4)));
			bean.setServicePostProcessors(new JaxRpcServicePostProcessor[]{bm});
			// afterPropertiesSet builds the proxy, so every call makes a new proxy and none is
			// cached.
			bean.afterPropertiesSet();
			ShareObjectProvider rs=(ShareObjectProvider) bean.getObject();
			return rs;
		}else{
			throw new ConfigurationException("没有找到服务路径");
		}
	
	}

	public void setTypeBeanMapping(Map typemap) {
		this.typemap=typemap;
	}

	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		CossShareObjectFactory.beanFactory=beanFactory;
	}

}

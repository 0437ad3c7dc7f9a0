/*
 * Exposes test as a Spring JAX-RPC servlet endpoint that delegates to the "serviceTest" bean. Its
 * main is a standalone Axis client that invokes a remote isLogged operation with a map argument
 * and prints the integer reply.
 */
package com.callaria.icoss.organization.service.impl;

import com.callaria.icoss.organization.service.ServiceTest;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.springframework.remoting.jaxrpc.ServletEndpointSupport;

public class ServiceTestWS extends ServletEndpointSupport implements ServiceTest {

	private ServiceTest service;
	
	@Override
	protected void onInit() {
		// The bean is looked up once at endpoint initialization, so test cannot delegate until
		// onInit has run.
		service = (ServiceTest)this.getWebApplicationContext().getBean("serviceTest");
	}
	
	public String test() {
		return service.test();
	}
	
	public static void main(String[] args) {
		
		try {
			String wsdlUrl = "http://ws-server.example:9113/itsm/webservices/userWS?wsdl";
			String nameSpaceUri = "http://ws-server.example:9113/itsm/webservices/userWS";
			
			Service service=new Service();
	        Call call=(Call)service.createCall();
	        call.setOperationName(new QName(nameSpaceUri, "isLogged"));
	        call.setTargetEndpointAddress(new java.net.URL(wsdlUrl));
			Map map = new HashMap();
			map.put("account", "admin");
			map.put("clientIp", "192.168.14.21");
			
			// The reply is cast to Integer and unboxed, so a null or non-integer reply throws.
			int ret = (Integer)call.invoke(new Object[]{map});
			
			System.out.println(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}

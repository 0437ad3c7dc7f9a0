/*
 * Returns a fixed greeting from test. Its main calls a named remote service through WSCaller with
 * a single nodeId parameter and prints the result.
 */
package com.callaria.icoss.organization.service.impl;

import com.callaria.icoss.organization.service.ServiceTest;
import com.callaria.itil.webservice.client.WSCaller;

import java.util.HashMap;
import java.util.Map;

public class ServiceTestImpl implements ServiceTest {

	public String test() {
		String str = "hello WORD!";
		return str;
	}
	
	public static void main(String[] args) {
		
		String serviceAlias = "getOrgNodeById";
		
		Map map = new HashMap();
		map.put("nodeId","7d3c86e1-6255-499c-a14d-647df217c8a0");
		
		// The alias gets a prefix before the call, giving "OrgNodeRemoteAssist_getOrgNodeById".
		serviceAlias = "OrgNodeRemoteAssist_"+serviceAlias;
		
		Object obj = WSCaller.call(serviceAlias,map);
		System.out.println(obj.toString());
		
	}
}

/*
 * Runs configured no-argument calls when initialize is invoked. Static methods named per class
 * name in staticCallsMapping run first, then the named method on each object in
 * instanceCallsMapping. Both maps are filled through the setters beforehand, and a null or empty
 * map is skipped.
 */
package com.callaria.coss.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;

public class CommonInitializationBean {
	
	private Map<Object, String> instanceCallsMapping = new HashMap<Object, String> ();
	
	private Map<String, String> staticCallsMapping = new HashMap<String, String> ();
	
	public void initialize() throws Exception {
		processStaticCall();
		processInstanceCall();
	}

	private void processInstanceCall() throws Exception {
		if(instanceCallsMapping==null || instanceCallsMapping.isEmpty()) {
			return;
		}
		Iterator<Object> objIt = instanceCallsMapping.keySet().iterator();
		while (objIt.hasNext()) {
			Object object = objIt.next();
			// MethodUtils looks the method up by name at run time, and the null argument array
			// makes it a no-argument call.
			MethodUtils.invokeMethod(object, instanceCallsMapping.get(object), null);
		}
	}

	@SuppressWarnings("unchecked")
	private void processStaticCall() throws Exception {
		if(staticCallsMapping==null || staticCallsMapping.isEmpty()) {
			return;
		}
		Iterator<String> it = staticCallsMapping.keySet().iterator();
		Class clz = null;
		// Keys come from a HashMap by default, so calls inside one map run in no fixed order.
		while (it.hasNext()) {
			String className = it.next();
			clz = Class.forName(className);
			// getDeclaredMethod only finds a parameterless method declared on that class itself,
			// not an inherited one; invoke(null) works only because the method is static.
			Method method = clz.getDeclaredMethod(staticCallsMapping.get(className));
			method.invoke(null);
		}
	}
	
	public void setInstanceCallsMapping(Map<Object, String> instanceCallsMapping) {
		this.instanceCallsMapping = instanceCallsMapping;
	}


	public void setStaticCallsMapping(Map<String, String> staticCallsMapping) {
		this.staticCallsMapping = staticCallsMapping;
	}

	
}

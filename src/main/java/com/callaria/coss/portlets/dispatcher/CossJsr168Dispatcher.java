/*
 * Dispatcher that supports "name!method" action names: after the base mapping is resolved, the
 * part after the last '!' becomes the method and the rest the action name.
 */
package com.callaria.coss.portlets.dispatcher;

import javax.portlet.PortletRequest;

import org.apache.struts2.dispatcher.mapper.ActionMapping;
import org.apache.struts2.portlet.dispatcher.Jsr168Dispatcher;

/**
 * Struts2使用JSR168时的分发器
 */
public class CossJsr168Dispatcher extends Jsr168Dispatcher {
	
	@Override
	protected ActionMapping getActionMapping(PortletRequest request) {
		ActionMapping mapping = super.getActionMapping(request);
		String actionName = mapping.getName();
		String methodName = "";
		int indexOfMethod = 0;
		if(actionName != null){
			// lastIndexOf splits at the final '!': "ticket!edit" gives action "ticket" and method
			// "edit", while "a!b!c" gives action "a!b" and method "c". Names without '!' keep the
			// original mapping.
			indexOfMethod = actionName.lastIndexOf('!');
			if(indexOfMethod != -1){
			  methodName = actionName.substring(indexOfMethod+1,actionName.length());
			  actionName = actionName.substring(0,indexOfMethod);
			  mapping.setMethod(methodName);
			  mapping.setName(actionName);
			}
		}
		
		return mapping;
	}

}

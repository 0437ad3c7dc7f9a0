/*
 * Direct-render action that sets the portlet window title from the session before rendering.
 * CossPortletResult stores the title under SESSION_KEY_PORTLET_TITLE during the event phase, and
 * setSession reads it back here for the render phase.
 */
package com.callaria.coss.portlets.dispatcher;

import java.util.Map;

import org.apache.struts2.portlet.context.PortletActionContext;
import org.apache.struts2.portlet.dispatcher.DirectRenderFromEventAction;

public class CossDirectRenderFromEventAction extends DirectRenderFromEventAction {
	private static final long serialVersionUID = -1622505434448971L;
	public static final String SESSION_KEY_PORTLET_TITLE = "com.callaria.portlet.title";
	
	private String portletTitle;
	
	public void setSession(Map session) {
		super.setSession(session);
		
		// The value is read when the session is injected, so it is already set when execute runs.
		portletTitle = (String) session.get(SESSION_KEY_PORTLET_TITLE);
	}
	
	
	public String execute() throws Exception {
		// A null or empty title leaves the portal's own title in place.
		if (portletTitle != null && !"".equals(portletTitle))
	        PortletActionContext.getRenderResponse().setTitle(portletTitle);
		
        return super.execute();
    }
}

/*
 * Portlet result that keeps the configured title across a direct render. In the event phase, once
 * the base class has set up the direct render, the title is put in the session, where
 * CossDirectRenderFromEventAction picks it up and applies it when rendering. Requests that are
 * neither events nor renders get a UTF-8 response encoding.
 */
package com.callaria.coss.portlets.dispatcher;

import com.opensymphony.xwork2.ActionInvocation;

import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.portlet.context.PortletActionContext;
import org.apache.struts2.portlet.result.PortletResult;

/**
 * 支持portlet标题的PortletResult
 */
public class CossPortletResult extends PortletResult {
	private static final long serialVersionUID = 1075950380605857239L;
	
	private String portletTilte;
	
	public void doExecute(String finalLocation, ActionInvocation actionInvocation) throws Exception {
        // The servlet response encoding is set only outside the event and render phases.
        if (!PortletActionContext.isEvent() && !PortletActionContext.isRender()) {
        	ServletActionContext.getResponse().setCharacterEncoding("UTF-8");
        }
        super.doExecute(finalLocation, actionInvocation);
    }
	
	@Override
	protected void executeActionResult(String finalLocation, ActionInvocation invocation) {
		// The base call runs first, so the session entry compared below refers to this request.
		super.executeActionResult(finalLocation, invocation);
		// 直接渲染时，将portlet标题保存到session中
		Map session = invocation.getInvocationContext().getSession();
		String renderDirectLocation = (String) session.get("struts.portlet.renderDirectLocation");
		// The title is stored only when this result's location is the pending direct-render
		// location.
		boolean isrenderDirect = finalLocation.equals(renderDirectLocation);
		if (isrenderDirect && portletTilte != null && !"".equals(portletTilte))
			session.put(CossDirectRenderFromEventAction.SESSION_KEY_PORTLET_TITLE, portletTilte);
	}
	
	public void setTitle(String title) {
		super.setTitle(title);
		// Keeps a local copy so executeActionResult can read the title.
		portletTilte = title;
	}
}

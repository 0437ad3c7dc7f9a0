/*
 * View component that embeds a live view, stores "viewId" and "viewName" plus the shared defaults,
 * and builds the viewer page URL from the view id.
 */
package com.callaria.coss.portlets.commonview.component;

import java.util.Map;

import javax.portlet.PortletPreferences;

/**
 * 灵动平台视图组件
 */
public class LiveViewComponent extends AbstractComponent {
    
    public LiveViewComponent(PortletPreferences prefs) {
        this.prefs = prefs;
    }

    /* (non-Javadoc)
     * @see com.callaria.coss.portlets.commonview.component.AbstractComponent#getParamNames()
     */
    public String[] getParamNames() {
        return new String[]{"viewId", "viewName"};
    }
    
    public String parseViewUrl(String contextPath, Map<String, String> params) {
        // With context path "/app" and viewId "42" the result is
        // "/app/model/viewer.jsp?viewId=42"; an empty stored id still gives a URL ending in
        // "viewId=".
        if (params == null || params.isEmpty())
            return null;
        else
            return contextPath + "/model/viewer.jsp?viewId=" + params.get("viewId");
    }
}

/*
 * View component that embeds an arbitrary page, stores a single "url" setting plus the shared
 * defaults, and makes relative addresses absolute under the context path.
 */
package com.callaria.coss.portlets.commonview.component;

import java.util.Map;

import javax.portlet.PortletPreferences;

/**
 * URL视图组件
 */
public class UrlComponent extends AbstractComponent {

    public UrlComponent(PortletPreferences prefs) {
        this.prefs = prefs;
    }

    /* (non-Javadoc)
     * @see com.callaria.coss.portlets.commonview.component.AbstractComponent#getParamNames()
     */
    public String[] getParamNames() {
        return new String[]{"url"};
    }
    
    public String parseViewUrl(String contextPath, Map<String, String> params) {
        // Absolute http or https addresses pass through; "pages/a.jsp" under "/app" becomes
        // "/app/pages/a.jsp", while "/app/a.jsp" is returned as is. With an empty context path
        // every address starts with it and is returned unchanged.
        String url = params.get("url");
        if (url == null || url.length() == 0)
            return null;
        else {
            if (url.startsWith("http://") || url.startsWith("https://"))
                return url;
            else if (!url.startsWith(contextPath))
                return contextPath + "/" + url;
            else
                return url;
        }
    }

}

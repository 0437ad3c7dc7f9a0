/*
 * Portlet action that embeds a configurable view, either a URL or a live view, chosen by the
 * "viewType" portlet preference. doView and doEdit read that preference, build the matching
 * component through ViewComponentFactory and load its stored parameters; doView also turns them
 * into the embedded URL. save copies the request parameters into the preferences through the
 * component for the current viewType, then falls through to doView so the page shows the new
 * settings.
 */
package com.callaria.coss.portlets.commonview;

import com.callaria.coss.portlets.commonview.component.ViewComponent;
import com.callaria.coss.portlets.commonview.component.ViewComponentFactory;
import com.callaria.itil.common.web.action.SuperAction;
import com.opensymphony.xwork2.ActionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.portlet.PortletPreferences;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.portlet.interceptor.PortletPreferencesAware;

public class CommonViewPortlet extends SuperAction implements PortletPreferencesAware {
    private static final long serialVersionUID = 1L;
    
    private String viewType;
    
    private PortletPreferences prefs;
    
    private Map<String, String> params;
    
    private String url = "";
    
    @Override
    public String execute() {
        return doView();
    }
    
    /**
     * 显示视图
     */
    public String doView() {
        // An unset preference yields "", so a fresh portlet skips the component and keeps url as
        // "", because the factory would throw on an unknown type.
        viewType = prefs.getValue("viewType", "");
        if (viewType != null && viewType.length() > 0) {
            ViewComponent comp = ViewComponentFactory.createViewComponent(viewType, prefs);
            params = comp.retrieveParams();
            // The context path lets relative URLs be prefixed, for example "pages/a.jsp" under
            // "/app" becomes "/app/pages/a.jsp".
            url = comp.parseViewUrl(ServletActionContext.getRequest().getContextPath(), params);
        }
        
        return "view";
    }
    
    /**
     * 编辑视图设置信息
     */
    public String doEdit() {
        viewType = prefs.getValue("viewType", "");
        if (viewType != null && viewType.length() > 0) {
            ViewComponent component = ViewComponentFactory.createViewComponent(viewType, prefs);
            params = component.retrieveParams();
        }
        
        return "edit";
    }

    
    /**
     * 返回被嵌入的URL
     */
    public String getUrl() {
        return this.url;
    }
    
    public void setPortletPreferences(PortletPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * 保存视图设置信息
     */
    public String save() {
        // Each request parameter keeps only its first value, and one with no values is stored as
        // "". Names the component does not know are ignored by storeParams.
        Map<String, String[]> map = ActionContext.getContext().getParameters();
        Map<String, String> params = new HashMap<String, String>();
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            String[] value = map.get(key);
            if (value == null || value.length == 0) {
                params.put(key, "");
            } else {
                params.put(key, value[0]);
            }
        }
        
        // viewType here is whatever setViewType received, so a null or unknown type makes the
        // factory throw IllegalArgumentException. Because "viewType" is one of the stored default
        // names, the chosen type is persisted as well.
        ViewComponentFactory.createViewComponent(viewType, prefs).storeParams(params);
        
        // doView rereads viewType from the preferences just stored, so url and params reflect the
        // saved values.
        return doView();
    }
    
    public ViewComponentFactory.ViewType[] getViewTypes() {
        return ViewComponentFactory.getViewTypes();
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

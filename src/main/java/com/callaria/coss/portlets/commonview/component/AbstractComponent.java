/*
 * Base for view components that keeps their settings in portlet preferences under a fixed list of
 * names. Each subclass names its own keys; doGetParamNames appends "height", "showScrollbar" and
 * "viewType", and retrieveParams, storeParams and clearParams all work over that combined list.
 * Subclass constructors must set prefs before any of these is called.
 */
package com.callaria.coss.portlets.commonview.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.portlet.ReadOnlyException;

/**
 * 视图组件抽象类，实现对参数的存储、读取、清除的操作
 * <p>注意：子类必须实现getParamNames方法
 */
public abstract class AbstractComponent implements ViewComponent {
    /**
     * Set by each subclass constructor and shared by every read and write below.
     */
    protected PortletPreferences prefs;
    
    /* (non-Javadoc)
     * @see com.callaria.coss.portlets.commonview.component.ViewComponent#retrieveParams()
     */
    public Map<String, String> retrieveParams() {
        // The combined list is never empty, so each listed name appears in the result, with "" for
        // one that was never stored.
        String[] paramNames = doGetParamNames();
        if (paramNames.length == 0)
            return Collections.emptyMap();
        else {
            Map<String,String> params = new HashMap<String, String>(paramNames.length);
            for (String paramName : paramNames) {
                params.put(paramName, prefs.getValue(paramName, ""));
            }
            
            return params;
        }
    }
    
    /* (non-Javadoc)
     * @see com.callaria.coss.portlets.commonview.component.ViewComponent#storeParams(java.util.Map)
     */
    public void storeParams(Map<String, String> params) {
        // An empty or null map stores nothing, so existing settings are not cleared by an empty
        // submit.
        if (params == null || params.isEmpty())
            return;
        
        String[] paramNames = doGetParamNames();
        if (paramNames.length == 0)
            return;

        // Resets all listed keys and stores first, then writes the new values. Keys missing from
        // params are written as the map's null value.
        clearParams(params);
        
        for (String paramName : paramNames) {
            try {
                // A read-only key is silently left unchanged.
                prefs.setValue(paramName, params.get(paramName));
            } catch (ReadOnlyException e) {}
        }
        try {
            // Failures while storing are swallowed, so the caller gets no signal that saving
            // failed.
            prefs.store();
        } catch (Exception e) {}
    }

   /* (non-Javadoc)
    * @see com.callaria.coss.portlets.commonview.component.ViewComponent#clearParams(java.util.Map)
    */
    public void clearParams(Map<String, String> params) {
        if (params == null || params.isEmpty())
            return;
        
        String[] paramNames = doGetParamNames();
        if (paramNames.length == 0)
            return;

        for (String paramName : paramNames) {
            try {
                prefs.reset(paramName);
            } catch (ReadOnlyException e) {}
        }
        try {
            prefs.store();
        } catch (Exception e) {}
    }
    
    public abstract String[] getParamNames();
    
    /**
     * Example: LiveViewComponent returns {"viewId", "viewName"}, so this yields {"viewId",
     * "viewName", "height", "showScrollbar", "viewType"}; a null or empty subclass list yields the
     * three defaults alone.
     */
    private String[] doGetParamNames() {
        String[] params = getParamNames();
        //“高度”、“是否显示滚动条”、“视图类型”三个一般设置为默认
        String[] defaultParams = new String[]{"height", "showScrollbar", "viewType"};
        if (params == null || params.length == 0)
            return defaultParams;
        else {
            List<String> list = new ArrayList<String>();
            for (String s : params) {
                list.add(s);
            }
            for (String s : defaultParams) {
                list.add(s);
            }
            
            return list.toArray(new String[params.length + defaultParams.length]);
        }
    }
}

/*
 * Maps a view type id to its component and lists the available types for selection. The ids held
 * by ViewType are the same constants that createViewComponent checks, so any getId value can be
 * passed back to it.
 */
package com.callaria.coss.portlets.commonview.component;

import javax.portlet.PortletPreferences;

/**
 * 视图组件工厂
 */
public class ViewComponentFactory {
    public static final String VIEW_TYPE_URL = "url";
    
    public static final String VIEW_TYPE_LIVE_VIEW = "liveView";
    
    public static ViewComponent createViewComponent(String viewType, PortletPreferences prefs) {
        // A null, empty or unknown type throws IllegalArgumentException rather than returning
        // null, so callers must check the type first.
        if (VIEW_TYPE_URL.equals(viewType))
            return new UrlComponent(prefs);
        else if (VIEW_TYPE_LIVE_VIEW.equals(viewType))
            return new LiveViewComponent(prefs);
        else
            throw new IllegalArgumentException("不识别的视图类型： " + viewType);
    }
    
    public static ViewType[] getViewTypes() {
        // values() returns a new array on each call, in declaration order: URL, then LIVE_VIEW.
        return ViewType.values();
    }
    
    /**
     * Each constant pairs an id understood by createViewComponent with a display name and a
     * description.
     */
    public enum ViewType {
        URL(VIEW_TYPE_URL, "HTML页面", "嵌入HTML页面"), 
        LIVE_VIEW(VIEW_TYPE_LIVE_VIEW, "灵动视图", "嵌入灵动平台的视图");
        
        private String id;
        
        private String name;
        
        private String desc;
        
        ViewType(String id, String name, String desc) {
            this.id = id;
            this.name = name;
            this.desc = desc;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
        
    }
}

package com.callaria.coss.portlets.commonview.component;

import java.util.Map;

/**
 * 视图组件
 */
public interface ViewComponent {
    /**
     * 将参数保存到首选项中
     */
    public void storeParams(Map<String, String> params);
    
    /**
     * 获取所有参数信息
     */
    public Map<String, String> retrieveParams();
    
    /**
     * 将所有参数信息从首选项中清空
     */
    public void clearParams(Map<String, String> params);
    
    /**
     * 根据参数来获取嵌入的URL
     */
    public String parseViewUrl(String contextPath, Map<String, String> params);
}

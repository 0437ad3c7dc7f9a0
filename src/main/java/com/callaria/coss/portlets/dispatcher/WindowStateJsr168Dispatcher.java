/*
 * Dispatcher that exposes the portlet window state to views as the request attribute
 * "windowState".
 */
package com.callaria.coss.portlets.dispatcher;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.struts2.portlet.dispatcher.Jsr168Dispatcher;

/**
 * 渲染前将窗口状态放入请求属性windowState
 */
public class WindowStateJsr168Dispatcher extends Jsr168Dispatcher {
    @Override
    public void render(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        // The attribute is set before delegating, so the rendered views can read it.
        request.setAttribute("windowState", request.getWindowState());
        
        super.render(request, response);
    }
}

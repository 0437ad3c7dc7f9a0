/*
 * Contract for a processor that rewrites a scraped page so the page's actions lead back to the
 * current portlet. processAction does the rewrite for one action request and returns the text, and
 * printToPage writes that result out. addState and clearStates control the extra state put into
 * rewritten URLs, and setScrapPortlet links the processor to its ScrapPortlet.
 */
package com.callaria.coss.portlets.scrapportlet;

import java.io.IOException;
import java.io.Writer;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletModeException;
import javax.portlet.PortletSecurityException;
import javax.portlet.WindowStateException;

/**
 * 用来处理portlet的动作,将html经过正则规则进行处理.用来将页面中的动作重写指向当前的portlet
 * 
 */
public interface ActionProcessor
{
    /**
     * 将html经过正则规则进行处理.用来将页面中的动作重写指向当前的portlet
     * 
     * @return html处理后的文本
     */
    public String processAction(ActionRequest request,
            ActionResponse response) ;

    /**
     * 将处理后的结果输出到响应中
     * 
     * @param writer
     * @throws IOException
     * @throws PortletModeException
     * @throws WindowStateException
     * @throws PortletSecurityException
     */
    public void printToPage(Writer writer) throws IOException,
            PortletModeException, WindowStateException, PortletSecurityException;

	/**
	 * 添加要添加到重写的url中的state
	 * @param key
	 * @param value
	 */
	public void addState(String key, String value);
	
	/**
	 * 清除所有的state
	 */
	public void clearStates();

	public void setScrapPortlet(ScrapPortlet scrapPortlet);
}

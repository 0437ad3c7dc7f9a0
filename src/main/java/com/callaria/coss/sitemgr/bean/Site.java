/*
 * Read-only node view: id, name, status, flags, and separate public and local protocol, address
 * and port, mostly as strings.
 */
package com.callaria.coss.sitemgr.bean;

/**
 * 描述：节点信息接口
 */
public interface Site {
	String getId();
	
	String getName();
	
	String getProtocal();
	
	String getAddress();
	
	String getPort();
	
	String getContext();
	
	String getStatus();
	
	/**
	 * 节点是否可编辑
	 * @return
	 */
	String getEditable();
	
	boolean isEnabled();
	
	String getLocalAddress();
	
	String getLocalPort();
	
	String getLocalProtocal();
	
}

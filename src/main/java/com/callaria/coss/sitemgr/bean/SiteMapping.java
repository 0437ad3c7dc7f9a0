/*
 * Mutable mapping that ties a site id and name to a group id and a protocol, address and port, all
 * strings.
 */
package com.callaria.coss.sitemgr.bean;

/**
 * 描述：节点映射接口
 */
public interface SiteMapping {	
	
	String getGroupId();
			
	void setGroupId(String f);
	
	String getSiteId();
	
	public void setSiteId(String id);
	
	String getProtocal();
			
	void setProtocal(String f);
	
	String getAddress();
			
	void setAddress(String f);
	
	String getPort();
	
	void setPort(String f);
	String getSiteName();
	
	public void setSiteName(String id);
	
}

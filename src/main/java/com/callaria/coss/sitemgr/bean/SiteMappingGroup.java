/*
 * Mutable group with id, name and description that holds a list of site mappings.
 */
package com.callaria.coss.sitemgr.bean;

import java.util.List;

/**
 * 描述：节点映射组接口
 */
public interface SiteMappingGroup {	
	
	String getId();
		
	void setId(String f);
	
	String getName();
		
	void setName(String f);
	
	String getDescr();
		
	void setDescr(String f);
	
	List<SiteMapping> getSiteMappingList();
		
	void setSiteMappingList(List<SiteMapping> f);
}

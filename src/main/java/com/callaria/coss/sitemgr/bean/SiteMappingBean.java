/*
 * Holds one site's mapped address inside a mapping group as a plain bean. It records the group and
 * site, the site's display name, and the mapped protocol, host and port, all as strings.
 */
package com.callaria.coss.sitemgr.bean;

/**
 * 映射组内一个站点的映射地址。
 */
public class SiteMappingBean implements SiteMapping {
	/**
	 * groupId links this entry back to its group, but nothing here checks that it matches the
	 * group holding the entry.
	 */
	private String groupId;
	private String siteId;
	private String siteName;
	private String protocal;
	private String address;
	private String port;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getProtocal() {
		return protocal;
	}

	public void setProtocal(String protocal) {
		this.protocal = protocal;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}

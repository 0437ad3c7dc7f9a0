/*
 * Immutable id and name pair for one site entry; both are fixed at construction and may be null.
 */
package com.callaria.coss.sitemgr.bean;

/**
 * 站点配置文件中的一项：站点id及名称。
 */
public class SiteConfig {
	private final String id;
	private final String name;

	public SiteConfig(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

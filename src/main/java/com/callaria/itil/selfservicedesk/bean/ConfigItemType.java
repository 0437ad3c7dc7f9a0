package com.callaria.itil.selfservicedesk.bean;

/**
 * 配置项类型
 * 
 */
public interface ConfigItemType {
	/**
	 * 常用链接
	 */
	public static final String FAVORITE_LINK = "favoriteLink";
}

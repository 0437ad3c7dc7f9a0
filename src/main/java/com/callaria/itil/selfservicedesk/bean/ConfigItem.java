/*
 * A self-service desk configuration entry, found by its type and key and carrying one value; the
 * three-argument constructor fills all three fields at once, while the no-argument one leaves them
 * null for setters or a mapper to fill.
 */
package com.callaria.itil.selfservicedesk.bean;

/**
 * 自助服务台的配置项：类型（如常用链接，见ConfigItemType）下以键区分的一个值；常用链接的键为链接名称，值为地址。
 */
public class ConfigItem {
	private String type;
	private String key;
	private String value;

	public ConfigItem() {
	}

	public ConfigItem(String type, String key, String value) {
		this.type = type;
		this.key = key;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

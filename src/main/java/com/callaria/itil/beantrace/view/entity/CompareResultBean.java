/*
 * Mutable bean implementing VersionDifference. Each row holds a code, an attribution and its old
 * and new values as strings, each set separately. Nothing here compares the old value with the new
 * one, so a row whose two values are equal is kept as given.
 */
package com.callaria.itil.beantrace.view.entity;

import com.callaria.module.beantrace.bean.VersionDifference;

/**
 * 版本对比页面上的一行：属性、旧值、新值。
 */
public class CompareResultBean implements VersionDifference {
	private String code;
	private String attribution;
	private String oldvalue;
	private String newvalue;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAttribution() {
		return attribution;
	}

	public void setAttribution(String attribution) {
		this.attribution = attribution;
	}

	public String getOldvalue() {
		return oldvalue;
	}

	public void setOldvalue(String oldvalue) {
		this.oldvalue = oldvalue;
	}

	public String getNewvalue() {
		return newvalue;
	}

	public void setNewvalue(String newvalue) {
		this.newvalue = newvalue;
	}
}

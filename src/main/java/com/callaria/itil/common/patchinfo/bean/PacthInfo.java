/*
 * Mutable holder that pairs a package name with a setup date, both kept as plain strings with no
 * parsing or checks.
 */
package com.callaria.itil.common.patchinfo.bean;

/**
 * 补丁
 */
public class PacthInfo {
	private String setupDate;

	private String pkgName;

	public String getSetupDate() {
		return setupDate;
	}

	public void setSetupDate(String setupDate) {
		this.setupDate = setupDate;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
}

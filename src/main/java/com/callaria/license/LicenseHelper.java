/*
 * Maps five short module ids to license key strings and forwards license checks on module names to
 * A.CM.
 */
package com.callaria.license;

import com.callaria._abc_.A;

import java.util.Properties;

public final class LicenseHelper {
	/**
	 * Filled once in the static block; getBizModuleLicenseKey gives null for any other id, e.g.
	 * "kb" yields "Knowledge Management" but "KB" yields null.
	 */
	private static Properties bizModule_license_mapping = new Properties(); //保存业务功能模块与license key的对应关系

	static {
		bizModule_license_mapping.put("incident", "Incident Management");
		bizModule_license_mapping.put("problem", "Problem Management");
		bizModule_license_mapping.put("change", "Change Management");
		bizModule_license_mapping.put("bulletin", "Service Desk");
		bizModule_license_mapping.put("kb", "Knowledge Management");
	}

	public static String getBizModuleLicenseKey(String moduleId) {
		return bizModule_license_mapping.getProperty(moduleId);
	}

	/**
	 * Callers pass both plain names such as "Domain Management" and module ids such as "incident
	 * Base".
	 */
	public static boolean checkModuleForLicence(String module) {
		return A.CM(module);
	}
}

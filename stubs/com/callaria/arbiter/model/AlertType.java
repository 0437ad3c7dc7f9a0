package com.callaria.arbiter.model;

import java.io.Serializable;

/**
 * Stands in for an alert type (an indicator) of the Arbiter alert server (a separate program that
 * is not to be had): its code, which alerts carry as their type, and its name.
 */
@SuppressWarnings("serial")
public class AlertType implements Serializable {
	private final String code;
	private final String name;

	public AlertType(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}

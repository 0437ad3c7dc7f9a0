/*
 * Holds a validation result whose fields can be changed. invalidMessage stays null until set, so a
 * result carries no message unless a caller supplies one.
 */
package com.callaria.coss.database.config.util;

/**
 * 配置校验的结果：是否通过，以及未通过时的提示。
 */
public class ValidateResult {
	private boolean valid;
	private String invalidMessage;

	public ValidateResult(boolean valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getInvalidMessage() {
		return invalidMessage;
	}

	public void setInvalidMessage(String invalidMessage) {
		this.invalidMessage = invalidMessage;
	}
}

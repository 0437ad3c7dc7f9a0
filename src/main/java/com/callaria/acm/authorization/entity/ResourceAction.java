/*
 * Fixed set of actions, each with the code stored in ACL action lists; getResourceAction maps a
 * code back to its constant.
 */
package com.callaria.acm.authorization.entity;

/**
 * 对资源的操作；admin 包含其它所有操作
 */
public enum ResourceAction {
	VIEW("view"), UPDATE("update"), DELETE("delete"), CREATE("create"), ADMIN("admin"), AUDIT("audit");

	private final String code;

	private ResourceAction(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * 按操作代码（如 view）取操作，未知的代码抛出 IllegalArgumentException
	 */
	public static ResourceAction getResourceAction(String code) {
		for (ResourceAction action : values())
			if (action.code.equals(code))
				return action;
		// A null or unknown code ends here; this is java.lang.IllegalArgumentException, as the
		// file imports no other.
		throw new IllegalArgumentException("未知的资源操作：" + code);
	}
}

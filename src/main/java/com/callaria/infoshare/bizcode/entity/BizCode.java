/*
 * Read-only value whose id and label are always passed in; the two-argument constructor delegates
 * with code null, so getCode then returns null.
 */
package com.callaria.infoshare.bizcode.entity;

/**
 * 对外提供的业务代码：标识、显示名称，以及代码值（可无）。
 */
public class BizCode {
	private String id;
	private String label;
	private String code;

	public BizCode(String id, String label) {
		this(id, label, null);
	}

	public BizCode(String id, String label, String code) {
		this.id = id;
		this.label = label;
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getCode() {
		return code;
	}
}

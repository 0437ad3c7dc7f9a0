/*
 * Checked exception thrown before inserting a collector whose code is already registered. It
 * carries only a message.
 */
package com.callaria.dsf.exception;

/**
 * 新建的采集节点的编码已被另一节点使用。
 */
public class DuplicateCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public DuplicateCodeException(String message) {
		super(message);
	}
}

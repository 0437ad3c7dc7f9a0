/*
 * DataIntegrityViolationException subtype for foreign-key constraint failures; both constructors
 * pass the message and optional cause to the parent.
 */
package com.callaria.itil.common.spring.dao;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * 外键约束引起的数据访问异常
 *
 */
public class ForeignKeyViolationException extends DataIntegrityViolationException {

	public ForeignKeyViolationException(String msg) {
		super(msg);
	}

	public ForeignKeyViolationException(String msg, Throwable ex) {
		super(msg, ex);
	}

}

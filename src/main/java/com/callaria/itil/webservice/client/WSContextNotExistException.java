/*
 * Unchecked exception for a missing WS configuration; both constructors pass the message, and the
 * cause if given, to the superclass.
 */
package com.callaria.itil.webservice.client;

import com.callaria.itil.common.ApplicationInformUncheckedException;

/**
 * 调用WS请求时，找不到WS配置信息的异常。
 */
public class WSContextNotExistException extends ApplicationInformUncheckedException {

	public WSContextNotExistException(String msg) {
		super(msg);
	}
	
	public WSContextNotExistException(String msg, Throwable e) {
		super(msg, e);
	}
}

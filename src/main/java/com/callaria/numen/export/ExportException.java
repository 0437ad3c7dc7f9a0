package com.callaria.numen.export;

/**
 * 报表导出失败。
 */
public class ExportException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExportException(String message) {
		super(message);
	}

	public ExportException(String message, Throwable cause) {
		super(message, cause);
	}
}

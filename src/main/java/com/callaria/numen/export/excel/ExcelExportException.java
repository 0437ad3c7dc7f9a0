package com.callaria.numen.export.excel;

import com.callaria.numen.export.ExportException;

/**
 * Excel报表的单元格不能导出。
 */
public class ExcelExportException extends ExportException {
	private static final long serialVersionUID = 1L;

	public ExcelExportException(String message) {
		super(message);
	}
}

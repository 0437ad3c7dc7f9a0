package com.callaria.numen.export;

import com.callaria.numen.export.excel.ExcelReportExporterImpl;

/**
 * 按报表类型取导出器。
 */
public class ReportFactory {
	/** Excel导出 */
	public static final int TYPE_EXCEL = 2;

	public static ReportExporter getReportExporter(int type) {
		if (type == TYPE_EXCEL)
			return new ExcelReportExporterImpl();
		throw new IllegalArgumentException("不支持的报表导出类型：" + type);
	}
}

package com.callaria.numen.export;

import com.callaria.numen.export.entity.DataCell;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 报表导出器：收集报表单元格，连同标题、logo和版权信息一起写到输出流。
 */
public interface ReportExporter {
	void setReportCaption(String reportCaption);

	void setCopyright(String copyright);

	void setLogoPath(String logoPath);

	void insertReportCell(DataCell cell);

	void writeToStream(OutputStream os) throws ExportException, IOException;
}

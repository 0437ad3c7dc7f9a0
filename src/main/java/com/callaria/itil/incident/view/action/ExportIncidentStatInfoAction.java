package com.callaria.itil.incident.view.action;

import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizsearcher.view.action.DataExportAction;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.numen.export.ReportExporter;
import com.callaria.numen.export.ReportFactory;
import com.callaria.numen.export.entity.DataCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class ExportIncidentStatInfoAction extends IncidentStatInfoAction {
	private static final long serialVersionUID = 1L;
	private static final Log logger = LogFactory.getLog(DataExportAction.class);

	/** 导出文件内容类型：PDF(application/pdf). */
	protected static final String PDF_CONTENT_TYPE = "application/pdf";

	/** 导出文件内容类型：Excel(application/vnd.ms-excel). */
	protected static final String EXCEL_CONTENT_TYPE = "application/vnd.ms-excel";

	/** 导出文件基本名称，即默认情况下，不包含文件后缀的导出文件名称. */
	private String exportFileName;

	private String exportFileTitle;

	/** 执行业务数据导出请求，返回success。
	 */
	public String execute() {
		return "success";
	}

	/** 执行Excel格式导出文件下载。
	 * 成功时返回none；
	 * 参数缺失时抛出IllegalArgumentException。
	 */
	public String exportExcelData() {

		// The parent's search needs both ids, so missing either fails before any output is written
		// to the response.
		if (StringUtils.isEmpty(super.getModuleId()) || StringUtils.isEmpty(super.getSearcherId())) {
			throw new IllegalArgumentException("参数非法：查询器ID(searcherId)和业务模块ID(moduleId)必须指定。");
		}

		ReportExporter exporter = ReportFactory.getReportExporter(2);
		exporter.setCopyright(super.getText("itil.copyright.cn"));
		String caption = this.getExportFileTitle();
		// A blank title falls back to a fixed placeholder caption.
		if(StringUtils.isEmpty(caption)){
			caption = "无标题";
		}
		exporter.setReportCaption(caption);
		exporter.setLogoPath(AppContextMgr.getWebAppRoot() +"images/product_logo.png");
		try {
			generateExportData(exporter, EXCEL_CONTENT_TYPE);
		} catch (Exception e) {
			logger.error("产生导出数据时发生错误:", e);
		}
		export(exporter, EXCEL_CONTENT_TYPE);
		return "none";
	}

	protected boolean checkQueryParam(String paramName){
		// These two parameters name and title the downloaded file, so they are kept out of the
		// search criteria; every other parameter is decided by the parent.
		if("exportFileName".equals(paramName) || "exportFileTitle".equals(paramName)){
			return false;
		}
		return super.checkQueryParam(paramName);
	}

	private void export(ReportExporter exporter, String contentType) {
		if(!EXCEL_CONTENT_TYPE.equalsIgnoreCase(contentType) || PDF_CONTENT_TYPE.equalsIgnoreCase(contentType)){
			throw new IllegalArgumentException("只支持Excel格式或PDF格式的导出。");
		}

		try {
			// The reset clears any buffered output and headers before the file is written.
			ServletActionContext.getResponse().reset();
			ServletActionContext.getResponse().setContentType(contentType);
			String fileType = contentType.equalsIgnoreCase(PDF_CONTENT_TYPE) ? ".pdf" : ".xls";
			String fileName = getExportFileName() + fileType;
			// The name is encoded to GB2312 bytes and read back as ISO-8859-1, so each byte passes
			// through the header as one character. For example, exportFileName "stat" is sent as
			// "stat.xls".
			fileName = new String(fileName.getBytes("GB2312"), "ISO-8859-1");
			ServletActionContext.getResponse().setHeader("Content-disposition", "attachment; filename=" + fileName);
			ServletOutputStream os = ServletActionContext.getResponse().getOutputStream();
			exporter.writeToStream(os);
		} catch (Exception e) {
			throw new RuntimeException("数据导出失败。", e);
		}
	}

	@SuppressWarnings("unchecked")
	private void generateExportData(ReportExporter exporter, String contentType) throws Exception {

		// getData runs the parent's search, which fills the list that getDataList returns.
		super.getData();
		List<DataCell> cellList = getDataCelles(super.getDataList());
		Iterator<DataCell> iter = cellList.iterator();
		while (iter.hasNext()) {
			DataCell cell = iter.next();
			exporter.insertReportCell(cell);
		}

	}


	private List<DataCell> getDataCelles(List<ProcessObject> dataList) throws Exception {

		List<Map<Integer, String>> headTableList = new ArrayList<Map<Integer, String>>();
		Map<Integer, String> headRowMap = new HashMap<Integer, String>();
		// The header row and every data row iterate the same unchanged field map, so column i of
		// each row matches header i. For example, fields title and status give the header {0:
		// title name, 1: status name} and each row {0: title value, 1: status value}.
		Map<String, BizField> fieldMap = super.getSelectedResultFieldMap();
		Iterator<Map.Entry<String, BizField>> it = fieldMap.entrySet().iterator();
		int index = 0;
		while (it.hasNext()) {
			Map.Entry<String, BizField> entry = it.next();
			headRowMap.put(new Integer(index), entry.getValue().getName());
			index++;
		}
		headTableList.add(headRowMap);

		List<Map<Integer, String>> dataTableList = new ArrayList<Map<Integer, String>>();
		index = 0;
		for (ProcessObject obj : dataList) {
			Map<Integer, String> dataRowMap = new HashMap<Integer, String>();
			Iterator<Map.Entry<String, BizField>> ite = fieldMap.entrySet().iterator();
			int i = 0;
			while (ite.hasNext()) {
				Map.Entry<String, BizField> entry = ite.next();
				// Each cell holds the field's display value, with "@" passed as the second
				// argument to getFieldDisplayValue.
				dataRowMap.put(new Integer(i), obj.getFieldDisplayValue(entry.getKey(), "@"));
				i++;
			}
			dataTableList.add(dataRowMap);
		}
		// All rows go into a single table cell with an empty caption, placed at row 1, column 1 of
		// the report.
		DataCell dataCell = new DataCell(headTableList, dataTableList);
		dataCell.setCaption("");
		dataCell.setRowIdx(1);
		dataCell.setColIdx(1);

		List<DataCell> cellList = new ArrayList<DataCell>();
		cellList.add(dataCell);
		return cellList;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public String getExportFileTitle() {
		return exportFileTitle;
	}

	public void setExportFileTitle(String exportFileTitle) {
		this.exportFileTitle = exportFileTitle;
	}

}

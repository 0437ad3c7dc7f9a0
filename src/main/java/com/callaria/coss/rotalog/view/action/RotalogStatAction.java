package com.callaria.coss.rotalog.view.action;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.rotalog.entity.RotaLog;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.DepartmentBean;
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

/**
 * 值班日志统计导出
 */

public class RotalogStatAction extends RotalogAction {

	private static final long serialVersionUID = 1L;
	private static final Log logger = LogFactory
			.getLog(RotalogStatAction.class);
	protected final static String EXCEL_CONTENT_TYPE = "application/vnd.ms-excel";
	protected final static String PDF_CONTENT_TYPE = "application/pdf";
	private String exportFileName;
	private String exportFileTitle;
	/**
	 * This field hides the parent's rotaLog. Values bound through this class's setter reach the
	 * export query, while the parent's execute branches would see its own field.
	 */
	private RotaLog rotaLog;
	private String dialog_exportAllRadio;
	private PageInfoWrapper page = new PageInfoWrapper();

	/**
	 * 执行函数
	 */
	public String execute() {
		// Returns the single "success" result; the file itself comes from exportExcelData.
		return "success";
	}

	public String exportExcelData() {
		// 2 为 Excel 导出类型
		ReportExporter exporter = ReportFactory
				.getReportExporter(2);
		exporter.setCopyright(super.getText("itil.copyright.cn"));

		String caption = getExportFileTitle();
		// A null or empty title becomes "无标题", so the report always has a caption.
		if (StringUtils.isEmpty(caption)) {
			caption = "无标题";
		}
		exporter.setReportCaption(caption);
		exporter.setLogoPath(AppContextMgr.getWebAppRoot()
				+ "images/product_logo.png");
		// Rows are built before the response is touched. If the query or the row building fails,
		// no headers have been set yet, and the error is logged and rethrown as a
		// RuntimeException.
		try {
			generateExportData(exporter, EXCEL_CONTENT_TYPE);
		} catch (Exception e) {
			logger.error("产生导出数据时发生错误:", e);
			throw new RuntimeException("数据导出失败。", e);
		}
		export(exporter, EXCEL_CONTENT_TYPE);
		// "none" is returned because the body has already been written to the servlet output
		// stream.
		return "none";
	}

	private void export(ReportExporter exporter, String contentType) {
		try {
			// reset clears any buffered output and headers, so only the file is sent.
			ServletActionContext.getResponse().reset();
			ServletActionContext.getResponse().setContentType(contentType);
			// Only the PDF content type gives ".pdf"; every other type, including the Excel one
			// used here, gives ".xls".
			String fileType = contentType.equalsIgnoreCase(PDF_CONTENT_TYPE) ? ".pdf"
					: ".xls";
			String fileName = getExportFileName() + fileType;
			// The header string is made of the GB2312 bytes of the name read one byte per char. A
			// Chinese file name therefore reaches the header as those raw GB2312 bytes.
			fileName = new String(fileName.getBytes("GB2312"), "ISO-8859-1");
			ServletActionContext.getResponse().setHeader(
					"Content-disposition",
					"attachment; filename=" + fileName);
			ServletOutputStream os = ServletActionContext.getResponse()
					.getOutputStream();
			exporter.writeToStream(os);
		} catch (Exception e) {
			throw new RuntimeException("数据导出失败。", e);
		}
	}

	@SuppressWarnings("unchecked")
	private void generateExportData(ReportExporter exporter, String contentType)
			throws Exception {
		// The query gets the same page object as a list request, so the exported rows follow
		// whatever paging is set on this action.
		List<DataCell> cellList = getDataCelles(super.rotalogLogic
				.selectRotalog(this.rotaLog, page));
		Iterator<DataCell> iter = cellList.iterator();
		while (iter.hasNext()) {
			DataCell cell = iter.next();
			exporter.insertReportCell(cell);
		}
	}

	/**
	 * 产生导出数据
	 * 
	 * @param dataList
	 * @return
	 * @throws Exception
	 */
	private List<DataCell> getDataCelles(List<RotaLog> dataList)
			throws Exception {
		// The header table is a single row that maps column index to label. Each data row uses the
		// same indexes 0 to 6, so a value lines up with its label.
		List<Map<Integer, String>> headTableList = new ArrayList<Map<Integer, String>>();
		Map<Integer, String> headRowMap = new HashMap<Integer, String>();
		String[] fileds = new String[] { "单位", "值班用户", "值班时间", "创建时间", "标题",
				"日志内容", "值班长日志" };
		for (int i = 0; i < fileds.length; i++) {
			String filed = fileds[i];
			headRowMap.put(new Integer(i), filed);
		}
		headTableList.add(headRowMap);

		List<Map<Integer, String>> dataTableList = new ArrayList<Map<Integer, String>>();
		for (Iterator iter = dataList.iterator(); iter.hasNext();) {
			RotaLog obj = (RotaLog) iter.next();
			Map<Integer, String> dataRowMap = new HashMap<Integer, String>();
			for (int j = 0; j < fileds.length; j++) {
				String filed = "";
				switch (j) {
				case 0:
					// 创建人已被删除时单位为空
					DepartmentBean department = obj.getCreatorInfo() == null ? null : UserServiceProvider
							.getInstance()
							.getUserFacade()
							.getDepartmentById(
									obj.getCreatorInfo().getDeptId());
					String departmentName = (department == null) ? "" : department
							.getName();
					filed = departmentName;
					break;
				case 1:
					// 值班用户
					filed = obj.getCreatorName();
					break;
				case 2:
					// A missing duty time gives an empty cell. The create time below is read
					// without a null check.
					filed = obj.getDutyTime() == null ? "" : obj.getDutyTime().toLocaleString();
					break;
				case 3:
					filed = obj.getCreateTime().toLocaleString();
					break;
				case 4:
					filed = obj.getTitle();
					break;
				case 5:
					filed = obj.getContent();
					break;
				case 6:
					filed = obj.getRemark();
					break;
				default:
					break;
				}
				dataRowMap.put(new Integer(j), filed);
			}
			dataTableList.add(dataRowMap);
		}
		// All rows go into a single cell placed at row 1, column 1. For example, 2 logs give 1
		// header row plus 2 data rows, each with 7 entries.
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

	public RotaLog getRotaLog() {
		return rotaLog;
	}

	public void setRotaLog(RotaLog rotaLog) {
		this.rotaLog = rotaLog;
	}

	public String getDialog_exportAllRadio() {
		return dialog_exportAllRadio;
	}

	public void setDialog_exportAllRadio(String dialog_exportAllRadio) {
		this.dialog_exportAllRadio = dialog_exportAllRadio;
	}

	@Override
	public PageInfoWrapper getPage() {
		return page;
	}

	@Override
	public void setPage(PageInfoWrapper page) {
		this.page = page;
	}

}

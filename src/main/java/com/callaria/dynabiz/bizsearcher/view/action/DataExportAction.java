package com.callaria.dynabiz.bizsearcher.view.action;

import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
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
 *  根据条件，导出Excel数据文件
 *  
 */
public class DataExportAction extends DynaSearchAction {
	private final static long    serialVersionUID=1L;
	private static final Log     logger           = LogFactory.getLog(DataExportAction.class);
	protected static final String PDF_CONTENT_TYPE   = "application/pdf";
	protected static final String EXCEL_CONTENT_TYPE = "application/vnd.ms-excel";
	private String exportFileName;
	private String exportFileTitle;

	/*~·[Implements methods]··································*/

	@Override
	public String execute() {
		return SUCCESS;
	}

	/**
	 * 导出Excel文件
	 */
	public String exportExcelData() {
		if (StringUtils.isEmpty(super.getModuleId()) || StringUtils.isEmpty(super.getSearcherId())) {
			throw new IllegalArgumentException("参数非法：查询器ID(searcherId)和业务模块ID(moduleId)必须指定。");
		}

		String contentType;
		        contentType=EXCEL_CONTENT_TYPE;
		ReportExporter exporter=ReportFactory.getReportExporter(2);
		exporter.setCopyright(super.getText("itil.copyright.cn"));
		String caption = getExportFileTitle();
		// A null or empty title falls back to a default caption.
		if (StringUtils.isEmpty(caption))
		    caption = "无标题";
		exporter.setReportCaption(caption);
		exporter.setLogoPath(AppContextMgr.getWebAppRoot()+"images/product_logo.png");
		try {
			generateExportData(exporter, contentType);
		} catch (Exception e) {
			logger.error("产生导出数据时发生错误:", e);
		}
		// This runs even when generateExportData failed, so the response is written in either
		// case.
		export(exporter, contentType);
		return NONE;
	}

	/**
	 * 过虑查询条件参数
	 * 
	 * @param paramName 查询条件参数名称 
	 * @return 参数名称： true为是查询条件参数，false为不是查询条件参数
	 */
	@Override
	protected boolean checkQueryParam(String paramName) {
		// These two request parameters configure the file rather than the query, so they are kept
		// out of the search conditions before the parent's own filtering.
		if ("exportFileName".equals(paramName) || "exportFileTitle".equals(paramName)) {
			return false;
		}
		return super.checkQueryParam(paramName);
	}

	/**
	 * 导出数据
	 * 
	 * @param exporter 导出实例
	 * @param contentType 文件类型
	 */
	private void export(ReportExporter exporter, String contentType) {
		if (!EXCEL_CONTENT_TYPE.equalsIgnoreCase(contentType) || PDF_CONTENT_TYPE.equalsIgnoreCase(contentType)) {
			throw new IllegalArgumentException("只支持Excel格式或PDF格式的导出。");
		}
		try {
			// Reset clears anything already buffered in the response before the content type and
			// headers are set.
			ServletActionContext.getResponse().reset();
			ServletActionContext.getResponse().setContentType(contentType);
			// Example: exportFileName "report" with the Excel type gives "report.xls".
			String fileType=contentType.equalsIgnoreCase(PDF_CONTENT_TYPE)?".pdf":".xls";
			String fileName=getExportFileName()+fileType;
			// 去掉换行符，防止响应头注入
			fileName=fileName.replaceAll("[\\r\\n]", "");
			// The GB2312 bytes are reinterpreted as ISO-8859-1 so that Chinese characters pass
			// through the header byte for byte.
			fileName=new String(fileName.getBytes("GB2312"), "ISO-8859-1");
			ServletActionContext.getResponse().setHeader("Content-disposition", "attachment; filename=" + fileName);
			ServletOutputStream os=ServletActionContext.getResponse().getOutputStream();
			exporter.writeToStream(os);
		} catch (Exception e) {
			// Any failure, including a failed stream write, surfaces as an unchecked exception
			// after the response has been reset.
			throw new RuntimeException("数据导出失败。", e);
		}
	}

	/**
	 * @param reportExporter 导出实例
	 * @throws Exception
	 */
	private void generateExportData(ReportExporter reportExporter, String contentType) throws Exception {
		// 第一步：执行查询
		super.getData();
		// 第二步：由查询结果生成导出数据单元
		List<DataCell> cellList =getDataCelles(super.getDataList());
		// 第三步：发送查询数据表与表格的title到Excel导出类中
		Iterator iter = cellList.iterator();
		while (iter.hasNext()) {
			DataCell cell = (DataCell) iter.next();
			reportExporter.insertReportCell(cell);
		}
	}
	/**
	 * 提取导出数据和标头
	 * */
	private List<DataCell> getDataCelles(List<ProcessObject> dataList) throws Exception {
		// 1.列头部分
		List<Map<Integer,String>> headTableList=new ArrayList<Map<Integer,String>>();
		// The header row maps column positions 0..n-1 to field names in selectedResultFieldMap
		// order. Example: {a@x: "Name", b@y: "Status"} gives {0: "Name", 1: "Status"}.
		Map<Integer,String> headRowMap=new HashMap<Integer,String>();
		Map<String, BizField> fieldMap = super.getSelectedResultFieldMap();
		Iterator<Map.Entry<String, BizField>> it = fieldMap.entrySet().iterator();
		int index = 0;
		Map.Entry<String, BizField> entry = null;
		while (it.hasNext()) {
			entry = it.next();
			headRowMap.put(new Integer(index), entry.getValue().getName());
			index++;
		}
		headTableList.add(headRowMap);
		//2.数据部分
		List<Map<Integer,String>> dataTableList=new ArrayList<Map<Integer,String>>();
		Map<Integer,String> dataRowMap;
		index = 0;
		for (ProcessObject obj: dataList) {
			 dataRowMap=new HashMap<Integer,String>();
			 // Each row walks the same map in the same order, so value i lines up with header i.
			 // Each value is the display value for the "class@field" key and its separator.
			 Iterator<Map.Entry<String, BizField>>ite=fieldMap.entrySet().iterator();
			 int i=0;
			 while (ite.hasNext()) {
	                entry = ite.next();
	              dataRowMap.put(new Integer(i), obj.getFieldDisplayValue(entry.getKey(), "@"));
	                i++;
	      }
			 dataTableList.add(dataRowMap);
	    }
		 // One DataCell holds the header table and all data rows. It is placed at row 1, column 1
		 // with an empty caption.
		 DataCell dataCell=new DataCell(headTableList,dataTableList);
		 dataCell.setCaption("");
		 dataCell.setRowIdx(1);
		 dataCell.setColIdx(1);
		 List<DataCell> cellList = new ArrayList<DataCell>();
		 cellList.add(dataCell);
		return cellList;
	}

    /**
     * @return the exportFileName
     */
    public String getExportFileName() {
        return exportFileName;
    }

    /**
     * @param exportFileName the exportFileName to set
     */
    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }

    /**
     * @return the exportFileTitle
     */
    public String getExportFileTitle() {
        return exportFileTitle;
    }

    /**
     * @param exportFileTitle the exportFileTitle to set
     */
    public void setExportFileTitle(String exportFileTitle) {
        this.exportFileTitle = exportFileTitle;
    }
}

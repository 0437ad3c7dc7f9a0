/*
 * Serves a log-viewing page from a Struts2 action. Filter values bound into the jsonLog field
 * become a QueryCondition for the log facade, and results go back either as paged JSON or as an
 * Excel attachment. getLogs and exportExcelData build the condition the same way: current domain
 * id, optional level, start and end time, newest first by OPERATION_TIME. getLogLevels and
 * getLogModules feed the filter lists, each with an "all" entry at index 0. The jsonLog field is
 * state shared between request binding and these methods: getLogs clears it after querying, while
 * the export path reads it again for the file name.
 */
package com.callaria.coss.log.view.action;

import com.callaria.coss.log.view.vo.JsonLog;
import com.callaria.coss.log.view.vo.JsonLogLevel;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.module.log.LogFacadeManager;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;
import com.callaria.numen.export.ReportExporter;
import com.callaria.numen.export.ReportFactory;
import com.callaria.numen.export.entity.DataCell;
import com.callaria.utils.StringUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class LogAction extends SuperAction {
	/**
	 * excel格式的文档
	 */
	protected static final String EXCEL_CONTENT_TYPE = "application/vnd.ms-excel";

	private static final long serialVersionUID = 5646808616134685158L;
	private static final Log logger = LogFactory.getLog(LogAction.class);
	/**
	 * Filled through setJsonLog before an action method runs; getLogs creates an empty one if it
	 * is absent, but exportExcelData and export read it without a null check.
	 */
	private JsonLog jsonLog;

	@Override
	public String execute() {
		// Only the page itself goes through a result; the data methods are void and write their
		// response directly.
		return "success";
	}

	public void getLogs() {
		QueryCondition<com.callaria.module.log.Log> condition = new QueryCondition<com.callaria.module.log.Log>();
		HttpServletRequest request = ServletActionContext.getRequest();
		int start = 0;
		if (!isEmptyString(request.getParameter("page.start"))) {
			start = Integer.parseInt(request.getParameter("page.start"));
		}
		int limit = Integer.parseInt(request.getParameter("page.pageSize"));
		// Converts a row offset to a 1-based page number: start 40 with pageSize 20 gives page 3,
		// and 45 also rounds down to page 3. pageSize is required, since parseInt on a missing
		// parameter throws NumberFormatException.
		int startPage = start / limit + 1;
		condition.setPageSize(limit);
		condition.setStartPage(startPage);
		if (jsonLog == null) {
			jsonLog = new JsonLog();
		}
		jsonLog.setDomainId(AppContextMgr.getCurrentDomainId());
		// The level is reset first so no earlier value is reused; only a non-negative logLevel
		// sets one, so "-1", the "all levels" entry from getLogLevels, leaves the level filter
		// off.
		jsonLog.setLevel(null);
		if (!StringUtil.isNullOrBlank(jsonLog.getLogLevel())
				&& Integer.parseInt(jsonLog.getLogLevel()) >= 0) {
			LogLevel logLevel = LogLevel.parseFromValue(Integer.parseInt(jsonLog.getLogLevel()));
			jsonLog.setLevel(logLevel);
		}
		condition.setCondition(jsonLog);
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Times arrive as "yyyy-MM-ddTHH:mm:ss"; the T is replaced so the space-separated
			// pattern parses. Empty values are skipped, as in the export path.
			if (jsonLog.getEndTime() != null && !"".equals(jsonLog.getEndTime())) {
				condition.setEndDateTime(s.parse(jsonLog.getEndTime().replace('T', ' ')));
			}
			if (jsonLog.getStartTime() != null && !"".equals(jsonLog.getStartTime())) {
				condition.setStartDateTime(s.parse(jsonLog.getStartTime().replace('T', ' ')));
			}
		} catch (ParseException e) {
			logger.error("日期数据格式化时发生错误。", e);
		}
		condition.setSortField("OPERATION_TIME");
		condition.setSortType("DESC");
		QueryResult<com.callaria.module.log.Log> logs = null;
		try {
			logs = LogFacadeManager.getLogFacade().queryLog(condition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared after the query so a later call on this instance starts from a fresh JsonLog
		// instead of these filters.
		jsonLog = null;
		JSONArray json = JSONArray.fromObject(logs.getData());
		// With zero records the root is forced to an empty array whatever getData returned; keys
		// are unquoted, e.g. {totalProperty:2,root:[...]}, so the text is not strict JSON.
		String jsonStr = logs.getTotalRecords() == 0 ? "[]" : json
				.toString();
		String jsonResult = "{totalProperty:" + logs.getTotalRecords()
				+ ",root:" + jsonStr + "}";
		try {
			responseString(jsonResult);
		} catch (IOException e) {
			logger.error("向页面传输数据时发生错误。", e);
		}
	}

	public void getLogLevels() {
		LogLevel[] levels = LogLevel.values();
		List<JsonLogLevel> levelList = new ArrayList<JsonLogLevel>();
		JsonLogLevel jsonLogLevel = null;
		for (LogLevel logLevel : levels) {
			jsonLogLevel = new JsonLogLevel();
			jsonLogLevel.setLabel(logLevel.getLabel());
			jsonLogLevel.setValue(logLevel.getValue());
			levelList.add(jsonLogLevel);
		}
		jsonLogLevel = new JsonLogLevel();
		jsonLogLevel.setLabel("全部级别");
		jsonLogLevel.setValue(-1);
		// Inserted first with value -1, the value that getLogs and exportExcelData treat as no
		// level filter.
		levelList.add(0, jsonLogLevel);
		String jsonResult = JSONArray.fromObject(levelList).toString();
		try {
			responseString(jsonResult);
		} catch (IOException e) {
			logger.error("向页面传输数据时发生错误。", e);
		}
	}

	public void getLogModules() {
		List<LogModule> modules = LogFacadeManager.getLogFacade().queryLogModule(null);
		LogModule lm = new LogModule();
		lm.setId(0l); // 0标识所有
		lm.setName("全部模块");
		// add(0, …) needs the list returned by queryLogModule to be modifiable; the id 0 entry
		// becomes the first choice.
		modules.add(0, lm);
		String jsonResult = JSONArray.fromObject(modules).toString();
		try {
			responseString(jsonResult);
		} catch (IOException e) {
			logger.error("向页面传输数据时发生错误。", e);
		}
	}
	
	public void exportExcelData(){
		ReportExporter exporter = ReportFactory
				.getReportExporter(2);
		exporter.setCopyright(super.getText("itil.copyright.cn"));
		String caption = jsonLog.getExportFileTitle();
		if (StringUtils.isEmpty(caption)) {
			caption = "无标题";
		}
		exporter.setReportCaption(caption);
		exporter.setLogoPath(AppContextMgr.getWebAppRoot() + "images/product_logo.png");
		List<com.callaria.module.log.Log> dataList = new ArrayList<com.callaria.module.log.Log>();
		QueryCondition<com.callaria.module.log.Log> condition = new QueryCondition<com.callaria.module.log.Log>();
		// Unlike getLogs, paging comes straight from jsonLog, and its start is used as the page
		// number without being divided by the limit.
		condition.setPageSize(jsonLog.getLimit());
		condition.setStartPage(jsonLog.getStart());
		jsonLog.setLevel(null);
		if (!StringUtil.isNullOrBlank(jsonLog.getLogLevel())
				&& Integer.parseInt(jsonLog.getLogLevel()) >= 0) {
			LogLevel logLevel = LogLevel.parseFromValue(Integer.parseInt(jsonLog.getLogLevel()));
			jsonLog.setLevel(logLevel);
		}
		jsonLog.setDomainId(AppContextMgr.getCurrentDomainId());
		condition.setCondition(jsonLog);
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if (jsonLog.getEndTime() != null && !"".equals(jsonLog.getEndTime())) {
				condition.setEndDateTime(s.parse(jsonLog.getEndTime().replace('T', ' ')));
			}
			if (jsonLog.getStartTime() != null && !"".equals(jsonLog.getStartTime())) {
				condition.setStartDateTime(s.parse(jsonLog.getStartTime().replace('T', ' ')));
			}
		} catch (ParseException e) {
			logger.error("日期数据格式化时发生错误。", e);
		}
		condition.setSortField("OPERATION_TIME");
		condition.setSortType("DESC");
		// No catch here, so a facade failure propagates out of the action.
		com.callaria.module.log.Log[] logs = LogFacadeManager.getLogFacade().queryLog(condition).getData();
		for(com.callaria.module.log.Log log:logs){
			dataList.add(log);
		}
		try{
			generateExportData(exporter, EXCEL_CONTENT_TYPE, dataList);
		}catch(Exception e){
			logger.error("产生导出数据时发生错误:",e);
			throw new RuntimeException("数据导出失败。", e);
		}
		// Runs only when the cells were built, so a report without data rows is not sent.
		export(exporter,EXCEL_CONTENT_TYPE);
	}
	
	private void export(ReportExporter exporter, String contentType) {
		try {
			// reset drops any buffered content and headers so only the type and disposition set
			// below reach the client; it must run before getOutputStream.
			ServletActionContext.getResponse().reset();
			ServletActionContext.getResponse().setContentType(contentType);
			String fileName = jsonLog.getExportFileName() + ".xls";
			// 去掉换行符，防止响应头注入
			fileName = fileName.replaceAll("[\\r\\n]", "");
			// Each GB2312 byte becomes one ISO-8859-1 character, so the header carries the GB2312
			// bytes of the name unchanged. A null export name becomes "null.xls" through the
			// concatenation above.
			fileName = new String(fileName.getBytes("GB2312"), "ISO-8859-1");
			ServletActionContext.getResponse().setHeader("Content-disposition",
					"attachment; filename=" + fileName);
			ServletOutputStream os = ServletActionContext.getResponse()
					.getOutputStream();
			exporter.writeToStream(os);
		} catch (Exception e) {
			throw new RuntimeException("数据导出失败。", e);
		}
	}
	
	private void generateExportData(ReportExporter exporter, String contentType, List<com.callaria.module.log.Log> dataList)
			throws Exception {
		// getDataCelles returns a single cell, so this loop inserts one table into the report.
		List<DataCell> cellList = getDataCelles(dataList);
		DataCell cell;
		for (Iterator<DataCell> iter = cellList.iterator(); iter.hasNext();) {
			cell = iter.next();
			exporter.insertReportCell(cell);
		}
	}

	private List<DataCell> getDataCelles(List<com.callaria.module.log.Log> dataList) throws Exception {
		List<Map<Integer, String>> headTableList = new ArrayList<Map<Integer, String>>();
		Map<Integer, String> headRowMap = new HashMap<Integer, String>();
		// Header index i must match case i in the row switch below; the seven entries fill columns
		// 0 to 6.
		String[] fileds = new String[] { "操作人", "操作时间",
				"日志类别", "日志级别",
				"功能模块", "详细信息", "管理域ID" };
		for (int i = 0; i < fileds.length; i++) {
			String filed = fileds[i];
			headRowMap.put(new Integer(i), filed);
		}
		headTableList.add(headRowMap);
		List<Map<Integer, String>> dataTableList = new ArrayList<Map<Integer, String>>();
		for (com.callaria.module.log.Log obj : dataList) {
			Map<Integer, String> dataRowMap = new HashMap<Integer, String>();
			for (int j = 0; j < fileds.length; j++) {
				String filed = "";
				switch (j) {
				case 0:
					filed = obj.getOperator();
					break;
				case 1:
					// A log with no type, level, module or time gets an empty cell there.
					filed = obj.getOperationTime() == null ? "" : obj.getOperationTime().toLocaleString();
					break;
				case 2:
					filed = obj.getType() == null ? "" : obj.getType().getLabel();
					break;
				case 3:
					filed = obj.getLevel() == null ? "" : obj.getLevel().getLabel();
					break;
				case 4:
					filed = obj.getModule() == null ? "" : obj.getModule().getName();
					break;
				case 5:
					filed = obj.getMessage();
					break;
				case 6:
					filed = obj.getDomainId();
					break;
				default:
					break;
				}
				dataRowMap.put(new Integer(j), filed);
			}
			dataTableList.add(dataRowMap);
		}
		// One table with one header row and one row per log, placed at row 1, column 1 of the
		// report; an empty list gives a header-only table.
		DataCell dataCell = new DataCell(headTableList, dataTableList);
		dataCell.setCaption("");
		dataCell.setRowIdx(1);
		dataCell.setColIdx(1);
		List<DataCell> cellList = new ArrayList<DataCell>();
		cellList.add(dataCell);
		return cellList;
	}
	
	public JsonLog getJsonLog() {
		return jsonLog;
	}

	public void setJsonLog(JsonLog jsonLog) {
		this.jsonLog = jsonLog;
	}
}

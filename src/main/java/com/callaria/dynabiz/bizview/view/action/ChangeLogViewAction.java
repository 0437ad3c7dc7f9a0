/*
 * Shows and exports the change records of process objects. execute() dispatches on command: the
 * three view commands return result names of the same text, and the two export commands stream an
 * .xls workbook built with JXL to the response and then return "none". Export by process log
 * writes one row per change record with field name, old value and new value. Export by process
 * object walks each process log of the object and adds the actor and record time to every row. The
 * getters query the facade on each call, using processLogId or processObjId taken from the
 * request.
 */
package com.callaria.dynabiz.bizview.view.action;

import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.dynabiz.bizproc.entity.ObjectChangeLog;
import com.callaria.dynabiz.bizproc.entity.ProcessLog;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.common.web.action.SuperAction;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.struts2.ServletActionContext;

/**
 * ChangeLogViewAction, 修改记录查看 Action
 * <br>用于展示查询得到的修改记录信息、导出修改记录至excel文件
 */
public class ChangeLogViewAction extends SuperAction {

	private String processLogId;
	private String processObjId;
	private List<ObjectChangeLog> changeLogByProLog;
	private List<ObjectChangeLog> changeLogByProObj;

	@Override
	public String execute() throws Exception {
		// Unrecognised or null commands also end in "none".
		if ("showByProLog".equals(command)) {
			return "showByProLog";
		} else if ("changeLogDefine".equals(command)) {
			return "changeLogDefine";
		} else if ("changeLogJson".equals(command)) {
			return "changeLogJson";
		} else if ("exportByProLog".equals(command)) {
			exportByProLog();
		} else if ("exportByProObj".equals(command)) {
			exportByProObj();
		}
		return "none";
	}

	/**
	 * 根据 processLogId 获得界面所展示的显示的修改记录信息
	 * 然后转化为excel格式，提供给页面进行文件下载。（单流程导出）
	 */
	private void exportByProLog() {
		OutputStream out = null;
		try {
			HttpServletResponse response = ServletActionContext.getResponse();
			out = response.getOutputStream();
			// The file name is URL-encoded as UTF-8 so that its non-ASCII text can be carried in
			// the header.
			response.setHeader("Content-Disposition", "attachment;filename="
					+ URLEncoder.encode("修改记录", "UTF-8") + ".xls");
			response.setContentType("application/x-msdownload");
			response.setCharacterEncoding("UTF-8");
			List<ObjectChangeLog> logList = getChangeLogByProLog();
			createExcelByProLog(out, logList);
		} catch (ApplicationInformUncheckedException e) {
			throw e;
		} catch (Exception e) {
			// not closed: a closed stream would deliver the unfinished file as a finished download
			out = null;
			throw new RuntimeException(e);
		} finally {
			// An IOException from closing is ignored.
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 导出单流程修改记录
	 * @param out
	 * @param logList
	 * @throws IOException
	 * @throws WriteException
	 */
	private void createExcelByProLog(OutputStream out,
			List<ObjectChangeLog> logList) throws IOException, WriteException {
		WritableWorkbook workbook = null;
		try {
			// The workbook is bound to the response stream, but nothing is sent until write() runs
			// in the finally block.
			workbook = Workbook.createWorkbook(out);
			WritableSheet sheet = workbook.createSheet("流程日志修改记录", 0);

			WritableFont font = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.NO_BOLD, false);

			WritableCellFormat format = new WritableCellFormat();
			format.setWrap(false);
			format.setLocked(false);
			format.setFont(font);
			format.setAlignment(Alignment.CENTRE);
			format.setVerticalAlignment(VerticalAlignment.CENTRE);

			// Only header row 0 uses the centred Arial format; data rows use JXL's default cell
			// format.
			String[] title = { "字段名", "原 值", "新 值" };
			for (int i = 0; i < title.length; i++) {
				Label excelTitle = new Label(i, 0, title[i], format);
				sheet.addCell(excelTitle);
			}

			// r is the next free row, so n records fill rows 1 to n; an empty list gives a sheet
			// with the header only.
			int r = 1;
			for (ObjectChangeLog changeLog : logList) {
				Label excelCell_0 = new Label(0, r, changeLog.getFieldName());
				Label excelCell_1 = new Label(1, r, changeLog.getOldDisplay());
				Label excelCell_2 = new Label(2, r, changeLog.getNewDisplay());
				sheet.addCell(excelCell_0);
				sheet.addCell(excelCell_1);
				sheet.addCell(excelCell_2);
				r++;
			}
		} finally {
			// Write and close run even when adding cells throws, so the rows built so far are
			// still written; exceptions from write or close are caught here and not passed to the
			// caller.
			if (workbook != null) {
				try {
					workbook.write();
					workbook.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * 根据 processObjId 获得界面所展示的显示的修改记录信息
	 * 然后转化为excel格式，提供给页面进行文件下载。（工单导出）
	 */
	private void exportByProObj() {
		OutputStream out = null;
		try {
			HttpServletResponse response = ServletActionContext.getResponse();
			out = response.getOutputStream();
			response.setHeader("Content-Disposition", "attachment;filename="
					+ URLEncoder.encode("修改记录", "UTF-8") + ".xls");
			response.setContentType("application/x-msdownload");
			response.setCharacterEncoding("UTF-8");
			// The logs are fetched by processObjId, and their change records are looked up one log
			// at a time in createExcelByProObj.
			List<ProcessLog> proLogList = ProcessObjectFacadeMgr.getInstance()
					.getProcessLogFacade()
					.selectProcessLogByProcessObjId(processObjId);
			createExcelByProObj(out, proLogList);
		} catch (ApplicationInformUncheckedException e) {
			throw e;
		} catch (Exception e) {
			// not closed: a closed stream would deliver the unfinished file as a finished download
			out = null;
			throw new RuntimeException(e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 导出整个工单的修改记录（且携带修改人姓名）
	 * @param out
	 * @param processLogList
	 * @throws IOException
	 * @throws WriteException
	 */
	private void createExcelByProObj(OutputStream out,
			List<ProcessLog> processLogList) throws IOException,
			WriteException {
		WritableWorkbook workbook = null;
		try {
			workbook = Workbook.createWorkbook(out);
			WritableSheet sheet = workbook.createSheet("流程对象修改记录", 0);

			// 设置列宽
			sheet.setColumnView(0, 10);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 50);
			sheet.setColumnView(3, 50);
			sheet.setColumnView(4, 20);

			WritableFont font = new WritableFont(WritableFont.ARIAL, 10,
					WritableFont.NO_BOLD, false);

			WritableCellFormat format = new WritableCellFormat();
			format.setWrap(false);
			format.setLocked(false);
			format.setFont(font);
			format.setAlignment(Alignment.CENTRE);
			format.setVerticalAlignment(VerticalAlignment.CENTRE);

			String[] title = { "修改人", "字段名", "原 值", "新 值", "修改时间" };
			for (int i = 0; i < title.length; i++) {
				Label excelTitle = new Label(i, 0, title[i], format);
				sheet.addCell(excelTitle);
			}

			int r = 1;
			// Record times are written as real date cells shown as yyyy-MM-dd HH:mm:ss and
			// left-aligned, unlike the centred headers.
			DateFormat df = new DateFormat("yyyy-MM-dd HH:mm:ss");
			WritableCellFormat dateFormat = new WritableCellFormat(font, df);
			dateFormat.setAlignment(Alignment.LEFT);

			// One facade query is made per process log. Each of its change records takes one row
			// that repeats the log's actor and time, and a log with no change records adds no
			// rows.
			for (ProcessLog proLog : processLogList) {
				List<ObjectChangeLog> changeLogList = BizObjectFacadeMgr
						.getInstance().getObjectChangeLogFacade()
						.selectObjectChangeLogByProcessLogId(proLog.getId());
				for (ObjectChangeLog changeLog : changeLogList) {
					Label excelCell_0 = new Label(0, r, proLog.getActorName());
					Label excelCell_1 = new Label(1, r,
							changeLog.getFieldName());
					Label excelCell_2 = new Label(2, r,
							changeLog.getOldDisplay());
					Label excelCell_3 = new Label(3, r,
							changeLog.getNewDisplay());
					DateTime excelCell_4 = new DateTime(4, r,
							proLog.getRecordTime(), dateFormat);

					sheet.addCell(excelCell_0);
					sheet.addCell(excelCell_1);
					sheet.addCell(excelCell_2);
					sheet.addCell(excelCell_3);
					sheet.addCell(excelCell_4);
					r++;
				}
			}
		} finally {
			// Same as the other export: the workbook is written and closed even after a failure,
			// and exceptions raised here are not passed on.
			if (workbook != null) {
				try {
					workbook.write();
					workbook.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	public String getProcessLogId() {
		return processLogId;
	}

	public void setProcessLogId(String processLogId) {
		this.processLogId = processLogId;
	}

	public String getProcessObjId() {
		return processObjId;
	}

	public void setProcessObjId(String processObjId) {
		this.processObjId = processObjId;
	}

	@SuppressWarnings("unchecked")
	public List<ObjectChangeLog> getChangeLogByProLog() {
		// Re-queried on every call, so the export and the view both use the current processLogId.
		changeLogByProLog = BizObjectFacadeMgr.getInstance()
				.getObjectChangeLogFacade()
				.selectObjectChangeLogByProcessLogId(processLogId);
		return changeLogByProLog;
	}

	@SuppressWarnings("unchecked")
	public List<ObjectChangeLog> getChangeLogByProObj() {
		// Selects the change records directly by processObjId, while the export builds its rows
		// through the process logs instead.
		changeLogByProObj = BizObjectFacadeMgr.getInstance()
				.getObjectChangeLogFacade()
				.selectObjectChangeLogByProcessObjId(processObjId);
		return changeLogByProObj;
	}
}

/*
 * Checks arguments and delegates report persistence to ReportDao, keeping ReportPermission's
 * registrations in step whenever a report is added or deleted.
 */
package com.callaria.carrier.report.logic.impl;

import com.callaria.carrier.report.dao.ReportDao;
import com.callaria.carrier.report.entity.Report;
import com.callaria.carrier.report.logic.ReportLogic;
import com.callaria.carrier.report.logic.ReportPermission;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ReportLogicImpl implements ReportLogic {
	/**
	 * Injected through setReportDao and must be set before any method is called.
	 */
	private ReportDao reportDao;

	public Report addReport(Report report) {
		if (report == null)
			throw new RuntimeException("新增报表失败，报表对象不能为null！");
		if (StringUtils.isEmpty(report.getFilename()))
			throw new RuntimeException("新增报表失败，报表对象全路径属性不能为null！");
		report = reportDao.add(report);
		// Registration uses the report returned by the DAO, so an id assigned during the add is
		// the one that gets registered.
		ReportPermission.getInstance().registerReport(report.getId(), report.getName(), report.getParentId());
		return report;
	}

	public void deleteReport(Report report) {
		// A null argument is replaced by an empty Report and still passed to both calls.
		if (report == null)
			report = new Report();
		// The permission entry is removed before the record itself.
		ReportPermission.getInstance().deleteReport(report.getId());
		reportDao.delete(report);
	}

	public void deleteReportById(String id) {
		if (StringUtils.isEmpty(id))
			throw new IllegalArgumentException("删除报表失败，报表ID必须指定！");
		ReportPermission.getInstance().deleteReport(id);
		reportDao.deleteById(id);
	}

	public Report getReportById(String id) {
		if (StringUtils.isEmpty(id))
			throw new IllegalArgumentException("报表id必须指定！");
		return reportDao.getReportById(id);
	}

	public Report getReportByPath(String fileName) {
		// Empty paths are rejected here, so callers must supply a non-empty path.
		if (StringUtils.isEmpty(fileName))
			throw new IllegalArgumentException("报表文件名必须指定，报表fileName必须指定！");
		return reportDao.getReportByFileName(fileName);
	}

	public List<Report> queryReports(Report report) {
		// A null query object becomes an empty example report before the DAO query.
		if (report == null)
			report = new Report();
		return getReportDao().query(report);
	}

	public List<Report> queryAllChildrenReports(String fileName) {
		return reportDao.queryAllChildrenReports(fileName);
	}

	public ReportDao getReportDao() {
		return reportDao;
	}

	public void setReportDao(ReportDao reportDao) {
		this.reportDao = reportDao;
	}

}

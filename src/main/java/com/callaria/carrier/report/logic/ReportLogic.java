/*
 * Declares the report service operations: adding and deleting reports, lookup by id or path,
 * filtered queries and fetching all reports beneath a parent.
 */
package com.callaria.carrier.report.logic;

import com.callaria.carrier.report.entity.Report;

import java.util.List;

public interface ReportLogic {

	public Report addReport(Report report);

	public void deleteReport(Report report);

	public void deleteReportById(String id);

	public Report getReportByPath(String path);

	public Report getReportById(String id);

	public List<Report> queryReports(Report report);

	/**
	* 获取所有子目录报表，包括子节点
	* @param parentName 父目录名称
	*/
	public List<Report> queryAllChildrenReports(String parentName);
}

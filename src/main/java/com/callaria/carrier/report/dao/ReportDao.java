/*
 * Declares the persistence operations for Report records: insert, delete by entity or id, lookup
 * by id or file name, filtered query and retrieval of all reports beneath a named parent.
 */
package com.callaria.carrier.report.dao;

import com.callaria.carrier.report.entity.Report;

import java.util.List;

public interface ReportDao {

	public Report add(Report report);

	public void delete(Report report);

	public void deleteById(String id);

	public Report getReportById(String id);

	// 根据报表文件名称获取报表
	public Report getReportByFileName(String filename);

	public List<Report> query(Report report);

	/**
	   * 获取所有子目录报表，包括子节点
	   * @param parentName 父目录名称
	   */
	public List<Report> queryAllChildrenReports(String parentName);

}

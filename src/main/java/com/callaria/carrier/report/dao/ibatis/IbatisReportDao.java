/*
 * Implements the report DAO on Spring's iBATIS template, mapping each method to a named statement
 * under the itsm.report. namespace. Each call is one template operation, and no state is kept
 * between calls.
 */
package com.callaria.carrier.report.dao.ibatis;

import com.callaria.carrier.report.dao.ReportDao;
import com.callaria.carrier.report.entity.Report;
import com.callaria.common.util.UUID;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisReportDao extends SqlMapClientDaoSupport implements ReportDao {
	private static final String NAMESPACE = "itsm.report.";

	/**
	 * Generates a UUID only when the id is null or empty, so an id supplied by the caller is kept.
	 * The same object, now carrying its id, is returned.
	 */
	public Report add(Report report) {
		if (StringUtils.isEmpty(report.getId()))
			report.setId(UUID.getUUID());
		this.getSqlMapClientTemplate().insert(NAMESPACE + "insertReport", report);
		return report;
	}

	public void delete(Report report) {
		this.getSqlMapClientTemplate().delete(NAMESPACE + "deleteReport", report);
	}

	public void deleteById(String id) {
		// Builds a Report carrying only the id, so this method can reuse the deleteReport
		// statement that delete(Report) also uses.
		Report report = new Report();
		report.setId(id);
		this.getSqlMapClientTemplate().delete(NAMESPACE + "deleteReport", report);
	}

	public Report getReportById(String id) {
		return (Report) this.getSqlMapClientTemplate().queryForObject(NAMESPACE + "getReportById", id);
	}

	public List<Report> query(Report report) {
		return this.getSqlMapClientTemplate().queryForList(NAMESPACE + "queryReport", report);
	}

	public Report getReportByFileName(String filename) {
		return (Report) this.getSqlMapClientTemplate().queryForObject(NAMESPACE + "getReportByFileName", filename);
	}

	/**
	   * 获取所有子目录报表，包括子节点
	   * @param parentName 父目录名称
	   */
	@SuppressWarnings("unchecked")
	public List<Report> queryAllChildrenReports(String parentName) {
		// Passes the parent name unchanged as the parameter of the queryAllChildrenReport
		// statement.
		return this.getSqlMapClientTemplate().queryForList(NAMESPACE + "queryAllChildrenReport", parentName);
	}
}

/*
 * Read-only view of a two-axis report: header trees for rows and columns, their levels and leaves,
 * and cell data and text addressed by leaf column and row index.
 */
package com.callaria.itil.common.report.legacy;

import java.util.List;

public interface Report {
	int getColumnHeaderLevels();
	int getRowHeaderLevels();
	List<ReportHeader> getFirstLevelColumnHeaders();
	List<ReportHeader> getFirstLevelRowHeaders();
	List<ReportHeader> getColumnHeadersAt(int level);
	List<ReportHeader> getRowHeadersAt(int level);
	List<ReportHeader> getLeafColumnHeaders();
	List<ReportHeader> getLeafRowHeaders();
	ReportCellDataHolder getReportCellDataHolder();
	/**
	 * The column and row are leaf positions, counted across the full spans.
	 */
	ReportCellData getData(int column, int row);
	String getText(int column, int row);
	int getColumnCount();
	int getRowCount();
	int findColumnHeader(ReportHeader header);
	int findRowHeader(ReportHeader header);
}

/*
 * Report that is built directly from supplied top-level header lists, level counts and a cell data
 * holder. The level counts are not derived from the trees. Each one must not exceed the actual
 * depth, because expanding past a header with null children throws. The header lists are handed to
 * the base class through the hooks, which the base calls only once per list.
 */
package com.callaria.itil.common.report.legacy;

import java.util.List;

public class SimpleReport extends AbstractReport {

	private List<ReportHeader> firstLevelColumnHeaders;
	private List<ReportHeader> firstLevelRowHeaders;
	private int columnHeaderLevels;
	private int rowHeaderLevels;
	private ReportCellDataHolder reportCellDataHolder;
	
	public SimpleReport(
			List<ReportHeader> firstLevelColumnHeaders, 
			List<ReportHeader> firstLevelRowHeaders, 
			int columnLevels, int rowLevels, 
			ReportCellDataHolder reportCellDataHolder) {
		this.firstLevelColumnHeaders = firstLevelColumnHeaders;
		this.firstLevelRowHeaders = firstLevelRowHeaders;
		// This count bounds the valid levels in getColumnHeadersAt, and the count minus one picks
		// the leaf level.
		this.columnHeaderLevels = columnLevels;
		this.rowHeaderLevels = rowLevels;
		this.reportCellDataHolder = reportCellDataHolder;
	}
	
	/**
	 * The base class caches this result on the first read, so setFirstLevelColumnHeaders has no
	 * visible effect once headers have been read.
	 */
	protected List<ReportHeader> getFirstLevelColumnHeadersOnce() {
		return this.firstLevelColumnHeaders;
	}

	public void setFirstLevelColumnHeaders(List<ReportHeader> firstLevelColumnHeaders) {
		this.firstLevelColumnHeaders = firstLevelColumnHeaders;
	}

	/**
	 * Cached by the base class in the same way, so setting the row headers later is not seen after
	 * the first read.
	 */
	protected List<ReportHeader> getFirstLevelRowHeadersOnce() {
		return this.firstLevelRowHeaders;
	}

	public void setFirstLevelRowHeaders(List<ReportHeader> firstLevelRowHeaders) {
		this.firstLevelRowHeaders = firstLevelRowHeaders;
	}

	public int getColumnHeaderLevels() {
		return this.columnHeaderLevels;
	}

	public void setColumnHeaderLevels(int columnHeaderLevels) {
		this.columnHeaderLevels = columnHeaderLevels;
	}

	public int getRowHeaderLevels() {
		return this.rowHeaderLevels;
	}

	public void setRowHeaderLevels(int rowHeaderLevels) {
		this.rowHeaderLevels = rowHeaderLevels;
	}

	public ReportCellDataHolder getReportCellDataHolder() {
		return this.reportCellDataHolder;
	}

	public void setReportCellDataHolder(
			ReportCellDataHolder reportCellDataHolder) {
		this.reportCellDataHolder = reportCellDataHolder;
	}
}

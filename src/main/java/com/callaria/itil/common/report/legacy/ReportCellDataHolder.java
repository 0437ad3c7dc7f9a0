/*
 * Looks up a cell from the key paths of its column leaf and its row leaf.
 */
package com.callaria.itil.common.report.legacy;

public interface ReportCellDataHolder {
	ReportCellData getData(Object[] columnHeaderKeys, Object[] rowHeaderKeys);
}

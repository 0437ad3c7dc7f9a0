/*
 * Cell data holder backed by a hash map keyed by each cell's key list. A lookup joins the column
 * key path and the row key path into one list and fetches the matching cell.
 */
package com.callaria.itil.common.report.legacy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleReportCellDataHolder implements ReportCellDataHolder {

	/**
	 * List keys compare element by element, so any list with equal contents in the same order
	 * finds the cell.
	 */
	private Map<List<Object>, ReportCellData> dataMap = new HashMap<List<Object>, ReportCellData>();
	
	public SimpleReportCellDataHolder(List<ReportCellData> dataList) {
		buildDataMap(dataList);
	}
	
	public ReportCellData getData(Object[] columnHeaderKeys, Object[] rowHeaderKeys) {
		List<Object> keys = new ArrayList<Object>();
		// Column keys come first and row keys second, so a cell's getKeys must use the same order.
		// For example, column path [A, x] and row path [r1] give the key [A, x, r1].
		keys.addAll(Arrays.asList(columnHeaderKeys));
		keys.addAll(Arrays.asList(rowHeaderKeys));
		return this.dataMap.get(keys);
	}
	
	private void buildDataMap(List<ReportCellData> dataList) {
		for (ReportCellData data : dataList)
			this.dataMap.put(data.getKeys(), data);
	}
}

/*
 * Base for cell data holding two lists created once. The getters return the live lists, so callers
 * fill keys and values by adding to them.
 */
package com.callaria.itil.common.report.legacy;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表单元格数据：keys 为列标题的键路径接着行标题的键路径，values 为单元格的值。
 */
public abstract class AbstractReportCellData implements ReportCellData {
	private List<Object> keys = new ArrayList<Object>();
	private List<Object> values = new ArrayList<Object>();

	public List<Object> getKeys() {
		return keys;
	}

	public List<Object> getValues() {
		return values;
	}
}

/*
 * A single cell: the key list that addresses it, plus its display text.
 */
package com.callaria.itil.common.report.legacy;

import java.util.List;

public interface ReportCellData {
	List<Object> getKeys();
	String getText();
}

/*
 * A node in a row or column header tree, with a key, text, span and parent link.
 */
package com.callaria.itil.common.report.legacy;

import java.util.List;

public interface ReportHeader {
	String getText();
	int getSpan();
	Object getKey();
	Object[] getKeyPath();
	ReportHeader getParent();
	List<ReportHeader> getHeaderPath();
	List<ReportHeader> getChildren();

}

/*
 * Shared markers for the report header classes. The list sentinel is matched by identity, never by
 * contents.
 */
package com.callaria.itil.common.report.legacy;

import java.util.ArrayList;
import java.util.List;

public interface ReportConstants {
	/** 副节点尚未初始化的标志，当没有副节点时，不用此对象，而应该使用null */
	List<ReportHeader> HEADERS_NOT_RETRIEVED = new ArrayList<ReportHeader>();
	/** 报表标题节点中，不具备key属性时的标志词，此时应该使用此词 */
	String NO_KEY = "NO_KEY";
}

/*
 * Header base class that derives its span and its paths from its children and parent links.
 * Children come from the subclass hook and are cached after the first fetch. Span counts the
 * leaves beneath the header, and the key path collects keys from the root down to this header.
 */
package com.callaria.itil.common.report.legacy;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractReportHeader implements ReportHeader, ReportConstants {
	private List<ReportHeader> childrenCache = HEADERS_NOT_RETRIEVED;

	/**
	 * Span is 1 for a leaf, otherwise the sum of the child spans. For example, two leaf children
	 * plus a child holding three leaves give 5.
	 */
	public int getSpan() {
		int span = 0;
		List<ReportHeader> children = this.getChildren();
		if (children == null || children.size() == 0)
			return 1;
		else {
			for (ReportHeader header : children)
				span += header.getSpan();
		}
		return span;
	}
	
	public List<ReportHeader> getChildren() {
		if (this.childrenCache == HEADERS_NOT_RETRIEVED)
			this.childrenCache = getChildrenOnce();
		return this.childrenCache;
	}
	
	public List<ReportHeader> getHeaderPath() {
		List<ReportHeader> path = new ArrayList<ReportHeader>();
		// Each ancestor is inserted at the front, so the path runs from the root down to this
		// header.
		for (ReportHeader header = this; header != null; header = header.getParent())
			path.add(0, header);
		return path;
	}
	
	public Object[] getKeyPath() {
		List<Object> path = new ArrayList<Object>();
		for (ReportHeader header = this; header != null; header = header.getParent()) {
			Object key = header.getKey();
			// Headers whose key is NO_KEY are skipped. A null key is still added, since
			// NO_KEY.equals(null) is false.
			if (!NO_KEY.equals(key))
				path.add(0, header.getKey());
		}
		return path.toArray();
	}

	protected abstract List<ReportHeader> getChildrenOnce();
}

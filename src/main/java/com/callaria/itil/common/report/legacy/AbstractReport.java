/*
 * Base report that maps a (column, row) cell position to data by walking two header trees, one for
 * columns and one for rows. The top-level header lists come from the subclass hooks and are
 * fetched lazily once. Each header's span is the number of leaves under it. Position lookups sum
 * spans to find a leaf, then pass the key paths of the column leaf and the row leaf to the cell
 * data holder. Level and leaf queries rebuild a level's header list from the cached top level on
 * every call.
 */
package com.callaria.itil.common.report.legacy;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractReport implements Report, ReportConstants {
	/**
	 * Holds the shared sentinel list until the first read. Comparing by identity (`==`) tells "not
	 * fetched yet" apart from any real list, including an empty one.
	 */
	private List<ReportHeader> firstLevelColumnHeadersCache = HEADERS_NOT_RETRIEVED;
	private List<ReportHeader> firstLevelRowHeadersCache = HEADERS_NOT_RETRIEVED;
	
	public ReportCellData getData(int column, int row) {
		ReportHeader columnHeader = getLeafHeaderAt(this.getFirstLevelColumnHeaders(), 0, column);
		ReportHeader rowHeader = getLeafHeaderAt(this.getFirstLevelRowHeaders(), 0, row);
		return this.getReportCellDataHolder().getData(columnHeader.getKeyPath(), rowHeader.getKeyPath());
	}
	
	/**
	 * Scans siblings left to right, with start as the leaf offset of the current sibling. For
	 * example, spans [2, 3] and index 3: the first sibling covers 0-1, so start becomes 2; the
	 * second covers 2-4, so the search descends into its children with start 2.
	 */
	private ReportHeader getLeafHeaderAt(List<ReportHeader> headers, int startIndex, int index) {
		int start = startIndex;
		for (ReportHeader header : headers) {
			// A header owns the leaf positions from start to start + span - 1.
			if (header.getSpan() + start > index) {
				List<ReportHeader> children = header.getChildren();
				if (children == null || children.size() == 0)
					return header;
				else
					return getLeafHeaderAt(children, start, index);
			}
			start += header.getSpan();
		}
		// Reached when the index is at or past the total span of these headers.
		return null;
	}
	
	public List<ReportHeader> getFirstLevelColumnHeaders() {
		// The abstract hook runs only on the first call, so later changes to the subclass's source
		// list are not picked up here.
		if (this.firstLevelColumnHeadersCache == HEADERS_NOT_RETRIEVED)
			this.firstLevelColumnHeadersCache = getFirstLevelColumnHeadersOnce();
		return this.firstLevelColumnHeadersCache;
	}
	
	public List<ReportHeader> getFirstLevelRowHeaders() {
		if (this.firstLevelRowHeadersCache == HEADERS_NOT_RETRIEVED)
			this.firstLevelRowHeadersCache = getFirstLevelRowHeadersOnce();
		return firstLevelRowHeadersCache;
	}

	public List<ReportHeader> getLeafColumnHeaders() {
		return getColumnHeadersAt(this.getColumnHeaderLevels() - 1);
	}
	
	public List<ReportHeader> getLeafRowHeaders() {
		return getRowHeadersAt(this.getRowHeaderLevels() - 1);
	}
	
	public List<ReportHeader> getColumnHeadersAt(int level) {
		if (level < 0 || level >= this.getColumnHeaderLevels())
			throw new RuntimeException("Invalid argument.");
		return getHeadersAt(this.getFirstLevelColumnHeaders(), level);
	}
	
	public List<ReportHeader> getRowHeadersAt(int level) {
		if (level < 0 || level >= this.getRowHeaderLevels())
			throw new RuntimeException("Invalid argument.");
		return getHeadersAt(this.getFirstLevelRowHeaders(), level);
	}
	
	/**
	 * Expands the tree one level per pass. Level 0 is the top list itself. A null children list at
	 * any level above the target throws. An empty list adds nothing, so that header drops out of
	 * the deeper levels.
	 */
	private List<ReportHeader> getHeadersAt(List<ReportHeader> firstLevelHeaders, int level) {
		if (level == 0)
			return firstLevelHeaders;
		List<ReportHeader> currentLevelHeaders = firstLevelHeaders;
		List<ReportHeader> nextLevelHeaders = new ArrayList<ReportHeader>();
		for (int i = 0; i < level; i ++) {
			for (ReportHeader header : currentLevelHeaders) {
				List<ReportHeader> children = header.getChildren();
				if (children == null)
					throw new RuntimeException("Internal error.");
				nextLevelHeaders.addAll(children);
			}
			currentLevelHeaders = nextLevelHeaders;
			// A fresh list for each pass keeps the level just returned separate from the one being
			// filled.
			nextLevelHeaders = new ArrayList<ReportHeader>();
		}
		return currentLevelHeaders;
	}

	public String getText(int column, int row) {
		ReportCellData data = this.getData(column, row);
		// Missing cells show as an empty string instead of null.
		return data == null ? "" : data.getText();
	}
	
	/**
	 * Every leaf counts as 1, so the sum of top-level spans is the number of leaf columns.
	 */
	public int getColumnCount() {
		int count = 0;
		List<ReportHeader> headers = this.getFirstLevelColumnHeaders();
		for (ReportHeader header : headers)
			count += header.getSpan();
		return count;
	}
	
	public int getRowCount() {
		int count = 0;
		List<ReportHeader> headers = this.getFirstLevelRowHeaders();
		for (ReportHeader header : headers)
			count += header.getSpan();
		return count;
	}

	public int findColumnHeader(ReportHeader header) {
		// A header is matched by its first leaf, so a parent resolves to the index of its leftmost
		// leaf column. The result is -1 when that leaf is not found among the leaf headers.
		ReportHeader leaf = getFirstLeafChild(header);
		leaf = leaf != null ? leaf : header;
		return this.getLeafColumnHeaders().indexOf(leaf);
	}

	public int findRowHeader(ReportHeader header) {
		ReportHeader leaf = getFirstLeafChild(header);
		leaf = leaf != null ? leaf : header;
		return this.getLeafRowHeaders().indexOf(leaf);
	}

	private ReportHeader getFirstLeafChild(ReportHeader header) {
		// Null children means the header is itself a leaf, and the caller then uses the header
		// directly.
		if (header.getChildren() == null)
			return null;
		while(true) {
			List<ReportHeader> children = header.getChildren();
			if (children == null || children.size() == 0)
				return header;
			header = children.get(0);
		}
	}

	protected abstract List<ReportHeader> getFirstLevelColumnHeadersOnce();
	protected abstract List<ReportHeader> getFirstLevelRowHeadersOnce();
}

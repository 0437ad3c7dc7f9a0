package com.callaria.coredb.indictor.entity;

import java.util.Date;

/**
 * Stands in for the time range of the CMDB server's indicator queries (com.callaria.coredb; the
 * CMDB server is not to be had): from start to end.
 */
public class TimeRange {
	private final Date start;
	private final Date end;

	public TimeRange(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}
}

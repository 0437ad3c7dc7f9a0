/*
 * Holds one SLA rule (priority, time limit and unit) as a serializable bean and converts the limit
 * to seconds on request.
 */
package com.callaria.itil.incident.bean.impl;

import com.callaria.itil.incident.bean.SLA;

import java.io.Serializable;

public final class SLABean implements Serializable, SLA {

	private String id;

	private String depict;

	private String priority;

	private int timeLimit;

	private String timeUnit;

	private static final long serialVersionUID = -2419801773800613808L;

	public SLABean() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setDepict(String depict) {
		this.depict = depict;
	}

	public String getDepict() {
		return depict;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getPriority() {
		return priority;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}

	public String getTimeUnit() {
		return timeUnit;
	}

	/**
	 * 获取时限的秒数
	 */
	public int getTimeLimitInSeconds() {
		// Anything but exactly "d", "h" or "m" yields 0: the substring test rejects most units,
		// and one such as "hm" passes it but matches no branch below, leaving seconds at 0.
		if (timeUnit == null || "dhm".indexOf(getTimeUnit()) == -1)
			return 0;
		long seconds = 0;
		if (getTimeUnit().equals("d")) {
			// The long cast before multiplying keeps the product in 64 bits, e.g. 2 d gives
			// 172800; 30000 d gives 2592000000, above Integer.MAX_VALUE, so the check below
			// throws.
			seconds = (long) getTimeLimit() * 24 * 60 * 60;
		} else if (getTimeUnit().equals("h")) {
			seconds = (long) getTimeLimit() * 60 * 60;
		} else if (getTimeUnit().equals("m")) {
			seconds = (long) getTimeLimit() * 60;
		}
		if (seconds > Integer.MAX_VALUE)
			throw new RuntimeException("事件间隔设置过大！");
		return new Long(seconds).intValue();
	}
}

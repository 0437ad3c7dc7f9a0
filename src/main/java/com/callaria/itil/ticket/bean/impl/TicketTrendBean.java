/*
 * One point on a ticket trend chart: the number of tickets (summation, held as a Double) in one
 * status during one period. It is a plain holder filled by its setters, and nothing here checks
 * the period format or the status value.
 */
package com.callaria.itil.ticket.bean.impl;

import com.callaria.itil.ticket.bean.TicketTrend;

/**
 * 趋势图的一个数据点：某状态（创建、解决、关闭）的工单在一日（yyyy-MM-dd）的数量。
 */
public class TicketTrendBean implements TicketTrend {
	private Double summation;

	private String period;

	private String status;

	public Double getSummation() {
		return summation;
	}

	public void setSummation(Double summation) {
		this.summation = summation;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

/*
 * Holds one address's request count and its list of run times; the constructor keeps the list
 * reference it is given, the getter returns that same list, and only the count has a setter.
 */
package com.callaria.carrier.web.statistics.bean;

import java.util.List;

/**
 * 一个请求地址的统计：请求次数及最近（至多100次）每次的耗时（毫秒）。
 */
public class RequestStatisticsBean {
	private String url;
	private List<Long> runTimes;
	private int count;

	public RequestStatisticsBean(String url, List<Long> runTimes, int count) {
		this.url = url;
		this.runTimes = runTimes;
		this.count = count;
	}

	public String getUrl() {
		return url;
	}

	public List<Long> getRunTimes() {
		return runTimes;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

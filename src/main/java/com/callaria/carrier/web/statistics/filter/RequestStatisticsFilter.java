/*
 * Times each non-resource HTTP request in the servlet filter chain and records the result per
 * normalized URL in RequestStatisticsManager's shared cache. doFilter builds the key with
 * procesUrl and measures the wall-clock time of the rest of the chain. It then updates that URL's
 * count and recent run times under a lock on the manager class. The first timed request starts one
 * scheduler thread that logs the top URLs by average time and by count every five minutes, and
 * destroy stops it.
 */
package com.callaria.carrier.web.statistics.filter;

import com.callaria.carrier.web.statistics.bean.RequestStatisticsBean;
import com.callaria.carrier.web.statistics.logic.RequestStatisticsManager;
import com.callaria.common.util.SystemProperties;
import com.callaria.itil.common.web.filter.FilterTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 统计请求耗时  过滤器
 */
public class RequestStatisticsFilter implements Filter {
	private static final Log log = LogFactory.getLog(RequestStatisticsFilter.class);
	/** the periodic reporter, stopped with the filter so that the server's JVM can end */
	private static ScheduledThreadPoolExecutor exec;
	/** 每个地址留下的耗时数 */
	private static final int MAX_RUN_TIMES = 100;

	public RequestStatisticsFilter() {
	}

	public void destroy() {
		if (exec != null)
			exec.shutdown();
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// Requests that FilterTool classes as resource requests skip all timing and go straight
		// down the chain in the else branch.
		if (!FilterTool.isResRequest(httpRequest)) {
			String url = procesUrl(httpRequest);
			long startTime = System.currentTimeMillis();
			try {
				chain.doFilter(request, response);
			} finally {
				// Measured in finally, so a request whose chain throws is still counted, with the
				// time until the exception.
				long runTime = System.currentTimeMillis() - startTime;
				// Read, update and put run under one class-wide lock, so two concurrent requests
				// for the same URL cannot both read the old count and lose an increment.
				synchronized (RequestStatisticsManager.class) {
					RequestStatisticsBean reqStatistics = RequestStatisticsManager.getTimerStatistics(url);
					if (reqStatistics != null) {
						// The count is raised first so that (count - 1) % MAX_RUN_TIMES walks the
						// slots in order: the 101st request gets count 101 and overwrites slot 0,
						// and the 102nd overwrites slot 1.
						reqStatistics.setCount(reqStatistics.getCount() + 1);
						// 只留最近 MAX_RUN_TIMES 次的耗时（平均耗时由它们求出）：之后每一次替换其中最早的一次
						if (reqStatistics.getRunTimes().size() < MAX_RUN_TIMES)
							reqStatistics.getRunTimes().add(runTime);
						else
							reqStatistics.getRunTimes().set((reqStatistics.getCount() - 1) % MAX_RUN_TIMES, runTime);
						// Writing an existing key back is always accepted, because the manager's
						// URL limit only refuses new URLs.
						RequestStatisticsManager.putTimerStatistics(url, reqStatistics);
					} else {
						// First request for this URL: a new bean with one run time and count 1,
						// silently not stored if the manager already holds its maximum number of
						// URLs.
						List<Long> runTimes = new ArrayList<Long>();
						runTimes.add(runTime);
						RequestStatisticsManager
								.putTimerStatistics(url, new RequestStatisticsBean(url, runTimes, 1));
					}
				}
				log.info("请求执行耗时：" + runTime + "ms\t" + "url:" + url);
				synchronized (RequestStatisticsManager.class) {
					if (!RequestStatisticsManager.runFlag) {
						// only one periodic reporter should be started
						RequestStatisticsManager.runFlag = true;
						// A single worker thread, so the two reports never overlap; the first run
						// comes after 1 second, then every 300000 ms (5 minutes).
						exec = new ScheduledThreadPoolExecutor(1);
						exec.scheduleAtFixedRate(new Runnable() {
							public void run() {
								// The property system.statistics.count sets how many URLs each
								// report lists, 5 when it is unset.
								printMostTimeConsuming(SystemProperties.getInt("system.statistics.count", 5));
								printUpRequest(SystemProperties.getInt("system.statistics.count", 5));
							}
						}, 1000, 300000, TimeUnit.MILLISECONDS);
					}
				}
			}
		} else {
			chain.doFilter(request, response);
		}
	}

	/**
	 * 去掉URL中的时间戳
	 */
	@SuppressWarnings("unchecked")
	private String procesUrl(HttpServletRequest request) {
		if (request.getRequestURL() == null) {
			return null;
		}
		// The counting key is the request URL plus its parameters, so calls that differ only in t
		// or random share one entry.
		String url = request.getRequestURL().toString();
		Map<String, Object> paramMap = request.getParameterMap();
		Set<String> set = paramMap.keySet();
		Iterator<String> it = set.iterator();
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()) {
			String key = it.next();
			if ("t".equals(key) || "random".equals(key)) {// 去掉URL中的时间戳,和随机数组
				continue;
			}
			Object o = paramMap.get(key);
			if (o == null) {
				continue;
			}
			// Several values are joined with no separator, e.g. a=[1,2] gives a=12; an empty array
			// adds nothing.
			if (o instanceof String[]) {
				String[] mutiValues = (String[]) o;
				if (mutiValues.length > 0) {
					sb.append(key).append("=");
					for (String v : mutiValues) {
						sb.append(v);
					}
					sb.append("&");
				}
			}
			if (o instanceof String) {
				sb.append(key).append("=").append((String) o).append("&");
			}
		}
		// Trims the trailing &: /x with b=2 and t=9 becomes /x?b=2, and with only t the plain URL
		// is returned. Parameters appear in the map's key iteration order, which decides the exact
		// key string.
		if (sb.length() != 0) {
			url = url + "?" + sb.substring(0, sb.length() - 1);
		}
		return url;
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	/**
	 * 获得执行次数最多的会话
	 */
	private void printUpRequest(int count) {
		// The list comes back ordered, highest count first, and may be shorter than count.
		List<RequestStatisticsBean> upRequests = RequestStatisticsManager.getInstance().getUpRequest(count);
		StringBuffer sb = new StringBuffer().append("请求执行次数最多的" + count + "个会话为：");
		int i = 1;
		for (RequestStatisticsBean upRequest : upRequests) {
			// The average is taken over the up to 100 most recent run times the filter keeps, not
			// over every request counted.
			sb.append("\r\n" + (i++) + ". 次数").append(upRequest.getCount()).append("  平均耗时：")
					.append(RequestStatisticsManager.getInstance().getRunTimeAvg(upRequest.getRunTimes()))
					.append("ms").append("  ").append(upRequest.getUrl());
		}
		log.info(sb);
		return;
	}

	/**
	 * 获得执行 平均耗时 最多的会话
	 */
	private void printMostTimeConsuming(int count) {
		// The list comes back ordered, highest average first; URLs averaging 0 ms are left out.
		List<RequestStatisticsBean> timeConsumings = RequestStatisticsManager.getInstance()
				.getMostTimeConsuming(count);
		StringBuffer sb = new StringBuffer().append("请求执行平时耗时最多的" + count + "个会话为：");
		int i = 1;
		for (RequestStatisticsBean timeConsuming : timeConsumings) {
			sb.append("\r\n" + (i++) + ". 次数").append(timeConsuming.getCount()).append("  平均耗时：")
					.append(RequestStatisticsManager.getInstance().getRunTimeAvg(timeConsuming.getRunTimes()))
					.append("ms").append("  ").append(timeConsuming.getUrl());
		}
		log.info(sb);
		return;
	}
}

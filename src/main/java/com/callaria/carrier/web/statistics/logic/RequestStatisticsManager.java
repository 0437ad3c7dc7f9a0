/*
 * Holds per-URL request statistics in a static synchronized map and ranks them for reporting. The
 * filter writes through putTimerStatistics and reads through getTimerStatistics. The report
 * methods work on a snapshot copy and repeatedly pick the current maximum, by average run time or
 * by count, removing it before the next round. getRunTimeAvg turns a bean's stored run times into
 * a whole-millisecond mean.
 */
package com.callaria.carrier.web.statistics.logic;

import com.callaria.carrier.web.statistics.bean.RequestStatisticsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Request 请求统计管理者
 */
public class RequestStatisticsManager {
	// <请求URL，请求统计信息>
	private static Map<String, RequestStatisticsBean> requestStatisticsCache = Collections.synchronizedMap(new HashMap<String, RequestStatisticsBean>());
	/** 统计的地址数上限：带参数的地址可各不相同，到上限后新的地址不再统计 */
	private static final int MAX_URLS = 10000;
	/**
	 * The filter reads and sets this under the class lock so that its reporter is started once;
	 * getInstance also sets it.
	 */
	public static boolean runFlag = false;
	private static RequestStatisticsManager INSTANCE=null;

	private RequestStatisticsManager() {
	}
	
	/**
	 * Creates the single instance lazily, without locking.
	 */
	public static RequestStatisticsManager getInstance(){
		if(INSTANCE==null){
			runFlag = true;
			INSTANCE = new RequestStatisticsManager();
		}
		return INSTANCE;
	}

	/**
	 * 统计请求
	 */
	public static void putTimerStatistics(String url, RequestStatisticsBean reqStatistics) {
		// A URL already present is always updated; a new one is refused once 10000 URLs are
		// stored, and a null URL or bean is ignored.
		if (url == null || reqStatistics == null
				|| requestStatisticsCache.size() >= MAX_URLS && !requestStatisticsCache.containsKey(url)) {
			return;
		}
		requestStatisticsCache.put(url, reqStatistics);
	}

	/**
	 * 获得耗时统计
	 */
	public static RequestStatisticsBean getTimerStatistics(String url) {
		return requestStatisticsCache.get(url);
	}

	/**
	 * 获得执行 平均耗时 最多的会话
	 */
	public List<RequestStatisticsBean> getMostTimeConsuming(int count) {
		List<RequestStatisticsBean> reqStatisticss = new ArrayList<RequestStatisticsBean>();
		Map<String, RequestStatisticsBean> reqStatisticsMap = new HashMap<String, RequestStatisticsBean>();
		// The copy is taken under the synchronized map's own lock so putAll's iteration cannot
		// race with filter writes; the ranking then works on the copy.
		synchronized (requestStatisticsCache) {
			reqStatisticsMap.putAll(requestStatisticsCache);
		}
		Map<Long, RequestStatisticsBean> map = new HashMap<Long, RequestStatisticsBean>();
		// Never runs more rounds than there are URLs.
		count = reqStatisticsMap.size() < count ? reqStatisticsMap.size() : count;
		for (int i = 0; i < count; i++) {
			long max = 0L;
			Set<Map.Entry<String, RequestStatisticsBean>> set = reqStatisticsMap.entrySet();
			Iterator<Map.Entry<String, RequestStatisticsBean>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, RequestStatisticsBean> entry = it.next();
				RequestStatisticsBean reqStatistics = entry.getValue();
				// Each round scans all remaining entries and keeps only a strictly larger average,
				// e.g. averages 40, 90, 90 give the first 90 met, then the other 90 next round,
				// then 40.
				long avg = getRunTimeAvg(reqStatistics.getRunTimes());
				if (avg > max) {
					max = avg;
					map.put(max, reqStatistics);
				}
			}
			// An entry averaging 0 never beats max, so it is never picked, and the result can hold
			// fewer than count entries.
			if (max != 0L) {
				reqStatisticss.add(map.get(max));
				if (reqStatisticsMap.get(map.get(max).getUrl()) != null) {
					reqStatisticsMap.remove(map.get(max).getUrl());
				}
			}
		}
		return reqStatisticss;
	}

	/**
	 * 获得执行次数最多的会话
	 */
	public List<RequestStatisticsBean> getUpRequest(int count) {
		List<RequestStatisticsBean> reqStatisticss = new ArrayList<RequestStatisticsBean>();
		Map<String, RequestStatisticsBean> reqStatisticsMap = new HashMap<String, RequestStatisticsBean>();
		synchronized (requestStatisticsCache) {
			reqStatisticsMap.putAll(requestStatisticsCache);
		}
		Map<Long, RequestStatisticsBean> map = new HashMap<Long, RequestStatisticsBean>();
		count = reqStatisticsMap.size() < count ? reqStatisticsMap.size() : count;
		for (int i = 0; i < count; i++) {
			long max = 0L;
			Set<Map.Entry<String, RequestStatisticsBean>> set = reqStatisticsMap.entrySet();
			Iterator<Map.Entry<String, RequestStatisticsBean>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, RequestStatisticsBean> entry = it.next();
				RequestStatisticsBean timerStatistics = entry.getValue();
				// Same repeated-maximum selection as by average, but on the total request count;
				// entries with count 0 are never picked.
				if (timerStatistics.getCount() > max) {
					max = timerStatistics.getCount();
					map.put(max, timerStatistics);
				}
			}
			if (max != 0L) {
				reqStatisticss.add(map.get(max));
				if (reqStatisticsMap.get(map.get(max).getUrl()) != null) {
					reqStatisticsMap.remove(map.get(max).getUrl());
				}
			}
		}
		return reqStatisticss;
	}

	/**
	 * 求平均执行时间
	 */
	public long getRunTimeAvg(List<Long> runTimes) {
		if (runTimes == null || runTimes.isEmpty())
			return 0;
		long total = 0;
		for (int i = 0; i < runTimes.size(); i++)
			total += runTimes.get(i);
		// Integer division drops the remainder, e.g. 10 and 15 ms average to 12.
		return total / runTimes.size();
	}
}

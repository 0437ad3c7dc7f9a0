package com.callaria.common.chart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chart图形存放，使用时注意清除Map
 * 
 */
public class ChartImgMap {

	/**
	 * Shared by the request threads and the cleaner's timer, so concurrent; the cleaner removes
	 * entries one minute after their key time.
	 */
	private final static Map chartImgs = new ConcurrentHashMap();

	public ChartImgMap() {
	}

	public static Map getImgMap() {
		return chartImgs;
	}

}

package com.callaria.common.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * Chart图形存放，使用时注意清除Map
 * 
 */
public class ChartImgMap {

	/**
	 * Shared, unsynchronized map; the cleaner removes entries one minute after their key time.
	 */
	private final static Map chartImgs = new HashMap();

	public ChartImgMap() {
	}

	public static Map getImgMap() {
		return chartImgs;
	}

}

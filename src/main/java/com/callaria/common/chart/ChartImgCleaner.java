/*
 * Starts a daemon timer from runChartImgCleaner that sweeps the shared ChartImgMap right away and
 * then every minute. Each sweep collects the keys whose embedded time is at least a minute old and
 * removes them once the scan is done.
 */
package com.callaria.common.chart;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 清理内存中的图片
 * 
 */
public class ChartImgCleaner {
	private static ChartImgCleaner chartImgCleaner = new ChartImgCleaner();
	private static Timer timer;
	
	public static ChartImgCleaner getInstance() {
		return chartImgCleaner;
	}
	
	public void runChartImgCleaner(){
		// a daemon, so that it doesn't keep the server's JVM after stop
		timer = new Timer(true);
		AutoCleanerTask task = new AutoCleanerTask();
		timer.scheduleAtFixedRate(task, new Date(), 1000 * 60);
	}
	
	class AutoCleanerTask extends TimerTask {

		private List cleankeys = new ArrayList();
		public AutoCleanerTask() {
		}

		public void run() {
			Set keyset = ChartImgMap.getImgMap().keySet();
			
			long currTime = System.currentTimeMillis();
			Iterator iter = keyset.iterator();
			while(iter.hasNext()) {
				String key = (String)iter.next();
				// 键中"_"之后为生成时间
				long time = new Long(key.substring(key.indexOf("_") + 1)).longValue();
				if(currTime - time >= 1000 * 60) {
					cleankeys.add(cleankeys.size(), key);
				}
			}
			for(int i = 0; i < cleankeys.size(); i++){
				ChartImgMap.getImgMap().remove(cleankeys.get(i));
			}
			cleankeys.clear();
		}
	}
}

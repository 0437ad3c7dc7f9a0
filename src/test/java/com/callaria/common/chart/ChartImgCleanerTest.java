package com.callaria.common.chart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ChartImgCleaner's task: an image whose key time ("_" and the milliseconds) is a minute old or more is dropped. */
public class ChartImgCleanerTest {

	@SuppressWarnings("unchecked")
	@Test
	public void imagesAMinuteOldAreRemovedYoungerOnesKept() {
		long now = System.currentTimeMillis();
		String old = "jfreechart-onetime-insess-s1-a_" + (now - 60 * 1000);
		String young = "jfreechart-onetime-insess-s1-b_" + (now - 50 * 1000);
		ChartImgMap.getImgMap().put(old, new byte[1]);
		ChartImgMap.getImgMap().put(young, new byte[1]);
		ChartImgCleaner.getInstance().new AutoCleanerTask().run();
		assertFalse(ChartImgMap.getImgMap().containsKey(old));
		assertTrue(ChartImgMap.getImgMap().containsKey(young));
		ChartImgMap.getImgMap().remove(young);
	}

	/** a chart page storing its images while the timer's task runs does not stop the task */
	@SuppressWarnings("unchecked")
	@Test
	public void imagesStoredWhileTheTaskRunsDoNotStopIt() throws Exception {
		final long old = System.currentTimeMillis() - 60 * 1000;
		Thread page = new Thread() {
			public void run() {
				for (int i = 0; i < 200000; i++)
					ChartImgMap.getImgMap().put("jfreechart-onetime-insess-s2-" + i + "_" + old, new byte[1]);
			}
		};
		page.start();
		while (page.isAlive())
			ChartImgCleaner.getInstance().new AutoCleanerTask().run();
		ChartImgCleaner.getInstance().new AutoCleanerTask().run();
		assertFalse(ChartImgMap.getImgMap().containsKey("jfreechart-onetime-insess-s2-199999_" + old));
	}
}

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
		// Exactly 60 000 ms old, the boundary that already counts as a minute; the 50 s key stays.
		String old = "jfreechart-onetime-insess-s1-a_" + (now - 60 * 1000);
		String young = "jfreechart-onetime-insess-s1-b_" + (now - 50 * 1000);
		ChartImgMap.getImgMap().put(old, new byte[1]);
		ChartImgMap.getImgMap().put(young, new byte[1]);
		// Runs the task body directly instead of waiting for its schedule.
		ChartImgCleaner.getInstance().new AutoCleanerTask().run();
		assertFalse(ChartImgMap.getImgMap().containsKey(old));
		assertTrue(ChartImgMap.getImgMap().containsKey(young));
		// Leaves the shared image map as it was.
		ChartImgMap.getImgMap().remove(young);
	}
}

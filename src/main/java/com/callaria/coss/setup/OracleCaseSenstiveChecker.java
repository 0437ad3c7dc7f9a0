package com.callaria.coss.setup;

import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleCaseSenstiveChecker implements Initial {
	protected static Log logger = LogFactory.getLog(OracleCaseSenstiveChecker.class);

	@Override
	public void init() {
		Timer timer = new Timer();
		// Runs the check on a separate non-daemon Timer thread 30 seconds (30000 ms) after
		// startup, without blocking init.
		timer.schedule(new checkerTask(1), 1000 * 30);
	}
}

package com.callaria.coss.setup;

import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleCaseSenstiveChecker implements Initial {
	protected static Log logger = LogFactory.getLog(OracleCaseSenstiveChecker.class);

	@Override
	public void init() {
		// Runs the check on a separate daemon Timer thread 30 seconds (30000 ms) after startup,
		// without blocking init, and without holding the server's JVM once it is stopped.
		Timer timer = new Timer(true);
		timer.schedule(new checkerTask(1), 1000 * 30);
	}
}

/*
 * Job output writer that sends each string to an SLF4J logger, choosing the level from the
 * logger's enabled levels and the string's DEBUG, INFO or ERROR prefix; null or empty strings are
 * dropped.
 */
package com.callaria.coss.etl.kettle.kitchen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogBasedJobExecResultWriter implements JobEexcuteResultWriter {
	private static final Logger logger = LoggerFactory.getLogger(LogBasedJobExecResultWriter.class);

	@Override
	public void write(String str) {
		log(str);
	}

	@Override
	public void writeLine(String str) {
		log(str + System.getProperty("line.separator"));
	}

	private void log(String str) {
		if (str == null || str.length() == 0)
			return;

		if (logger.isDebugEnabled()) {
			logger.debug(str);
		} else if (logger.isInfoEnabled() && !str.startsWith("DEBUG")) {
			logger.info(str);
		} else if (logger.isErrorEnabled() && str.startsWith("ERROR")) {
			logger.error(str);
		} else if (str.startsWith("INFO") || str.startsWith("DEBUG") || str.startsWith("ERROR")) {
			// 不输出
		} else {// 其他情况
			logger.error(str);
		}
	}
}

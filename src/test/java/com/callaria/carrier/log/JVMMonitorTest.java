/*
 * Starts a JVMMonitor whose heap threshold of 1024×1024 bytes is lower than this JVM's heap use,
 * and records its log4j output in a StringWriter. It waits for a periodic status line, then shuts
 * the monitor down and checks four things in the log: the startup line (showing the first two
 * constructor arguments as 5s and 30s), the threshold warning printed as [1m], the heap and
 * thread-count status, and the monitor's own thread.
 */
package com.callaria.carrier.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class JVMMonitorTest {

	/** the monitor as main starts it, with a heap threshold that this JVM's heap is above */
	@Test
	public void theMonitorReportsTheHeapThresholdCrossedAndTheJvmStatus() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
		Logger.getLogger(JVMMonitor.class).addAppender(appender);
		JVMMonitor monitor = new JVMMonitor(5, 30, 1024L * 1024L, Long.MAX_VALUE, Integer.MAX_VALUE);
		try {
			monitor.startup();
			assertTrue(monitor.isRunning());
			// Polls at most 150 times at 100 ms, which is 15 s, and stops as soon as the first
			// status line has been logged.
			for (int i = 0; i < 150 && !log.toString().contains("JVM状态："); i++)
				Thread.sleep(100);
		} finally {
			// Runs in finally so that a failed wait still stops the monitor thread and detaches
			// the appender from the shared logger.
			monitor.shutdown();
			Logger.getLogger(JVMMonitor.class).removeAppender(appender);
		}
		assertFalse(monitor.isRunning());
		String text = log.toString();
		assertTrue(text, text.contains("JVM监测已启动[输出周期：5s 异常持续时间：30s"));
		assertTrue(text, text.matches("(?s).*WARN JVM进入异常状态：堆使用量\\[\\d+m\\]超出阈值\\[1m\\].*"));
		assertTrue(text, text.matches("(?s).*JVM状态：堆内存\\[使用/大小: \\d+MB/\\d+MB.*线程总数:\\[\\d+\\].*"));
		assertTrue(text, text.contains("线程[JVMMonitor]"));
	}
}

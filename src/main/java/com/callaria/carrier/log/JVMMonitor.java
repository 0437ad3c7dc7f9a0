/*
 * Watches the running JVM's heap use, non-heap use and thread count from a background thread, and
 * writes status reports to the log. Thresholds come either from the explicit constructor or from
 * system properties, with SystemProperties as the fallback source; getDefault lazily builds one
 * shared instance from those properties. startup launches a MonitorThread that wakes every ten
 * seconds, logs a full status every logInterval seconds, and measures how long isAlert stays true.
 * Once an alert lasts alertTime seconds, doAlertAction logs thread stacks and ends the process.
 * shutdown interrupts that thread and waits up to ten seconds for it to finish.
 */
package com.callaria.carrier.log;

import com.callaria.common.util.SystemProperties;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Comparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JVM监测器
 * 
 */
public class JVMMonitor {
	private static final Log logger = LogFactory.getLog(JVMMonitor.class);
	/**
	 * Loop period in milliseconds. logInterval and alertTime are only checked once per tick, so in
	 * effect they are rounded up to the next ten-second step.
	 */
	private static final int MONITOR_INTERVAL = 10000;
	/**
	 * Process exit status used by doAlertAction, whichever of the three limits caused the alert.
	 */
	private static final int HEAP_BUSY_EXIT_CODE = 10;
	/**
	 * Shared instance created on first use by getDefault.
	 */
	private static JVMMonitor instance;

	/**
	 * 将状态信息输出到日志中的周期，秒单位
	 */
	private int logInterval;

	/**
	 * JVM状态异常持续时间，秒单位，0表示不检查异常
	 * 
	 */
	private int alertTime;
	/**
	 * 堆内存使用量阈值，字节单位
	 * 
	 */
	private long heapBusyThreshold;

	/**
	 * 非堆内存使用量阈值，字节单位
	 * 
	 */
	private long nonHeapBusyThreshold;

	/**
	 * 线程数量阈值
	 * 
	 */
	private int threadThreshold;

	/**
	 * Running monitor thread. null means stopped, which is all that isRunning checks; startup sets
	 * it and shutdown clears it.
	 */
	private Thread thread;

	public JVMMonitor(int logInterval, int alertTime, long heapBusyThreshold, long nonHeapBusyThreshold, int threadThreshold) {
		this.logInterval = logInterval;
		this.alertTime = alertTime;
		this.heapBusyThreshold = heapBusyThreshold;
		this.nonHeapBusyThreshold = nonHeapBusyThreshold;
		this.threadThreshold = threadThreshold;
	}

	/**
	 * Defaults: log every 600 s, alert after 60 s, heap and non-heap thresholds at 85% of their
	 * maximum, and 300 threads.
	 */
	public JVMMonitor() {
		this.logInterval = getSysProp("jvmMonitor.logInterval", 600);
		this.alertTime = getSysProp("jvmMonitor.alertTime", 60);
		this.heapBusyThreshold = getSysPropThreshold("jvmMonitor.heapBusyThreshold", 85, getHeapSize());
		long nonHeapSize = getNonHeapSize();
		// MemoryUsage.getMax returns -1 when no maximum is defined. Substituting Long.MAX_VALUE
		// turns the percentage default into a limit that is practically never reached.
		this.nonHeapBusyThreshold = getSysPropThreshold("jvmMonitor.nonHeapBusyThreshold", 85, nonHeapSize < 0 ? Long.MAX_VALUE : nonHeapSize);
		this.threadThreshold = getSysProp("jvmMonitor.threadThreshold", 300);
	}

	/**
	 * Double-checked lazy creation. The first caller builds the instance from system properties.
	 */
	public static JVMMonitor getDefault() {
		if (instance == null)
			synchronized (JVMMonitor.class) {
				if (instance == null)
					instance = new JVMMonitor();
			}
		return instance;
	}

	/**
	 * Looks up the JVM system property first, then SystemProperties. Accepts a percentage of size
	 * or a megabyte count, and the value is trimmed and lowercased first. Example with size =
	 * 1073741824 (1 GB): "70%" gives 751619276 bytes, and "512M" gives 536870912 bytes.
	 */
	private static long getSysPropThreshold(String name, int defValue, long size) {
		String value = System.getProperty(name);
		if ((value == null) || (value.length() == 0)) {
			value = SystemProperties.getString(name);
			if ((value == null) || (value.length() == 0))
				return (long) (1.0D * defValue / 100.0D * size);
		}
		value = value.trim().toLowerCase();
		if (value.endsWith("%"))
			try {
				return (long) (1.0D * Integer.parseInt(value.substring(0, value.length() - 1)) / 100.0D * size);
			} catch (NumberFormatException e) {
				logger.warn("读取系统属性[" + name + "]失败，将使用默认值[" + defValue + "%]。错误：" + e);
				logger.debug("堆栈：", e);
				return (long) (1.0D * defValue / 100.0D * size);
			}
		else if (value.endsWith("m"))
			try {
				// The megabyte form ignores size, so it can be set above the actual maximum.
				return Integer.parseInt(value.substring(0, value.length() - 1)) * 1024L * 1024L;
			} catch (NumberFormatException e) {
				logger.warn("读取系统属性[" + name + "]失败，将使用默认值[" + defValue + "%]。错误：" + e);
				logger.debug("堆栈：", e);
				return (long) (1.0D * defValue / 100.0D * size);
			}
		// A value without a suffix, such as "800", falls through here silently and the default
		// percentage applies.
		return (long) (1.0D * defValue / 100.0D * size);
	}

	/**
	 * Same lookup order as getSysPropThreshold, but the value is parsed untrimmed as a plain
	 * integer. Any parse failure logs a warning and returns defValue.
	 */
	private static int getSysProp(String name, int defValue) {
		String value = System.getProperty(name);
		if ((value == null) || (value.length() == 0)) {
			value = SystemProperties.getString(name);
			if ((value == null) || (value.length() == 0))
				return defValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			logger.warn("读取系统属性[" + name + "]失败，将使用默认值[" + defValue + "]。错误：" + e);
			logger.debug("堆栈：", e);
		}
		return defValue;
	}

	/**
	 * A second call while running only logs a warning; it does not start a second thread.
	 */
	public void startup() {
		if (isRunning()) {
			logger.warn("JVM监测已处于启动状态。");
			return;
		}
		thread = new MonitorThread();
		thread.start();
	}

	public void shutdown() {
		if (!isRunning()) {
			logger.warn("JVM监测已处于关闭状态。");
			return;
		}
		// The interrupt either breaks the sleep, which is caught and ends the loop, or is seen by
		// isInterrupted at the next loop check.
		thread.interrupt();
		try {
			// Waits at most 10 s. The field is cleared afterwards even if the thread has not
			// finished by then.
			thread.join(10000L);
		} catch (InterruptedException e) {
			logger.warn("等待JVM监测线程停止失败。错误：" + e);
			logger.debug("堆栈：", e);
		}
		thread = null;
	}

	private class MonitorThread extends Thread {
		private long lastLog;
		private long currAlertStart;

		public MonitorThread() {
			super("JVMMonitor");
		}

		public void run() {
			// lastLog starts at launch, so the first full status appears after logInterval
			// seconds, not immediately.
			lastLog = System.currentTimeMillis();
			currAlertStart = 0L;
			logger.info(String.format("JVM监测已启动[输出周期：%ss 异常持续时间：%ss 堆大小：%sm 非堆大小：%sm 堆阈值：%sm 非堆阈值：%sm 线程数阈值：%d]", new Object[] {
					Integer.valueOf(getLogInterval()), Integer.valueOf(getAlertTime()), Long.valueOf(JVMMonitor.getHeapSize() / 1024L / 1024L),
					Long.valueOf(JVMMonitor.getNonHeapSize() / 1024L / 1024L), Long.valueOf(getHeapBusyThreshold() / 1024L / 1024L),
					Long.valueOf(getNonHeapBusyThreshold() / 1024L / 1024L), Integer.valueOf(getThreadThreshold()) }));
			while (!isInterrupted()) {
				try {
					Thread.sleep(MONITOR_INTERVAL);
				} catch (InterruptedException e) {
					break;
				}
				long now = System.currentTimeMillis();
				if ((now - lastLog) / 1000L >= getLogInterval()) {
					JVMMonitor.logJVMStatus(false);
					lastLog = now;
				}

				// An alertTime of 0 or less disables alert tracking entirely; periodic status
				// logging continues.
				if (getAlertTime() > 0)
					if (isAlert()) {
						// currAlertStart == 0 means no alert is in progress. The first alerting
						// tick only records the time and warns.
						if (currAlertStart == 0L) {
							currAlertStart = now;
							logger.warn("JVM进入异常状态：" + getAlertMsg());
						} else if ((now - currAlertStart) / 1000L >= getAlertTime()) {
							// Elapsed whole seconds since the alert was first seen; doAlertAction
							// exits the JVM and does not come back.
							doAlertAction((now - currAlertStart) / 1000L);
						}

					} else if (currAlertStart > 0L) {
						// Any single tick without an alert resets the timer, so the condition must
						// hold on every tick for the whole alertTime.
						logger.info("JVM恢复正常状态");
						currAlertStart = 0L;
					}
			}
			logger.debug("JVM监测线程已退出");
		}
	}

	public boolean isRunning() {
		return thread != null;
	}

	private void doAlertAction(long time) {
		try {
			// Status logging is wrapped in a catch of Throwable so that System.exit is still
			// reached if it fails.
			logger.error(String.format("JVM已连续[%ds]处于异常状态，%s，系统将自动退出。", new Object[] { Long.valueOf(time), getAlertMsg() }));
			JVMMonitor.logJVMStatus(true);
		} catch (Throwable e) {
			logger.warn(String.format("显示JVM状态信息失败。错误：%s", new Object[] { e }));
			logger.debug("堆栈：", e);
		}
		System.exit(HEAP_BUSY_EXIT_CODE);
	}

	/**
	 * Builds one message, with stacks when outputThreadStack is true or debug logging is on. If an
	 * error occurs midway, the partial text collected so far is still logged.
	 */
	public static void logJVMStatus(boolean outputThreadStack) {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("JVM状态：");
			sb.append(String.format("堆内存[使用/大小: %sMB/%sMB, 使用率: %s%%", new Object[] { Long.valueOf(getHeapUsed() / 1024L / 1024L),
					Long.valueOf(getHeapSize() / 1024L / 1024L), Integer.valueOf((int) getHeapUsage()) }));
			sb.append(String.format("，非堆内存[使用/大小: %sMB/%sMB, 使用率: %s%%]",
					new Object[] { Long.valueOf(getNonHeapUsed() / 1024L / 1024L), Long.valueOf(getNonHeapSize() / 1024L / 1024L),
							Integer.valueOf((int) getNonHeapUsage()) }));
			sb.append(String.format("，加载类数:[%s]", new Object[] { Integer.valueOf(getLoaderClassCount()) }));

			Thread[] all = findAllThreads();
			sb.append(String.format("，线程总数:[%s]\n", new Object[] { Integer.valueOf(all.length) }));
			for (Thread t : all) {
				if ((logger.isDebugEnabled()) || (outputThreadStack))
					sb.append(String.format("\t线程[%s],ID=[%s],%s\n", new Object[] { t.getName(), Long.valueOf(t.getId()), getThreadTraceInofo(t) }));
				else
					sb.append(String.format("\t线程[%s],ID=[%s]\n", new Object[] { t.getName(), Long.valueOf(t.getId()) }));
			}
		} catch (Throwable e) {
			logger.warn(String.format("显示JVM状态信息失败。错误：%s", new Object[] { e }));
			logger.debug("堆栈：", e);
		}
		if (logger.isDebugEnabled())
			logger.debug(sb.toString());
		else
			logger.info(sb.toString());
	}

	/**
	 * Demo run: status every 5 s, alert after 30 s, 20 MB heap and non-heap thresholds, and a
	 * 3-thread limit.
	 */
	public static void main(String[] args) throws IOException {
		JVMMonitor monitor = new JVMMonitor(5, 30, 20971520L, 20971520L, 3);
		monitor.startup();
	}

	public int getLogInterval() {
		return logInterval;
	}

	public int getAlertTime() {
		return alertTime;
	}

	public long getHeapBusyThreshold() {
		return heapBusyThreshold;
	}

	/**
	 * True as soon as any one of the three limits is reached.
	 */
	public boolean isAlert() {
		return (getHeapUsed() >= getHeapBusyThreshold()) || (getNonHeapUsed() > getNonHeapBusyThreshold())
				|| (getThreadCount() >= getThreadThreshold());
	}

	/**
	 * Reports only the first limit found, checking heap, then non-heap, then threads. If none is
	 * reached, it returns the no-anomaly text.
	 */
	public String getAlertMsg() {
		if (getHeapUsed() >= getHeapBusyThreshold())
			return String.format("堆使用量[%dm]超出阈值[%dm]", new Object[] { Long.valueOf(getHeapUsed() / 1024L / 1024L),
					Long.valueOf(getHeapBusyThreshold() / 1024L / 1024L) });
		if (getNonHeapUsed() >= getNonHeapBusyThreshold())
			return String.format("非堆使用量[%dm]超出阈值[%dm]", new Object[] { Long.valueOf(getNonHeapUsed() / 1024L / 1024L),
					Long.valueOf(getNonHeapBusyThreshold() / 1024L / 1024L) });
		if (getThreadCount() >= getThreadThreshold()) {
			return String.format("线程数[%d]超出阈值[%d]", new Object[] { Integer.valueOf(getThreadCount()), Integer.valueOf(getThreadThreshold()) });
		}
		return "无异常";
	}

	/**
	 * Runtime.maxMemory, the heap ceiling, which is Long.MAX_VALUE when there is no limit.
	 */
	public static long getHeapSize() {
		return Runtime.getRuntime().maxMemory();
	}

	/**
	 * Bytes in use within the currently committed heap: committed minus free.
	 */
	public static long getHeapUsed() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	public static long getHeapFree() {
		return getHeapSize() - getHeapUsed();
	}

	/**
	 * Share of the maximum heap as a percentage; for example, 256 MB used of 1024 MB gives 25.0.
	 */
	public static double getHeapUsage() {
		return 100.0D * getHeapUsed() / getHeapSize();
	}

	public static long getNonHeapUsed() {
		return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed();
	}

	public static int getThreadCount() {
		return ManagementFactory.getThreadMXBean().getThreadCount();
	}

	public static long getNonHeapSize() {
		return ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getMax();
	}

	public static double getNonHeapUsage() {
		long used = getNonHeapUsed();
		long max = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getMax();
		return 100.0D * used / max;
	}

	public static int getLoaderClassCount() {
		return ManagementFactory.getClassLoadingMXBean().getLoadedClassCount();
	}

	/**
	 * Climbs to the root thread group so that all threads in the JVM are listed, not just the
	 * caller's group.
	 */
	public static Thread[] findAllThreads() {
		ThreadGroup group = Thread.currentThread().getThreadGroup();
		ThreadGroup topGroup = group;
		while (group != null) {
			topGroup = group;
			group = group.getParent();
		}
		// activeCount is only an estimate, and enumerate drops threads that do not fit. Doubling
		// the array leaves room for threads started in between.
		int estimatedSize = topGroup.activeCount() * 2;
		Thread[] slackList = new Thread[estimatedSize];

		int actualSize = topGroup.enumerate(slackList);
		Thread[] list = new Thread[actualSize];
		// Trims the unused slots, then sorts the threads by name for readable output.
		System.arraycopy(slackList, 0, list, 0, actualSize);
		Arrays.sort(list, new Comparator<Thread>() {
			public int compare(Thread o1, Thread o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return list;
	}

	public static String getThreadTraceInofo(Thread t) {
		StringBuffer traceBuf = new StringBuffer("堆栈信息：");
		// Looks up t in a fresh snapshot of every live thread's stack.
		for (StackTraceElement s : Thread.getAllStackTraces().get(t)) {
			traceBuf.append("\n\t    at " + s);
		}
		return traceBuf.toString();
	}

	public long getNonHeapBusyThreshold() {
		return nonHeapBusyThreshold;
	}

	public int getThreadThreshold() {
		return threadThreshold;
	}
}

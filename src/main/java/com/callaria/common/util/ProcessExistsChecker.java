/*
 * Once checkByFileLock succeeds, the process holds a lock for the rest of its life: the open
 * RandomAccessFile and its FileLock are kept in static fields. The .info file is rewritten with
 * details of the process that won the lock, so a caller that loses can show who holds it. The
 * method is synchronized. Within one JVM, a repeated call gets OverlappingFileLockException from
 * tryLock, which is reported like a lock held elsewhere.
 */
package com.callaria.common.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * 以操作系统的文件锁实现的进程互斥检查：同一个processId的锁在同一时刻只能被一个进程持有。
 * 锁文件为 tempdir/processId.lock，持有锁的进程把自身的信息写入 tempdir/processId.info。
 */
public class ProcessExistsChecker {
	/** 本进程持有的锁所在的文件，保持引用直到进程结束 */
	private static RandomAccessFile lockFile;
	/**
	 * Static, so the lock stays reachable after checkByFileLock returns; nothing in this class
	 * releases it.
	 */
	private static FileLock lock;

	public static class CheckResult {
		private final boolean mutexProcessExists;
		private final String mutexProcessContextInfo;

		CheckResult(boolean mutexProcessExists, String mutexProcessContextInfo) {
			this.mutexProcessExists = mutexProcessExists;
			this.mutexProcessContextInfo = mutexProcessContextInfo;
		}

		public boolean isMutexProcessExists() {
			return mutexProcessExists;
		}

		public String getMutexProcessContextInfo() {
			return mutexProcessContextInfo;
		}
	}

	/**
	 * 尝试获取名为processId的文件锁，获取成功则一直持有到进程退出。
	 * 
	 * @param tempdir
	 *            锁文件所在目录，为null时使用系统临时目录
	 * @param processId
	 *            互斥进程的标识
	 * @return 是否已有另一个进程持有该锁，以及那个进程写下的信息
	 */
	public static synchronized CheckResult checkByFileLock(String tempdir, String processId) {
		File dir = new File(tempdir != null ? tempdir : System.getProperty("java.io.tmpdir"));
		// The result of mkdirs is not checked; if the directory cannot be created, opening the
		// lock file fails and the IOException handler below reports it.
		dir.mkdirs();
		File info = new File(dir, processId + ".info");
		try {
			RandomAccessFile file = new RandomAccessFile(new File(dir, processId + ".lock"), "rw");
			FileLock acquired;
			try {
				// tryLock returns null at once, without waiting, when another process holds the
				// lock.
				acquired = file.getChannel().tryLock();
			} catch (OverlappingFileLockException e) {
				acquired = null;
			}
			if (acquired == null) {
				// The losing caller's handle is closed, so it keeps no lock file open.
				file.close();
				// The holder writes the .info file only after locking, so the file may not exist
				// yet; in that case an empty string is returned.
				return new CheckResult(true, info.exists() ? FileUtils.readFileToString(info, "UTF-8") : "");
			}
			lockFile = file;
			lock = acquired;
			// Written after the lock is taken, so a caller that loses later reads this process's
			// details.
			FileUtils.writeStringToFile(info, describeCurrentProcess(), "UTF-8");
			return new CheckResult(false, null);
		} catch (IOException e) {
			throw new IllegalStateException("无法在目录[" + dir + "]中创建进程锁文件", e);
		}
	}

	private static String describeCurrentProcess() {
		// Records the runtime name (pid@host on common JVMs), the time the lock was taken, the
		// working directory and the launch command line.
		return "进程：" + ManagementFactory.getRuntimeMXBean().getName() + "\n启动时间："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n工作目录："
				+ System.getProperty("user.dir") + "\n命令：" + System.getProperty("sun.java.command");
	}
}

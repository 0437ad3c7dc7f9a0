/*
 * Starts the Tomcat Bootstrap with the given arguments only when the file-lock check, keyed by
 * carrier.mutex.tempdir and carrier.mutex.processId (default carrier-server), finds another holder
 * absent; otherwise it prints that process's details, waits 15 seconds and exits with -1.
 */
package com.callaria.coss;

import com.callaria.common.util.ProcessExistsChecker;

import org.apache.catalina.startup.Bootstrap;

public class Startup {

	public static void main(String[] args) {
		String tempdir = System.getProperty("carrier.mutex.tempdir");
		String processId = System.getProperty("carrier.mutex.processId",
				"carrier-server");
		ProcessExistsChecker.CheckResult checkResult = ProcessExistsChecker
				.checkByFileLock(tempdir, processId);
		if (checkResult.isMutexProcessExists()) {
			System.err.println("启动COSS主进程失败，已经有一个COSS主进程处于运行中！");
			System.err.println("运行中的COSS进程信息如下所示：\n"
					+ checkResult.getMutexProcessContextInfo());
			try {
				Thread.sleep(1000 * 15);
			} catch (Exception e) {
			}

			System.exit(-1);
		} else {
			Bootstrap.main(args);
		}
	}

}

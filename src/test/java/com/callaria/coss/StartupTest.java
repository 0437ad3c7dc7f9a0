package com.callaria.coss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.callaria.common.util.ProcessExistsChecker;

public class StartupTest {

	@Test
	public void aSecondStartIsRefusedWhileTheFirstHoldsTheLock() throws Exception {
		File tempdir = Files.createTempDirectory("mutex").toFile();
		ProcessExistsChecker.CheckResult first = ProcessExistsChecker.checkByFileLock(tempdir.getPath(), "carrier-server");
		assertFalse(first.isMutexProcessExists());

		File out = new File(tempdir, "out.txt");
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dcarrier.mutex.tempdir=" + tempdir,
				Startup.class.getName()).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		String printed = new String(Files.readAllBytes(out.toPath()), "UTF-8");

		assertEquals(255, second.exitValue());
		assertTrue(printed, printed.contains("已经有一个COSS主进程处于运行中"));
		// what the first process wrote of itself when it took the lock
		assertTrue(printed, printed.contains(ManagementFactory.getRuntimeMXBean().getName()));
		assertFalse(printed, printed.contains("Catalina"));
	}
}

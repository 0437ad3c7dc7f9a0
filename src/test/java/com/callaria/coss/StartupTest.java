/*
 * Checks two startup rules end to end. First, the test itself takes the single-instance file lock
 * and then launches Startup in a child JVM pointed at the same lock directory, expecting a
 * refusal. Second, the program runs from a test install root while a database tool runs beside it.
 * Once the stop returns, the database file is opened directly to prove the tool's rows reached it.
 */
package com.callaria.coss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.callaria.common.util.ProcessExistsChecker;
import com.callaria.coss.patch.coredb2.CMDBSQLExec;
import com.callaria.test.InstallRoot;
import com.callaria.test.ProgramRun;

public class StartupTest {

	@Test
	public void aSecondStartIsRefusedWhileTheFirstHoldsTheLock() throws Exception {
		File tempdir = Files.createTempDirectory("mutex").toFile();
		// The test JVM takes the lock itself; no other holder exists yet.
		ProcessExistsChecker.CheckResult first = ProcessExistsChecker.checkByFileLock(tempdir.getPath(), "carrier-server");
		assertFalse(first.isMutexProcessExists());

		File out = new File(tempdir, "out.txt");
		// Same java binary and classpath as the test; the system property points the child at this
		// temp dir so it competes for the lock just taken.
		Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dcarrier.mutex.tempdir=" + tempdir,
				Startup.class.getName()).redirectErrorStream(true).redirectOutput(out).start();
		// A timeout, so a child that never exits fails the test instead of hanging it.
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		String printed = new String(Files.readAllBytes(out.toPath()), "UTF-8");

		assertEquals(255, second.exitValue());
		assertTrue(printed, printed.contains("已经有一个COSS主进程处于运行中"));
		// what the first process wrote of itself when it took the lock
		assertTrue(printed, printed.contains(ManagementFactory.getRuntimeMXBean().getName()));
		assertFalse(printed, printed.contains("Catalina"));
	}

	/** the README's start and stop: a tool runs beside the program on its database; the stop ends the process and frees the file */
	@Test
	public void aToolRunsBesideTheProgramAndTheStopEndsItsProcess() throws Exception {
		InstallRoot root = new InstallRoot();
		root.start();
		File script = new File(root.dir, "beside.sql");
		Files.write(script.toPath(), "create table beside_program (id number(5));\ninsert into beside_program values (7);\n".getBytes("UTF-8"));
		ProgramRun tool = ProgramRun.run(root.dir, null, Arrays.asList("-Dcoss.path=" + root.dir), CMDBSQLExec.class, script.getPath());
		// Stops the program and reports whether its process ended within the given wait.
		boolean ended = root.stop(10);
		assertTrue(tool.output, tool.output.contains("CMDB模型升级：1 行受影响") && !tool.output.contains("警告"));
		assertTrue(root.log(), ended);
		// the file opened by this process alone
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + root.dir + "/data/coss;MODE=Oracle;IFEXISTS=TRUE;DB_CLOSE_DELAY=0",
				"coss", "coss");
				ResultSet rs = con.createStatement().executeQuery("select id from beside_program")) {
			// IFEXISTS=TRUE makes the open fail rather than create an empty database, so finding
			// the row proves the tool's script reached the program's own file.
			assertTrue(rs.next());
			assertEquals(7, rs.getInt(1));
		}
	}
}

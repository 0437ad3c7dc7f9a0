/*
 * Starts the install root's program and registers an alert node in it over RMI. JobScheduler must
 * then fail to look up an alert server at a free RMI address until a second JVM running
 * AlertMgrServiceImpl has bound there; after that, JobScheduler.main runs the job. The
 * LogBasedJobExecResultWriter output is caught in a StringWriter, which is polled for Kitchen's
 * finish line and then searched together with the saved alert-domain file. A second test checks
 * how JobDefinition names a job after its path.
 */
package com.callaria.coss.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.rmi.Naming;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.springframework.remoting.RemoteLookupFailureException;

import com.callaria.carrier.alertmgr.service.AlertMgrServiceImpl;
import com.callaria.carrier.alertmgr.service.AlertPermisionService;
import com.callaria.coss.etl.kettle.kitchen.JobDefinition;
import com.callaria.coss.etl.kettle.kitchen.JobExecutor;
import com.callaria.coss.etl.kettle.kitchen.JobScheduler;
import com.callaria.coss.etl.kettle.kitchen.LogBasedJobExecResultWriter;
import com.callaria.test.InstallRoot;

public class JobSchedulerTest {

	/**
	 * README's alert server (the stand-in's main) beside README's program, whose alert node it reads; JobScheduler
	 * fails while no alert server answers at its address, and reaches it there once it has started.
	 */
	@Test
	public void theSchedulerSavesTheProgramsAlertDomainsFromTheAlertServerAndRunsTheIndexedJob() throws Exception {
		InstallRoot root = new InstallRoot();
		root.start();
		Process arbiter = null;
		// A free port means nothing answers at this address until the child process binds it; this
		// JVM gets the address through the system property, and the child gets it as its argument.
		String address = "rmi://localhost:" + InstallRoot.freePort();
		System.setProperty("arbiter.remote.rmi.serverUrl", address);
		System.setProperty("carrier.etl.home", root.dir + "/etl");
		System.setProperty("carrier.etl.dw.enable", "true"); // off in the web app of this JVM (conf/catalina.properties)
		StringWriter log = new StringWriter();
		// The "%m%n" layout keeps only the message, one per line, so the assertions at the end can
		// match plain message text.
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
		Logger.getLogger(LogBasedJobExecResultWriter.class).addAppender(appender);
		// Reset to null in the finally block, so JobExecutor inherits its level again for later
		// tests in this JVM.
		Logger.getLogger(JobExecutor.class).setLevel(Level.DEBUG);
		try {
			// the alert node as the alert server registers it in the program
			((AlertPermisionService) Naming.lookup("rmi://localhost:" + root.rmiPort + "/AlertPermisionService"))
					.registerAlert("id_admin", "rootDomain", "etl-alert", "ETL", null);
			try {
				// Reaching the next line means the lookup succeeded with no alert server running,
				// which fails the test.
				new JobScheduler().run();
				throw new AssertionError("no alert server answers");
			} catch (RemoteLookupFailureException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("Connection refused"));
			}
			// It runs from root.dir, so the relative classpath resolves inside the install root;
			// stderr is merged so that one reader sees all output.
			arbiter = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-Dcoss.remote.rmi.port=" + root.rmiPort, "-cp", "lib/*:webapps/itsm/WEB-INF/classes",
					AlertMgrServiceImpl.class.getName(), address).directory(root.dir).redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(arbiter.getInputStream(), "UTF-8"));
			String line;
			// Reads until the line that announces the bound service URL; a null line means the
			// child's output ended before that, so it never bound.
			do
				line = out.readLine();
			while (line != null && !line.equals("AlertMgrService at " + address + "/AlertMgrService"));
			assertNotNull("the alert server didn't start", line);
			JobScheduler.main(new String[0]);
			// Waits at most 600 × 100 ms = 60 s; a timeout is not an error here, because the
			// assertions after finally show what the log holds.
			for (int i = 0; i < 600 && !log.toString().contains("Kitchen - Finished!"); i++)
				Thread.sleep(100);
		} finally {
			Logger.getLogger(LogBasedJobExecResultWriter.class).removeAppender(appender);
			Logger.getLogger(JobExecutor.class).setLevel(null);
			if (arbiter != null)
				arbiter.destroyForcibly().waitFor();
			root.stop(30);
		}
		String saved = FileUtils.readFileToString(new File(root.dir, "etl/etl_pkg/dim/input/dim_alert_domain_obj.xml"), "UTF-8");
		assertTrue(saved, saved.contains("<item key=\"etl-alert\" value=\"rootDomain\"/>"));
		String out = log.toString();
		assertTrue(out, out.contains("- preCreateDbConnection - Opened the pooled connection [dw]"));
		assertTrue(out, out.contains("- load_alert - Job entry [load_alert_domain] (TRANS)"));
		assertTrue(out, out.contains("- load_alert - Job finished: 3 of 3 entries reached"));
	}

	@Test
	public void aJobIsNamedAfterItsKjbFileAndMustBeOne() {
		// The name drops ".kjb"; a backslash path keeps only its last part ("dim\\load_alert.kjb"
		// → "load_alert"), while a slash path keeps its folders ("/dim/x.kjb" → "/dim/x").
		assertEquals("load_alert", new JobDefinition("1", "dim\\load_alert.kjb", "告警").getName());
		assertEquals("/dim/x", new JobDefinition("2", "/dim/x.kjb", "x").getName());
		try {
			// Any path not ending in .kjb is refused with an IllegalArgumentException that names
			// the path.
			new JobDefinition("3", "dim\\load_alert.ktr", "告警");
			throw new AssertionError();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("dim\\load_alert.ktr"));
		}
	}
}

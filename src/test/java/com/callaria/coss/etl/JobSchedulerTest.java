package com.callaria.coss.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.DriverManager;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.remoting.rmi.RmiServiceExporter;

import com.callaria.carrier.alertmgr.service.AlertMgrService;
import com.callaria.carrier.alertmgr.service.AlertPermisionService;
import com.callaria.coss.etl.kettle.kitchen.JobDefinition;
import com.callaria.coss.etl.kettle.kitchen.JobExecutor;
import com.callaria.coss.etl.kettle.kitchen.JobScheduler;
import com.callaria.coss.etl.kettle.kitchen.LogBasedJobExecResultWriter;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

public class JobSchedulerTest {

	/** an install root of the build's libraries and classes, with the shipped etl/ and conf/, and a database */
	private static File installRoot() throws Exception {
		File root = Files.createTempDirectory("coss").toFile();
		File lib = new File(root, "lib");
		lib.mkdirs();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (entry.endsWith(".jar"))
				Files.createSymbolicLink(new File(lib, new File(entry).getName()).toPath(), new File(entry).toPath());
		new File(root, "webapps/itsm/WEB-INF").mkdirs();
		Files.createSymbolicLink(new File(root, "webapps/itsm/WEB-INF/classes").toPath(),
				new File("target/classes").getAbsoluteFile().toPath());
		Path etl = new File("target/coss/etl").toPath();
		for (Path from : Files.walk(etl).toArray(Path[]::new))
			Files.copy(from, root.toPath().resolve("etl").resolve(etl.relativize(from).toString()),
					StandardCopyOption.COPY_ATTRIBUTES);
		FileUtils.copyFile(new File("target/coss/conf/jdbc.properties"), new File(root, "conf/jdbc.properties"));
		DriverManager.getConnection("jdbc:h2:" + root + "/data/coss", "coss", "coss").close();
		return root;
	}

	@Test
	public void theSchedulerSavesTheAlertDomainsAndRunsTheIndexedJobThroughTheLauncher() throws Exception {
		WebApp.start();
		ApplicationContext spring = AppContextMgr.getAppContext();
		((AlertPermisionService) spring.getBean("alertPermisionService")).registerAlert("id_admin", "rootDomain",
				"etl-alert", "ETL", null);
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		RmiServiceExporter arbiter = new RmiServiceExporter();
		arbiter.setServiceName("AlertMgrService");
		arbiter.setService(spring.getBean("alertMgrService"));
		arbiter.setServiceInterface(AlertMgrService.class);
		arbiter.setRegistryPort(port);
		arbiter.afterPropertiesSet();
		File root = installRoot();
		System.setProperty("arbiter.remote.rmi.serverUrl", "rmi://localhost:" + port);
		System.setProperty("carrier.etl.home", root + "/etl");
		System.setProperty("carrier.etl.dw.enable", "true"); // off in the web app of this JVM (conf/catalina.properties)
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
		Logger.getLogger(LogBasedJobExecResultWriter.class).addAppender(appender);
		Logger.getLogger(JobExecutor.class).setLevel(Level.DEBUG);
		try {
			JobScheduler.main(new String[0]);
			for (int i = 0; i < 600 && !log.toString().contains("Kitchen - Finished!"); i++)
				Thread.sleep(100);
		} finally {
			Logger.getLogger(LogBasedJobExecResultWriter.class).removeAppender(appender);
			Logger.getLogger(JobExecutor.class).setLevel(null);
			arbiter.destroy();
		}
		String saved = FileUtils.readFileToString(new File(root, "etl/etl_pkg/dim/input/dim_alert_domain_obj.xml"), "UTF-8");
		assertTrue(saved, saved.contains("<item key=\"etl-alert\" value=\"rootDomain\"/>"));
		String out = log.toString();
		assertTrue(out, out.contains("- preCreateDbConnection - Opened the pooled connection [dw]"));
		assertTrue(out, out.contains("- load_alert - Job entry [load_alert_domain] (TRANS)"));
		assertTrue(out, out.contains("- load_alert - Job finished: 3 of 3 entries reached"));
	}

	@Test
	public void aJobIsNamedAfterItsKjbFileAndMustBeOne() {
		assertEquals("load_alert", new JobDefinition("1", "dim\\load_alert.kjb", "告警").getName());
		assertEquals("/dim/x", new JobDefinition("2", "/dim/x.kjb", "x").getName());
		try {
			new JobDefinition("3", "dim\\load_alert.ktr", "告警");
			throw new AssertionError();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("dim\\load_alert.ktr"));
		}
	}
}

package com.callaria.coss.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.net.ServerSocket;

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
import com.callaria.test.InstallRoot;
import com.callaria.test.WebApp;

public class JobSchedulerTest {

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
		// beside the program, which has the database open
		InstallRoot root = new InstallRoot();
		root.start();
		System.setProperty("arbiter.remote.rmi.serverUrl", "rmi://localhost:" + port);
		System.setProperty("carrier.etl.home", root.dir + "/etl");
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

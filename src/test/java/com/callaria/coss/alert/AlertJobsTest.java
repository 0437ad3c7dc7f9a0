/*
 * Drives the alert features through the running web app. Alerts are raised directly on the app's
 * alert manager bean and then read through the CI alert view actions, the status sync service and
 * the notify poll. The poll test first opens a fresh window so that only its own alert counts as
 * new. The configuration test saves new settings, reads them back from the page and the file, and
 * restores both in a finally block.
 */
package com.callaria.coss.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.AlertType;
import com.callaria.carrier.alertmgr.service.AlertMgrServiceImpl;
import com.callaria.coss.arbiter.AlertStatusSyncService;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alert jobs through the web app: the alert views of a CI with the status sync, the
 * voice alert poll and its configuration. Alerts are raised on the alert server stand-in.
 */
public class AlertJobsTest {
	/**
	 * The alert manager from the app context, used to raise alerts without going through the web
	 * app.
	 */
	private static AlertMgrServiceImpl arbiter;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
		arbiter = (AlertMgrServiceImpl) AppContextMgr.getAppContext().getBean("alertMgrService");
		// Registers the "cpu" type so the raised alerts resolve its display name in the view.
		arbiter.addAlertType(new AlertType("cpu", "CPU利用率"));
	}

	/**
	 * Returns the new alert's id, which the sync service takes as a string.
	 */
	static int raise(String entityId, String name, int severity) {
		Alert alert = new Alert();
		alert.setEntityId(entityId);
		alert.setEntityName(entityId + "名");
		alert.setType("cpu");
		alert.setDicrimination(name);
		alert.setSeverity(severity);
		return arbiter.raise(alert);
	}

	/**
	 * polls twice, 1.1 s apart, so that the next poll looks only at the alerts raised after this
	 * (the poll keeps its last time to the second); answers the second poll
	 */
	static String newPollWindow() throws Exception {
		WebApp.get("/itsm/alert/alert!doNotify.action");
		Thread.sleep(1100);
		return WebApp.get("/itsm/alert/alert!doNotify.action").body.trim();
	}

	@Test
	public void anAlertRaisedForACIShowsInItsAlertViewAndTheSyncTurnsItInProcess() throws Exception {
		WebApp.signIn("admin", "admin");
		int id = raise("ci-router-1", "CPU过高", 40);
		// An identical alert for the same CI is folded into the first one, giving the count of 2
		// checked below.
		raise("ci-router-1", "CPU过高", 40);
		raise("ci-switch-2", "端口中断", 50);

		WebApp.Response frame = WebApp.get("/itsm/arbiter/alertView.action?command=ciAlertDefine&instanceId=ci-router-1&instanceName=router");
		assertEquals(200, frame.status);
		assertTrue(frame.body, frame.body.contains("告警：router"));

		String one = "/itsm/arbiter/alertView.action?command=ciAlertJson&instanceId=ci-router-1&queryInstanceIds=ci-router-1";
		String json = WebApp.get(one).body;
		// Only ci-router-1 is queried, so the switch's alert is not counted.
		assertTrue(json, json.startsWith("{totalCount:1,"));
		assertTrue("a repeat is counted on the alert", json.contains("\"count\":2"));
		// Severity 40 is shown as "主要".
		assertTrue(json.contains("\"typeName\":\"CPU利用率\"") && json.contains("\"severityName\":\"主要\""));
		assertTrue(json.contains("\"processStatu\":\"未处理\"") && !json.contains("端口中断"));
		assertTrue("both CIs", WebApp.get(one + ",ci-switch-2").body.startsWith("{totalCount:2,"));

		AlertStatusSyncService.getInstance().markAsInProcessing(String.valueOf(id), "id_admin", "系统管理员");
		assertTrue(WebApp.get(one).body.contains("\"processStatu\":\"处理中\""));
		// Marking in process a second time is accepted, and then the alert is marked processed.
		AlertStatusSyncService.getInstance().markAsInProcessing(String.valueOf(id), "id_admin", "系统管理员");
		AlertStatusSyncService.getInstance().markAsProcessed(String.valueOf(id), "id_admin", "系统管理员");
		assertTrue(WebApp.get(one).body.contains("\"processStatu\":\"已处理\""));
	}

	@Test
	public void theVoicePollReportsANewAlertOnceAndASavedConfigurationIsReadBack() throws Exception {
		WebApp.signIn("admin", "admin");
		// Pulls the current untreated total out of the poll's answer with a regex.
		int untreated = Integer.parseInt(newPollWindow().replaceAll("\\{totalCount:(\\d+),.*", "$1").trim());
		raise("ci-poll-1", "内存不足", 30);
		// Waits past the poll's one-second granularity so the next poll counts this alert as new.
		Thread.sleep(1100);
		// The first poll after the raise reports the new alert's severity 30; the second reports
		// -1 because nothing is new, while the total stays the same.
		assertEquals("{totalCount:" + (untreated + 1) + ",topServerity:30}", WebApp.get("/itsm/alert/alert!doNotify.action").body.trim());
		assertEquals("{totalCount:" + (untreated + 1) + ",topServerity:-1}", WebApp.get("/itsm/alert/alert!doNotify.action").body.trim());

		File file = new File(AppContextMgr.getWebAppRoot(), "WEB-INF/conf/alertConfig.xml");
		// The original bytes are kept so the finally block can restore the file even when an
		// assertion fails.
		byte[] original = Files.readAllBytes(file.toPath());
		try {
			String page = WebApp.get("/itsm/alert/alert!configPage.action").body;
			assertTrue(page, page.contains("name=\"polltime\" value=\"30\""));
			// A non-numeric poll time is refused.
			assertEquals("{failure:true}", WebApp.post("/itsm/alert/alert!doConfig.action", "polltime", "x", "alertCfg", "50:beep:true;").body.trim());
			// One entry per severity: severity, sound and a flag; severity 50 has the flag true,
			// shown below as the checked "mute0".
			String cfg = "50:beep:true;40:alarm:false;30:beep:false;20:beep:true;10:beep:true;";
			assertEquals("{failure:false}", WebApp.post("/itsm/alert/alert!doConfig.action", "polltime", "60", "alertCfg", cfg).body.trim());
			page = WebApp.get("/itsm/alert/alert!configPage.action").body;
			assertTrue(page, page.contains("name=\"polltime\" value=\"60\""));
			// The slice between the severity 50 and severity 40 options holds the row for severity
			// 50.
			String critical = page.substring(page.indexOf("value=\"50\""), page.indexOf("value=\"40\""));
			assertTrue(critical, critical.contains("<option selected=\"selected\">beep</option>") && critical.contains("name=\"mute0\" checked"));
			// The 60-second poll time is stored in milliseconds.
			assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("pollTime=\"60000\""));
		} finally {
			Files.write(file.toPath(), original);
			// Besides rewriting the file, also posts the default settings through the same action.
			WebApp.post("/itsm/alert/alert!doConfig.action", "polltime", "30", "alertCfg",
					"50:alarm:false;40:alarm:false;30:beep:false;20:beep:true;10:beep:true;");
		}
		// The restored file no longer holds the 60000 written by the test.
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("60000"));
	}
}

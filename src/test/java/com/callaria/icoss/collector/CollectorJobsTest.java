/*
 * Drives the collector pages over HTTP as the admin user. It adds a collector and then posts the
 * same fields again to be refused, and edits the existing radar collector with the reverse-proxy
 * property set. It then checks the nginx file that the edit writes, deletes the new collector, and
 * reads the audit log.
 */
package com.callaria.icoss.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.test.WebApp;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Collectors through /itsm/collector: added, a second with the same code refused, changed (the proxy's platform
 * server follows radar in reverse-proxy mode), removed; each change audited.
 */
public class CollectorJobsTest {

	@Test
	public void aCollectorIsAddedRefusedTwiceChangedAndRemoved() throws Exception {
		WebApp.signIn("admin", "admin");
		String list = WebApp.get("/itsm/collector/collector!list.action").body;
		// Both radar and numen must exist before anything is added, so the test relies on them
		// already being present.
		assertTrue(list, list.contains("radar") && list.contains("numen"));
		String[] add = { "collector.code", "probe1", "collector.name", "机房采集", "collector.type", "1", "collector.innerAddr", "10.8.0.5",
				"collector.innerPort", "7001", "collector.workStatus", "1", "collector.useStatus", "1" };
		assertEquals(200, WebApp.post("/itsm/collector/collector!saveAdd.action", add).status);
		// The same fields are posted a second time, and because probe1 already exists the body
		// holds the refusal message.
		String refused = WebApp.post("/itsm/collector/collector!saveAdd.action", add).body;
		assertTrue(refused, refused.contains("code为[probe1]采集节点已经存在！"));
		list = WebApp.get("/itsm/collector/collector!list.action").body;
		assertTrue(list, list.contains("机房采集") && list.contains("业务监测") && list.contains("10.8.0.5:7001"));
		assertTrue(WebApp.get("/itsm/collector/collectorForm!load.action?code=probe1").body.contains("value=\"10.8.0.5\""));

		// The property is set only around the update and is cleared in finally, so later requests
		// run outside reverse-proxy mode even if the post throws.
		System.setProperty("inReverseProxyMode", "true");
		try {
			WebApp.post("/itsm/collector/collector!saveUpdate.action", "collector.code", "radar", "collector.name", "网络监测",
					"collector.innerAddr", "10.8.0.6", "collector.innerPort", "8090", "collector.useStatus", "1");
		} finally {
			System.clearProperty("inReverseProxyMode");
		}
		// The work.dir system property must be set, and the file is read with the platform's
		// default charset.
		String conf = FileUtils.readFileToString(new File(System.getProperty("work.dir"), "nginx/conf/server-carrier.conf"));
		assertTrue(conf, conf.contains("proxy_pass http://10.8.0.6:8090/webtopo/;"));

		// The del action answers with the list page itself, so its body is checked directly.
		list = WebApp.get("/itsm/collector/collector!del.action?code=probe1").body;
		assertTrue(list, !list.contains("probe1") && list.contains("radar"));
		// Logs are read from offset 0 with a page size of 50 and level -1, so all three entries
		// must fall within the first 50.
		String audit = WebApp.get("/itsm/log/logAction!getLogs.action?page.start=0&page.pageSize=50&jsonLog.logLevel=-1").body;
		assertTrue(audit, audit.contains("新建采集节点机房采集") && audit.contains("编辑采集节点网络监测") && audit.contains("删除采集节点机房采集"));
	}
}

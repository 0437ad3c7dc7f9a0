/*
 * Exercises site management as admin over HTTP and DWR. The first test switches the report site
 * off and on through SiteService and reads its status in the site list HTML. The second saves a
 * mapping group, sees a second group with the same COSS address refused, and takes the first
 * group's id from the list JSON. It then gives the asset site a local address and switches it on
 * in reverse-proxy mode, which writes the proxy's config files under work.dir. Each test restores
 * what it changed in finally blocks, so later tests see the shipped rows.
 */
package com.callaria.coss.sitemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.coss.workflow.WorkflowConsoleTest;
import com.callaria.test.WebApp;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Sites and their access mapping groups through /itsm/sitemgr/siteAction, and the reverse proxy's files written when
 * a site is switched (DWR SiteService) in reverse-proxy mode.
 */
public class SiteJobsTest {
	/**
	 * This COSS entry goes into both saves, and its address appearing in two groups is what makes
	 * the second save fail.
	 */
	private static final String COSS = "{\"siteId\":\"COSS\",\"protocal\":\"http\",\"address\":\"10.9.9.1\",\"port\":\"9113\"}";

	/** the site list shows each site's stored status: switched off from the list, the report site shows 停用, on again 启用 */
	@Test
	public void theSiteListShowsEachSitesStatus() throws Exception {
		WebApp.signIn("admin", "admin");
		// ((?!</tr>).)* stops the match at the end of the report row, so the status cell found
		// belongs to that row.
		String row = "(?s).*<td>报表</td>((?!</tr>).)*<td>%s</td>.*";
		WorkflowConsoleTest.dwr("SiteService", "switchSiteStatus", "Report Management", "0");
		try {
			String sites = WebApp.get("/itsm/sitemgr/siteAction.action").body;
			assertTrue(sites, sites.matches(String.format(row, "停用")));
		} finally {
			// Switched back on in finally, so a failed check still leaves the site enabled.
			WorkflowConsoleTest.dwr("SiteService", "switchSiteStatus", "Report Management", "1");
		}
		assertTrue(WebApp.get("/itsm/sitemgr/siteAction.action").body.matches(String.format(row, "启用")));
	}

	@Test
	public void aMappingGroupIsSavedListedAndDeletedAndASwitchedSiteReachesTheProxy() throws Exception {
		WebApp.signIn("admin", "admin");
		String form = WebApp.get("/itsm/sitemgr/siteAction.action?command=siteGroupDefine").body;
		assertTrue(form, form.contains("集中运行管理平台") && form.contains("资产管理"));
		String saved = WebApp.post("/itsm/sitemgr/siteAction!saveSiteMappingGroup.action", "siteMappingGroupBean.name", "外网",
				"data", "[" + COSS + ",{\"siteId\":\"Asset Management\",\"protocal\":\"http\",\"address\":\"10.9.9.2\",\"port\":\"8080\"}]").body.trim();
		assertEquals("{success:true,data:'保存映射组所做修改成功！'}", saved);
		String again = WebApp.post("/itsm/sitemgr/siteAction!saveSiteMappingGroup.action", "siteMappingGroupBean.name", "另一组",
				"data", "[" + COSS + "]").body.trim();
		assertEquals("{failure:true,data:'集中运行管理平台地址重复配置！'}", again);
		String groups = WebApp.get("/itsm/sitemgr/siteAction.action?command=siteGroupListJson").body;
		assertTrue(groups, groups.contains("\"name\":\"外网\"") && groups.contains("\"address\":\"10.9.9.2\"") && !groups.contains("另一组"));
		// The pattern spans the whole body, so replaceFirst leaves only the captured id; if the
		// group were absent, the body would come back unchanged.
		String id = groups.replaceFirst("(?s).*\"id\":\"([^\"]+)\",\"name\":\"外网\".*", "$1");
		assertTrue(WebApp.get("/itsm/sitemgr/siteAction.action?command=siteGroupDefine&groupIds=" + id).body.contains("value=\"10.9.9.2\""));

		// the asset site gets its local address, and is switched on in reverse-proxy mode
		WebApp.post("/itsm/sitemgr/siteAction.action", "command", "update", "data", "[{\"id\":\"Asset Management\",\"name\":\"资产管理\","
				+ "\"protocal\":\"http\",\"address\":\"localhost\",\"context\":\"ioas\",\"localProtocal\":\"http\",\"localAddress\":\"10.9.9.3\",\"localPort\":\"8085\"}]");
		assertTrue(WebApp.get("/itsm/sitemgr/siteAction.action?command=taskJson").body.contains("\"localPort\":\"8085\""));
		File pubsite = new File(System.getProperty("work.dir"), "nginx/conf/server-pubsite.conf");
		File carrier = new File(System.getProperty("work.dir"), "nginx/conf/server-carrier.conf");
		// The property is set only around the switch and cleared in finally, so no other call runs
		// in reverse-proxy mode.
		System.setProperty("inReverseProxyMode", "true");
		try {
			WorkflowConsoleTest.dwr("SiteService", "switchSiteStatus", "Asset Management", "1");
		} finally {
			System.clearProperty("inReverseProxyMode");
			// as sitemgr.sql ships it, for the jump to a device
			WebApp.post("/itsm/sitemgr/siteAction.action", "command", "update", "data", "[{\"id\":\"Asset Management\",\"name\":\"资产管理\","
					+ "\"protocal\":\"http\",\"address\":\"localhost\",\"context\":\"ioas\",\"localProtocal\":\"http\",\"localAddress\":\"localhost\"}]");
		}
		String conf = FileUtils.readFileToString(pubsite);
		// The site's context is proxied to its local address and port, under /ioas/ in one file
		// and /webtopo/ in the other.
		assertTrue(conf, conf.contains("location /ioas/ {\n        proxy_pass http://10.9.9.3:8085/ioas/;"));
		conf = FileUtils.readFileToString(carrier);
		assertTrue(conf, conf.contains("location /webtopo/ {") && conf.contains("proxy_pass http://10.9.9.3:8085/ioas/;"));

		assertEquals("{success:true,data:'删除映射组成功！'}", WebApp.post("/itsm/sitemgr/siteAction!deleteSiteMappingGroup.action", "groupIds", id).body.trim());
		// After deletion the list no longer names the group.
		assertTrue(!WebApp.get("/itsm/sitemgr/siteAction.action?command=siteGroupListJson").body.contains("外网"));
	}
}

/*
 * Checks that the site address used for the device jump comes from the mapping group whose COSS
 * address matches the one the request arrived at. While a group named 本机 maps COSS at localhost to
 * an https asset address, the redirect goes there. Once it is deleted, the redirect falls back to
 * the site's own stored address. A deletion with no group ids is refused with a failure message.
 */
package com.callaria.coss.sitemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.test.WebApp;

import org.junit.Test;

/**
 * The access mapping groups' rules: the group whose COSS address the request came to gives a site's address (the jump to
 * a device follows it); a deletion without groups is refused.
 */
public class SiteRulesTest {

	@Test
	public void theGroupOfTheRequestsAddressGivesASitesAddress() throws Exception {
		WebApp.signIn("admin", "admin");
		assertEquals("{success:true,data:'保存映射组所做修改成功！'}", WebApp.post("/itsm/sitemgr/siteAction!saveSiteMappingGroup.action",
				"siteMappingGroupBean.name", "本机", "data", "[{\"siteId\":\"COSS\",\"protocal\":\"http\",\"address\":\"localhost\",\"port\":\"9113\"},"
						+ "{\"siteId\":\"Asset Management\",\"protocal\":\"https\",\"address\":\"10.9.8.7\",\"port\":\"8443\"}]").body.trim());
		String groups = WebApp.get("/itsm/sitemgr/siteAction.action?command=siteGroupListJson").body;
		// A pattern spanning the whole body leaves only the id of the 本机 group.
		String id = groups.replaceFirst("(?s).*\"id\":\"([^\"]+)\",\"name\":\"本机\".*", "$1");
		try {
			assertEquals("https://10.9.8.7:8443/ioas/device/deviceORAction.action?outerSys=NMS&outerId=r-8&operate=",
					WebApp.get("/itsm/device/deviceORAction.action?sysId=NMS&resId=r-8").location);
		} finally {
			// The group is deleted in finally so it never outlives the test, and the fallback
			// check below needs it gone.
			WebApp.post("/itsm/sitemgr/siteAction!deleteSiteMappingGroup.action", "groupIds", id);
		}
		assertEquals("http://localhost/ioas/device/deviceORAction.action?outerSys=NMS&outerId=r-8&operate=",
				WebApp.get("/itsm/device/deviceORAction.action?sysId=NMS&resId=r-8").location);
		assertEquals("{failure:true,data:'保存映射组所做修改失败！映射组对象为空'}",
				WebApp.post("/itsm/sitemgr/siteAction!deleteSiteMappingGroup.action").body.trim());
	}
}

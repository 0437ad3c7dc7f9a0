package com.callaria.ioas.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.test.WebApp;

import org.junit.Test;

/**
 * An outer system's jump to a device goes on to the active asset site ("Asset Management" in
 * coss_site), its address built for the host name the request came to.
 */
public class DeviceJumpTest {
	/**
	 * Signed in as admin, the jump answers with a redirect whose host is the request's, localhost
	 * here.
	 */
	@Test
	public void theJumpRedirectsToTheDeviceOnTheAssetSite() throws Exception {
		WebApp.signIn("admin", "admin");
		WebApp.Response page = WebApp.get("/itsm/device/deviceORAction.action?sysId=NMS&resId=r-7&operate=edit");
		assertEquals(302, page.status);
		assertEquals("http://localhost/ioas/device/deviceORAction.action?outerSys=NMS&outerId=r-7&operate=edit", page.location);

		WebApp.Response noOperation = WebApp.get("/itsm/device/deviceORAction.action?sysId=NMS&resId=r-7");
		// Without operate the redirect still carries the parameter, empty, at its end.
		assertTrue(noOperation.location, noOperation.location.endsWith("&operate="));
		WebApp.Response noResource = WebApp.get("/itsm/device/deviceORAction.action?sysId=NMS");
		// Without resId there is no redirect; the page says both parameters are needed.
		assertTrue(noResource.body, noResource.body.contains("参数sysId与resId皆不能为空!"));
	}
}

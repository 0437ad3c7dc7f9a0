package com.callaria.coss.portlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.test.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;

public class PortletJobsTest {
	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
	}

	static WebApp.Response ok(WebApp.Response r) {
		assertEquals(r.body, 200, r.status);
		return r;
	}

	@Test
	public void preferences() throws Exception {
		String view = ok(WebApp.get("/itsm/portal/preferencesTest")).body;
		System.out.println(view);
		String edit = ok(WebApp.get("/itsm/portal/preferencesTest?portal.mode=edit")).body;
		System.out.println(edit);
	}
}

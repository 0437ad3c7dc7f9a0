/*
 * Signs in to the running web app and fetches files under download. A text file comes back with
 * its bytes and MIME type, while a symbolic link pointing out of the web root and a missing file
 * both answer 404.
 */
package com.callaria.web.servlet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.callaria.test.WebApp;

public class BaseFileDownloadServletTest {

	@Test
	public void servesAFileUnderTheRootWithItsMimeTypeAndRefusesOneOutside() throws Exception {
		File webRoot = new File(System.getProperty("itil.root", "target/coss/webapps/itsm"));
		File dir = new File(webRoot, "download/manual");
		dir.mkdirs();
		Files.write(new File(dir, "readme.txt").toPath(), "使用说明".getBytes("UTF-8"));
		File outside = new File(webRoot, "download/jdbc.properties");
		// createSymbolicLink fails when the link already exists, so any link left by an earlier
		// run is removed first.
		outside.delete();
		Files.createSymbolicLink(outside.toPath(), new File(webRoot, "../../conf/jdbc.properties").getAbsoluteFile().toPath());

		WebApp.signIn("admin", "admin");
		WebApp.Response file = WebApp.get("/itsm/download/manual/readme.txt");
		assertEquals(200, file.status);
		assertEquals("text/plain;charset=UTF-8", file.contentType.replace(" ", ""));
		assertEquals("使用说明", file.body);

		assertEquals(404, WebApp.get("/itsm/download/jdbc.properties").status);
		assertEquals(404, WebApp.get("/itsm/download/manual/none.txt").status);
	}
}

/*
 * Writes three JSP pages under the itil.root folder and requests them through the signed-in web
 * app. Decorated output contains "itsm-page"; a page is left bare when the NoDeck parameter, a
 * nodeck meta tag or a nodeck body attribute is present.
 */
package com.callaria.itil.common.sitemesh.mapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.callaria.test.WebApp;

/** Sitemesh decorates every page except one that asks for "nodeck". */
public class ForbidDecoratorMapperTest {

	/**
	 * Creates missing folders and overwrites any earlier file, so reruns start from the same
	 * content.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void nodeckLeavesAPageUndecorated() throws Exception {
		File dir = new File(System.getProperty("itil.root"), "decktest");
		write(new File(dir, "plain.jsp"), "<%@ page contentType=\"text/html;charset=UTF-8\" %><html><head><title>p</title></head><body>plain</body></html>");
		write(new File(dir, "meta.jsp"), "<%@ page contentType=\"text/html;charset=UTF-8\" %><html><head><meta name=\"nodeck\" content=\"true\"/></head><body>meta</body></html>");
		write(new File(dir, "body.jsp"), "<%@ page contentType=\"text/html;charset=UTF-8\" %><html><head></head><body nodeck=\"true\">body</body></html>");
		WebApp.signIn("admin", "admin");
		// The plain page is decorated.
		assertTrue(WebApp.get("/itsm/decktest/plain.jsp").body.contains("itsm-page"));
		// The same page with NoDeck in the query string is not.
		assertFalse(WebApp.get("/itsm/decktest/plain.jsp?NoDeck").body.contains("itsm-page"));
		assertFalse(WebApp.get("/itsm/decktest/meta.jsp").body.contains("itsm-page"));
		assertFalse(WebApp.get("/itsm/decktest/body.jsp").body.contains("itsm-page"));
	}
}

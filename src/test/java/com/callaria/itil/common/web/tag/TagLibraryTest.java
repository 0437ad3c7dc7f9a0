/*
 * Writes a JSP page and three small assets under the directory named by the itil.root property,
 * signs in, fetches the page through the running web app and checks each custom tag's output
 * inside the decorator's wrapper. A scriptlet in the page puts a message holding an apostrophe and
 * a newline, and a JFreeChart pie dataset, into request attributes for the json and chart tags.
 * Last, the chart image URL found in the page is fetched twice: it is served once, then answers
 * 404.
 */
package com.callaria.itil.common.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.callaria.test.WebApp;

/** The tag library (WEB-INF/tlds/itil.tld) in a page the web app serves, decorated by Sitemesh. */
public class TagLibraryTest {

	/**
	 * Creates the test directory on first use and writes UTF-8, matching the charset the page
	 * declares, so the Chinese text comes back unchanged.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void aPageWithTheTagsRendersDecorated() throws Exception {
		// Files under itil.root are what the web app serves, so this directory answers as
		// /itsm/tagtest/.
		File dir = new File(System.getProperty("itil.root"), "tagtest");
		write(new File(dir, "a.js"), "var a = 1;");
		write(new File(dir, "a.css"), "p { color: red; }");
		write(new File(dir, "a.txt"), "纯文本");
		write(new File(dir, "tags.jsp"), "<%@ page contentType=\"text/html;charset=UTF-8\" %>\n"
				+ "<%@ taglib prefix=\"itil\" uri=\"/itil-tags\" %>\n"
				+ "<% request.setAttribute(\"msg\", \"it's\\nok\");"
				+ " org.jfree.data.general.DefaultPieDataset pie = new org.jfree.data.general.DefaultPieDataset();"
				+ " pie.setValue(\"open\", 3); request.setAttribute(\"pie\", pie); %>\n"
				+ "<html><head><title>标签</title></head><body>\n"
				+ "text=<itil:text name=\"itil.fileUpload.totalSize\"/>|<itil:text name=\"no.such.key\" defaults=\"无\"/>\n"
				+ "exist=<itil:textExist name=\"itil.system.runTime\">yes</itil:textExist><itil:textExist name=\"no.such.key\">no</itil:textExist>\n"
				+ "if=<itil:if test=\"1 == 1\" onTrue=\"T\" onFalse=\"F\"/>\n"
				+ "json=<itil:json value=\"#request.msg\" singleLine=\"true\"/>\n"
				+ "<itil:jsMerge dir=\"/tagtest/\" name=\"a.js\"/><itil:cssMerge dir=\"/tagtest/\" name=\"a.css\"/><itil:fileMerge dir=\"/tagtest/\" name=\"a.txt\"/>\n"
				+ "<form><itil:taskButton model=\"incident\"/></form>\n"
				+ "<itil:simpleChart id=\"pieChart\" dataset=\"pie\" type=\"PieChart\"/><itil:simpleChartImage chartId=\"pieChart\"/>\n"
				+ "</body></html>\n");

		WebApp.signIn("admin", "admin");
		WebApp.Response page = WebApp.get("/itsm/tagtest/tags.jsp");
		assertEquals(page.body, 200, page.status);
		String body = page.body;
		assertTrue(body, body.contains("<div class=\"itsm-page\">"));
		assertTrue(body, body.contains("<title>标签</title>"));
		// The first key comes from the text bundle; the missing second key falls back to the
		// defaults attribute.
		assertTrue(body, body.contains("text=20|无"));
		// The trailing newline shows the textExist tag for the missing key rendered nothing.
		assertTrue(body, body.contains("exist=yes\n"));
		assertTrue(body, body.contains("if=T"));
		// The apostrophe is escaped and the newline becomes its two-character escape, so the
		// message fits a script string.
		assertTrue(body, body.contains("json=it\\'s\\nok"));
		assertTrue(body, body.contains("<script type=\"text/javascript\">\n/*****") && body.contains("var a = 1;"));
		assertTrue(body, body.contains("<style type=\"text/css\">") && body.contains("p { color: red; }"));
		assertTrue(body, body.contains("纯文本"));
		assertTrue(body, body.contains("name=\"task.transition\""));
		assertTrue(body, body.contains("<map id=\"mappieChart\" name=\"mappieChart\">"));
		// the chart's image answers once as a PNG (DisplayChartServlet), then it is gone
		int src = body.indexOf("/itsm/servletDisplayChart?filename=");
		assertTrue(body, src > 0);
		// The image URL runs from its start to the closing quote of the attribute holding it.
		String url = body.substring(src, body.indexOf('"', src));
		WebApp.Response image = WebApp.get(url);
		assertEquals(200, image.status);
		assertEquals("image/png", image.contentType);
		// A PNG file's signature has the letters PNG at offsets 1 to 3, after one leading
		// non-ASCII byte.
		assertEquals("PNG", image.body.substring(1, 4));
		assertEquals(404, WebApp.get(url).status);
	}
}

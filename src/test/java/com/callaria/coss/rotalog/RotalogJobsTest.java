/*
 * Drives the rota log actions over HTTP as two users. The class setup starts the rota fixture and
 * adds carl, who later acts as a user without the right to write logs. The single test chains its
 * steps: the id found by the query is reused for remarks, the view and the self list, and the
 * Excel export filters on the same title, so every step relies on the save at the start. Signing
 * in as carl comes last, and the session stays as that user.
 */
package com.callaria.coss.rotalog;

import static com.callaria.itil.rota.RotaJobsTest.find;
import static com.callaria.itil.rota.RotaJobsTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.itil.rota.RotaJobsTest;
import com.callaria.test.WebApp;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rota log through the web app: a log written (a bad duty time brings its form back), found by its time and title,
 * answered by the shift leader, exported as an Excel file; one who may not write logs is refused.
 */
public class RotalogJobsTest {
	@BeforeClass
	public static void start() throws Exception {
		RotaJobsTest.start();
		// carl has no rights to write logs, which the refusal at the end of the test relies on.
		RotaJobsTest.user("u_carl", "carl", "卡尔");
	}

	@Test
	public void aLogIsWrittenFoundByTimeAndTitleAnsweredAndExported() throws Exception {
		WebApp.signIn("admin", "admin");
		assertTrue(ok(WebApp.get("/itsm/rotalog/rotalogAction.action?command=create")).contains("系统管理员"));
		// The content holds embedded quotes so that their escaping can be checked later in the
		// JSON and in the Excel cell.
		assertEquals("{\"success\":true,\"errors\":[]}", ok(WebApp.post("/itsm/rotalog/rotalogAction.action", "command", "save",
				"rotaLog.dutyTime", "2025-03-07 08:00:00", "rotaLog.title", "机房巡检", "rotaLog.content", "空调\"正常\"")).trim());

		// a duty time that isn't one: the form again, with its error
		String back = ok(WebApp.post("/itsm/rotalog/rotalogAction.action", "command", "save", "rotaLog.dutyTime", "abc", "rotaLog.title", "巡检"));
		// A duty time that cannot be converted brings the form back with the conversion message
		// and keeps the title that was typed.
		assertTrue(back, back.contains("Invalid field value for field") && back.contains("name=\"rotaLog.title\" value=\"巡检\""));

		// The range covers one whole day, and the title 巡检 still finds 机房巡检, so the title filter
		// matches part of a title.
		String found = ok(WebApp.post("/itsm/rotalog/rotalogAction.action", "command", "queryJson", "rotaLog.dutyTime", "2025-03-07 00:00:00",
				"rotaLog.dutyTimeEnd", "2025-03-08 00:00:00", "rotaLog.title", "巡检"));
		assertTrue(found, found.startsWith("{\"total\":1,"));
		assertTrue(found, found.contains("\"creator\":\"系统管理员\"") && found.contains("\"content\":\"空调\\\"正常\\\"\""));
		// The regex takes the first id in the JSON, and it belongs to the one log found.
		String id = find("\"id\":\"([^\"]+)\"", found);
		// A range that starts after the duty time finds nothing.
		assertTrue(ok(WebApp.post("/itsm/rotalog/rotalogAction.action", "command", "queryJson", "rotaLog.dutyTime", "2025-03-08 00:00:00"))
				.startsWith("{\"total\":0,"));
		assertTrue(ok(WebApp.get("/itsm/rotalog/rotalogAction.action?command=selfJson")).contains(id));

		ok(WebApp.post("/itsm/rotalog/rotalogAction.action", "command", "editRemark", "rotaLog.id", id, "rotaLog.remark", "已阅"));
		ok(WebApp.post("/itsm/rotalog/rotalogAction.action", "command", "addRemark", "rotaLog.id", id, "rotaLog.remark", "补充"));
		String view = ok(WebApp.get("/itsm/rotalog/rotalogAction.action?command=view&rotaLog.id=" + id));
		// Both remarks share one cell in the order they were added, editRemark then addRemark, and
		// each is prefixed by the writer and a time.
		assertTrue(view, view.matches("(?s).*<td class=\"remark\">系统管理员 于 [^<]* 批复：\t已阅系统管理员 于 [^<]* 批复：\t补充\t</td>.*"));

		WebApp.Response xls = WebApp.post("/itsm/rotalog/rotalogStatAction!exportExcelData.action", "exportFileName", "rotalog",
				"exportFileTitle", "值班日志统计", "rotaLog.title", "巡检");
		assertEquals("application/vnd.ms-excel", xls.contentType);
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls.bytes)).getSheet(0);
		Cell title = sheet.findCell("机房巡检");
		// Columns are located by their header text: the creator sits three columns left of the
		// title and the content one column right.
		assertEquals(title.getColumn(), sheet.findCell("标题").getColumn());
		assertTrue("the caption above", sheet.findCell("值班日志统计").getRow() < title.getRow());
		assertEquals("系统管理员", sheet.getCell(title.getColumn() - 3, title.getRow()).getContents());
		// The expected duty time is the same moment rendered by Date.toLocaleString, so it follows
		// the JVM's locale and time zone just as the export does.
		assertEquals("the duty time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2025-03-07 08:00:00").toLocaleString(),
				sheet.getCell(sheet.findCell("值班时间").getColumn(), title.getRow()).getContents());
		assertEquals("空调\"正常\"", sheet.getCell(title.getColumn() + 1, title.getRow()).getContents());

		WebApp.signIn("carl", "secret");
		// carl's save is refused in JSON, and his own list is empty because he has written
		// nothing.
		String refused = ok(WebApp.post("/itsm/rotalog/rotalogAction.action", "command", "save", "rotaLog.title", "无权"));
		assertTrue(refused, refused.contains("\"success\":false") && refused.contains("没有创建值班日志的权限"));
		assertTrue(ok(WebApp.get("/itsm/rotalog/rotalogAction.action?command=selfJson")).startsWith("{\"total\":0,"));
	}
}

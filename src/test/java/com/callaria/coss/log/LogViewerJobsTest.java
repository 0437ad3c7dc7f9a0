/*
 * Signs in as admin to the shared web app and writes two log entries: one through ItsmAuditLogger,
 * one through the log facade. It then calls the log viewer's actions over HTTP, checking the level
 * and module lists, listings filtered by level and module, an Excel export read back with jxl, and
 * a start-time filter posted the way the page posts it. Every message starts with the same prefix,
 * and the assertions match these exact messages, so entries left by other tests do not disturb
 * them.
 */
package com.callaria.coss.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.common.util.ModuleConstant;
import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacadeManager;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.LogType;
import com.callaria.test.WebApp;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

/**
 * The system log viewer, as the administrator (root domain): an audited event and a warning of another module, listed
 * by level and module, and exported.
 */
public class LogViewerJobsTest {

	@Test
	public void loggedEventsAreListedByLevelAndModuleAndExported() throws Exception {
		WebApp.signIn("admin", "admin");
		// Module 3: the module.id=3 listing below must hold this entry but not the warning.
		ItsmAuditLogger.getInstance().audit("日志查看测试：新增资源", 3, "admin");
		LogModule system = new LogModule();
		system.setCode(ModuleConstant.SYSTEMMANAGEMENT);
		// The logLevel=2 listing below must count exactly one entry, this one, so no other entry
		// at that level may exist yet.
		LogFacadeManager.getLogFacade().addLog(new Log("admin", new Date(), LogType.USER_OPERATION, LogLevel.WARN, system,
				"日志查看测试：磁盘将满", "rootDomain"));

		assertEquals(200, WebApp.get("/itsm/log/logAction.action").status);
		String levels = WebApp.get("/itsm/log/logAction!getLogLevels.action").body;
		assertTrue(levels, levels.startsWith("[{\"label\":\"全部级别\",\"value\":-1},{\"label\":\"调试\",\"value\":0}"));
		String modules = WebApp.get("/itsm/log/logAction!getLogModules.action").body;
		assertTrue(modules, modules.contains("\"id\":0") && modules.contains("\"id\":4,\"name\":\"系统管理\""));

		String warnings = WebApp.get("/itsm/log/logAction!getLogs.action?page.start=0&page.pageSize=10&jsonLog.logLevel=2").body;
		assertTrue(warnings, warnings.startsWith("{totalProperty:1,root:[") && warnings.contains("日志查看测试：磁盘将满"));
		// logLevel -1 matches the list's "all levels" entry, so only the module filters.
		String resources = WebApp.get("/itsm/log/logAction!getLogs.action?page.start=0&page.pageSize=10&jsonLog.logLevel=-1&jsonLog.module.id=3").body;
		assertTrue(resources, resources.contains("日志查看测试：新增资源") && !resources.contains("磁盘将满"));

		// The export pages with jsonLog.start and jsonLog.limit, not page.start as the listings
		// do.
		WebApp.Response xls = WebApp.get("/itsm/log/logAction!exportExcelData.action?jsonLog.start=1&jsonLog.limit=100&jsonLog.logLevel=2"
				+ "&jsonLog.exportFileName=logs&jsonLog.exportFileTitle=warnings");
		assertEquals("application/vnd.ms-excel", xls.contentType);
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(xls.bytes)).getSheet(0);
		// Looks up the column by its header cell and the row by the message cell, so the check
		// does not depend on column order.
		assertEquals("警告", sheet.getCell(sheet.findCell("日志级别").getColumn(), sheet.findCell("日志查看测试：磁盘将满").getRow()).getContents());
		assertTrue(sheet.findCell("日志查看测试：新增资源") == null);
		assertTrue(sheet.findCell("版权所有 © 保留一切权利") != null);
	}

	@Test
	public void aStartTimeWithTheEndTimeLeftEmptyListsOnlyTheLaterLogs() throws Exception {
		WebApp.signIn("admin", "admin");
		ItsmAuditLogger.getInstance().audit("日志查看测试：较早的事件", 3, "admin");
		// The start time below is cut to whole seconds; sleeping 1.1 s keeps it after the earlier
		// event. For example, an event at 10:00:00.900 gives a start of 10:00:02 or later.
		Thread.sleep(1100);
		String from = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		ItsmAuditLogger.getInstance().audit("日志查看测试：较晚的事件", 3, "admin");

		// the query form as the page renders it, with only the start time filled in
		String logs = WebApp.post("/itsm/log/logAction!getLogs.action", "jsonLog.logLevel", "-1", "jsonLog.module.id", "0",
				"jsonLog.startTime", from, "jsonLog.endTime", "", "page.start", "0", "page.pageSize", "20").body;
		assertTrue(logs, logs.contains("日志查看测试：较晚的事件") && !logs.contains("日志查看测试：较早的事件"));
	}
}

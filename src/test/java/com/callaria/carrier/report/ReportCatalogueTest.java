/*
 * Signs in as admin, deletes everything except hidden entries from the itil reportlet folder,
 * binds the root domain and the admin user to AppContextMgr, then creates four .cpt files in
 * nested folders plus one readme.txt. Both tests read that folder through the static ReportLogic
 * and the FileBaseReportProvider singleton: folders become report groups, files become reports,
 * and each synced entry gets an ACM resource. The first test deletes one subfolder from the shared
 * tree; unbind clears the AppContextMgr bindings and the filename-regex property.
 */
package com.callaria.carrier.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.callaria.carrier.report.entity.Report;
import com.callaria.carrier.report.entity.ReportGroup;
import com.callaria.carrier.report.logic.ReportLogic;
import com.callaria.carrier.report.logic.ReportLogicManager;
import com.callaria.carrier.report.logic.impl.FileBaseReportProvider;
import com.callaria.coss.user.acm.ResServiceProvider;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

/**
 * The reportlet files under the install root's report/webapps/WebReport/WEB-INF/reportlets/itil, synced into
 * itsm_report and ACM (resource class itsm_report) by FileBaseReportProvider, as the administrator in the root domain.
 */
public class ReportCatalogueTest {
	private static File root;
	private static ReportLogic logic;
	private static FileBaseReportProvider provider = FileBaseReportProvider.getInstance();

	/**
	 * Creates any missing parent folders; the assertion fails if the file already exists, because
	 * createNewFile returns false in that case.
	 */
	private static void place(String path) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
	}

	/**
	 * Deletes depth first, because File.delete removes only empty directories; listFiles returns
	 * null for a plain file, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		// Resolved relative to the itil.root system property. That folder must already exist, or
		// listFiles below returns null.
		root = new File(System.getProperty("itil.root") + "/../../report/webapps/WebReport/WEB-INF/reportlets/itil");
		for (File f : root.listFiles())
			if (!f.isHidden())
				delete(f);
		logic = ReportLogicManager.getInstance().getReportLogic();
		AppContextMgr.setCurrentDomainId("rootDomain");
		AppContextMgr.setCurrentUser(UserServiceProvider.getInstance().getUserFacade().getUserById("id_admin"));
		place("1-运维/2-事件统计.cpt");
		place("1-运维/1-问题统计!view.cpt");
		place("1-运维/3-明细/工单.cpt");
		place("汇总.cpt");
		place("readme.txt");
	}

	@AfterClass
	public static void unbind() {
		AppContextMgr.setCurrentUser(null);
		AppContextMgr.setCurrentDomainId(null);
		// Also cleared here, so a failure in fileNameRules before its own clear cannot leave a
		// filter behind.
		System.clearProperty("carrier.report.filenameRegex");
	}

	private static List<String> names(List<Report> reports) {
		List<String> names = new ArrayList<String>();
		for (Report r : reports)
			names.add(r.getName());
		return names;
	}

	/**
	 * Queries with only the filename set to a folder path and returns the report names in the
	 * order ReportLogic gives them.
	 */
	private static List<String> level(String path) {
		Report cond = new Report();
		cond.setFilename(path);
		return names(logic.queryReports(cond));
	}

	/**
	 * Maps a catalogue path to its report id, then to the id of the ACM resource instance of class
	 * itsm_report that has that id as its business id.
	 */
	private static long resourceId(String path) {
		return ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId("itsm_report", logic.getReportByPath(path).getId()).getId();
	}

	@Test
	public void placedFilesAreListedInTheirGroupsAndFoundByName() throws Exception {
		// the top domain syncs the folder; the licence refuses "Report Management", so no report is shown
		assertTrue(provider.getPermissionReports("root").isEmpty());
		assertEquals("", provider.getReportTreeData("root", 0));
		// The numeric prefix and the extension are cut from names, so 1-运维 is shown as 运维 and
		// readme.txt as readme.
		assertEquals("[运维, readme, 汇总]", level("/").toString());
		// The prefixes 1, 2 and 3 set this order; the "!view" part of 1-问题统计!view.cpt is dropped
		// from its name.
		assertEquals("[问题统计, 事件统计, 明细]", level("/1-运维/").toString());
		assertEquals("[工单]", level("/1-运维/3-明细/").toString());
		Report report = logic.getReportByPath("/1-运维/2-事件统计.cpt");
		assertEquals("事件统计", report.getName());
		// A report's parent id is the ACM resource id of its folder's group, not the group's
		// catalogue id.
		assertEquals(resourceId("/1-运维"), report.getParentId());
		assertEquals(resourceId("/1-运维/3-明细"), logic.getReportByPath("/1-运维/3-明细/工单.cpt").getParentId());

		// a group whose folder is gone leaves the catalogue and ACM with all below it
		String gone = logic.getReportByPath("/1-运维/3-明细/工单.cpt").getId();
		delete(new File(root, "1-运维/3-明细"));
		// Re-syncing the parent group is what finds the deleted subfolder missing; it removes the
		// group and the 工单 report from both the catalogue and ACM.
		provider.addReportFile("/1-运维");
		assertEquals("[问题统计, 事件统计]", level("/1-运维/").toString());
		assertNull(logic.getReportById(gone));
		assertNull(ResServiceProvider.getInstance().getResFacade().getResourceInstanceByBizId("itsm_report", gone));
		assertNotNull(logic.getReportByPath("/1-运维/2-事件统计.cpt"));
	}

	/** the number before "-" orders, the extension and an "!" operation are cut; carrier.report.filenameRegex filters whole names */
	@Test
	public void fileNameRules() {
		ReportGroup ops = new ReportGroup();
		ops.setPath("/1-运维");
		List<Report> reports = provider.getReports(ops);
		// Lists only files directly in the group, so 3-明细 is not counted: the two .cpt files give
		// 2.
		assertEquals(2, reports.size());
		for (Report r : reports)
			if (r.getFilename().equals("/1-运维/1-问题统计!view.cpt"))
				assertEquals("问题统计", r.getName());
		ReportGroup top = new ReportGroup();
		assertEquals("/1-运维", provider.getSubReportGroups(top).get(0).getPath());
		assertEquals(2, provider.getReports(top).size());
		System.setProperty("carrier.report.filenameRegex", ".*\\.cpt");
		// The regex must match the whole file name: ".*\.cpt" keeps 汇总.cpt and drops readme.txt,
		// while a bare "cpt" matches no complete name.
		assertEquals("[汇总]", names(provider.getReports(top)).toString());
		System.setProperty("carrier.report.filenameRegex", "cpt");
		assertTrue(provider.getReports(top).isEmpty());
		System.clearProperty("carrier.report.filenameRegex");
		// A path that climbs out of the report root with ".." is refused with
		// IllegalArgumentException.
		ops.setPath("/1-运维/../..");
		try {
			provider.getReports(ops);
			fail("a path out of the report root");
		} catch (IllegalArgumentException e) {
		}
	}
}

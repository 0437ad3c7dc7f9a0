/*
 * Checks VersionManagerImpl's ordering of dotted version numbers and its update of a database from
 * a script split by "-- @version" markers. Each test gets a fresh in-memory H2 database in Oracle
 * mode holding only an empty SYS_VERSION table. olderWarehouse adds the state of an install at
 * 6.0.2, and manager writes the script to a temporary file and builds the manager over the test's
 * connection. steps() reads the value that the 6.0.9 and 6.0.10 sections build up, so its text
 * shows which sections ran and in what order.
 */
package com.callaria.module.version.logic.enhanced;

import static com.callaria.module.version.logic.enhanced.VersionManagerImpl.compareVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import org.springframework.core.io.FileSystemResource;

import com.callaria.coss.database.config.dao.DWVersionDao;
import com.callaria.module.version.entity.ConfigParameter;
import com.callaria.module.version.logic.VersionManager;

/**
 * The version ordering of the schema versioning, over the data warehouse's version records
 * (DWVersionDao, table SYS_VERSION, id dw) and a script like its etl/sql/all script.sql: a new
 * warehouse runs the whole script, an older one only the newer versions, lowest first, each recorded
 * as it completes.
 */
public class VersionManagerImplTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Opened before and closed after each test.
	 */
	private Connection conn;

	/** the versions stand out of order in the file: 6.0.10 needs the row that 6.0.9 inserts */
	private static final String SCRIPT = "-- @version 6.0.2 2012-07-12\n"
			+ "create table etl_config (config_key varchar2(100) primary key, config_value varchar2(1000));\n"
			+ "-- @version 6.0.10 2013-01-01\n"
			+ "update etl_config set config_value = config_value || ',6.0.10' where config_key = 'steps';\n"
			+ "-- @version 6.0.9 2012-12-01\n"
			+ "insert into etl_config values ('steps', '6.0.9;');\n";

	@Before
	public void database() throws Exception {
		// The nanoTime in the name gives each test a separate database.
		conn = DriverManager.getConnection("jdbc:h2:mem:" + System.nanoTime() + ";MODE=Oracle", "dw", "dw");
		conn.createStatement().execute("create table SYS_VERSION (ID VARCHAR2(36) primary key, VERSION_NUM VARCHAR2(16) not null, BUILD_DATE DATE)");
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	@Test
	public void versionsCompareByNumberThenByBuildDate() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Parts compare as numbers, so 10 beats 9 and 6.1 beats 6.0.99. Missing parts count as
		// zero, so 6.0 equals 6.0.0, and null sorts below any version.
		assertTrue(compareVersion("6.0.10", "6.0.9") > 0);
		assertTrue(compareVersion("6.1", "6.0.99") > 0);
		assertEquals(0, compareVersion("6.0", "6.0.0"));
		assertTrue(compareVersion(null, "6.0.2") < 0);
		// With equal numbers the build date decides, the earlier one being lower, and a null date
		// is lower than any date.
		assertTrue(compareVersion("6.0.2", day.parse("2012-07-12"), "6.0.2", day.parse("2012-08-01")) < 0);
		assertTrue(compareVersion("6.0.2", null, "6.0.2", day.parse("2012-07-12")) < 0);
	}

	@Test
	public void aNewWarehouseRunsTheWholeScriptInVersionOrder() throws Exception {
		VersionManager vm = manager(SCRIPT);
		// An empty SYS_VERSION means init is needed. smartUpdate then runs all three sections in
		// version order: 6.0.2, 6.0.9, 6.0.10.
		assertTrue(vm.isNeedInit());
		vm.smartUpdate();
		assertFalse(vm.isNeedInit());
		assertFalse(vm.isNeedUpdate());
		// Only 6.0.9 before 6.0.10 gives this text. In file order the update would find no row
		// yet, and the value would be just "6.0.9;".
		assertEquals("6.0.9;,6.0.10", steps());
		// The record holds the highest version, dated by its marker.
		assertEquals("6.0.10", vm.getDBVersionNum());
		assertEquals("2013-01-01", new SimpleDateFormat("yyyy-MM-dd").format(vm.getDBBuildDate()));
	}

	@Test
	public void anOlderWarehouseRunsOnlyTheNewerVersions() throws Exception {
		// etl_config already exists, so rerunning 6.0.2's create would fail; the test expects only
		// 6.0.9 and 6.0.10 to run.
		olderWarehouse();
		VersionManager vm = manager(SCRIPT);
		assertFalse(vm.isNeedInit());
		assertEquals("6.0.2", vm.getDBVersionNum());
		assertTrue(vm.isNeedUpdate());
		vm.smartUpdate();
		assertEquals("6.0.9;,6.0.10", steps());
		assertEquals("6.0.10", vm.getDBVersionNum());
		assertFalse(vm.isNeedUpdate());
	}

	@Test
	public void aFailingVersionStopsTheUpdateAfterTheLastOneCompleted() throws Exception {
		olderWarehouse();
		// Breaks only the 6.0.10 update, by naming a column that doesn't exist.
		VersionManager vm = manager(SCRIPT.replace("where config_key", "where no_such_column"));
		try {
			vm.smartUpdate();
			fail("the failing statement of 6.0.10 should stop the update");
		} catch (Exception e) {
			// H2 reports unquoted identifiers in upper case, hence the upper-case name.
			assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_COLUMN"));
		}
		// 6.0.9 completed and was recorded before 6.0.10 failed, so the stored version stops there
		// and an update is still needed.
		assertEquals("6.0.9", vm.getDBVersionNum());
		assertTrue(vm.isNeedUpdate());
	}

	private void olderWarehouse() throws Exception {
		conn.createStatement().execute("create table etl_config (config_key varchar2(100), config_value varchar2(1000))");
		// Marks the database as being at 6.0.2 under the id dw, the same id that manager passes in
		// ConfigParameter.
		conn.createStatement().execute("insert into sys_version values ('dw', '6.0.2', date '2012-07-12')");
	}

	private VersionManager manager(String script) throws Exception {
		File file = folder.newFile("all script.sql");
		Files.write(file.toPath(), script.getBytes("UTF-8"));
		// The manager gets the id dw, a DAO on this test's connection, and the script file.
		return new VersionManagerImpl(new ConfigParameter("dw"), new DWVersionDao(conn), new FileSystemResource(file));
	}

	private String steps() throws Exception {
		// The test fails here if the steps row is missing.
		ResultSet rs = conn.createStatement().executeQuery("select config_value from etl_config where config_key = 'steps'");
		assertTrue(rs.next());
		return rs.getString(1);
	}
}

/*
 * Runs the case-sensitivity upgrader as its own program in a temporary install root. The H2
 * database there is built from the shipped setup.sql plus a table with a primary key, a unique key
 * and a plain index. A query on the Oracle-style dictionary views first checks that H2 reports
 * those three indexes the way the upgrader reads them. Three runs follow in order: to insensitive,
 * to insensitive again, and back to sensitive. The stored parameter and the printed log show each
 * switch, and the repeated one prints no start line.
 */
package com.callaria.coss.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.Test;

import com.callaria.test.ProgramRun;

/** The upgrader's main in an install root of its own, on an H2 database made by the shipped setup.sql. */
public class OracleCaseSenstiveUpgraderTest {

	private static Connection open(File root) throws SQLException {
		// Every helper reopens the same file database; MODE=Oracle gives it the Oracle dialect and
		// dictionary views that setup.sql and the upgrader use.
		return DriverManager.getConnection("jdbc:h2:" + root + "/data/coss;MODE=Oracle", "coss", "coss");
	}

	private static String query(File root, String sql) throws SQLException {
		Connection con = open(root);
		try {
			ResultSet rs = con.createStatement().executeQuery(sql);
			// Returns the first column of the first row, or null when there are no rows, and
			// closes the connection either way.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			con.close();
		}
	}

	private static String upgrade(File root, String caseSenstive) throws Exception {
		// The install root serves as both working folder and work.dir, and the wanted sensitivity
		// is passed as a JVM property.
		ProgramRun run = ProgramRun.run(root, null,
				Arrays.asList("-Dwork.dir=" + root, "-Doracle.case.senstive=" + caseSenstive),
				OracleCaseSenstiveUpgrader.class);
		// A nonzero exit fails with the program's whole output as the message.
		assertEquals(run.output, 0, run.exitValue);
		return run.output;
	}

	@Test
	public void theUpgraderRecordsEachChangeOfCaseSensitivityAndKeepsTheKeys() throws Exception {
		File root = Files.createTempDirectory("coss").toFile();
		new File(root, "conf").mkdirs();
		Files.copy(new File("target/coss/conf/jdbc.properties").toPath(), new File(root, "conf/jdbc.properties").toPath());
		Connection con = open(root);
		con.createStatement().execute("runscript from 'target/coss/webapps/itsm/WEB-INF/database/setup.sql'");
		con.createStatement().execute("create table ci_test (id varchar2(10) primary key, code varchar2(10), "
				+ "name varchar2(20), constraint uk_ci_test unique (code))");
		con.createStatement().execute("create index idx_ci_test_name on ci_test (name)");
		ResultSet rs = con.createStatement().executeQuery("select i.uniqueness, c.constraint_type, "
				+ "(select count(*) from user_ind_columns col where col.index_name = i.index_name) from user_indexes i "
				+ "left join user_constraints c on c.constraint_name = i.index_name where i.table_name = 'CI_TEST' "
				+ "and i.table_owner = (select user from dual) order by i.uniqueness, c.constraint_type");
		StringBuilder indexes = new StringBuilder();
		while (rs.next())
			indexes.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(';');
		// Rows are sorted by uniqueness and then by constraint type, so the plain index comes
		// first with no constraint (null); each index covers one column.
		assertEquals("the dictionary views", "NONUNIQUE null 1;UNIQUE P 1;UNIQUE U 1;", indexes.toString());
		con.close();

		String out = upgrade(root, "false");
		assertTrue(out, out.contains("开始 修改coss数据库大小写不敏感"));
		assertEquals("false", query(root, "select param_value from coss_param where param_key = 'oracleCaseSenstive'"));
		// The temporary table is gone once the run ends.
		assertEquals("0", query(root, "select count(*) from information_schema.tables where table_name = 'TEMP_INDEX_CI'"));
		// H2 has no linguistic (function-based) indexes: none is made and none recorded; the keys stay
		assertEquals("0", query(root, "select count(*) from linguesticIndex"));
		// The primary and unique constraints both survive the switch.
		assertEquals("2", query(root, "select count(*) from user_constraints where table_name = 'CI_TEST'"));

		out = upgrade(root, "false");
		// When the stored value already matches, the run prints no start line.
		assertFalse("already case-insensitive: " + out, out.contains("开始 修改"));

		out = upgrade(root, "true");
		assertTrue(out, out.contains("结束 修改coss数据库大小写敏感"));
		assertEquals("true", query(root, "select param_value from coss_param where param_key = 'oracleCaseSenstive'"));
	}
}

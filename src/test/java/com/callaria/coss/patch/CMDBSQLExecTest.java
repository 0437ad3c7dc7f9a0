/*
 * Tests the CMDB SQL patch runner end to end. It builds a temporary install root with
 * conf/jdbc.properties and an H2 database, and seeds ci_patch. It then writes a script that mixes
 * a comment, a quoted semicolon, a failing statement and a #-include of a file under
 * WEB-INF/database. It runs CMDBSQLExec through ProgramRun and checks the exit value, the printed
 * messages and the rows left.
 */
package com.callaria.coss.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Test;

import com.callaria.coss.patch.coredb2.CMDBSQLExec;
import com.callaria.test.ProgramRun;

/** The CMDB model upgrade by its main, on the database of an install root's conf/jdbc.properties. */
public class CMDBSQLExecTest {

	private static Connection open(File root) throws Exception {
		// The test's own connection to the H2 database under the root's data/coss.
		return DriverManager.getConnection("jdbc:h2:" + root + "/data/coss;MODE=Oracle", "coss", "coss");
	}

	@Test
	public void theScriptGivenRunsWithItsImportsAndGoesOnPastAFailedStatement() throws Exception {
		File root = Files.createTempDirectory("coss").toFile();
		File database = new File(root, "webapps/itsm/WEB-INF/database");
		database.mkdirs();
		new File(root, "conf").mkdirs();
		Files.copy(new File("target/coss/conf/jdbc.properties").toPath(), new File(root, "conf/jdbc.properties").toPath());
		Connection con = open(root);
		con.createStatement().execute("create table ci_patch (id number(5) primary key, name varchar2(20))");
		// Row 3 exists only so that the included ci_more.sql's delete shows the include ran.
		con.createStatement().execute("insert into ci_patch values (1, 'host'), (3, 'gone')");
		con.close();
		File script = new File(root, "patch.sql");
		Files.write(script.toPath(), ("-- the CMDB model patch\nupdate ci_patch set name = 'server; rack' where id = 1;\n"
				+ "update no_such_table set name = 'x';\n#ci_more.sql\ninsert into ci_patch (id, name) values (2, 'switch');\n")
				.getBytes("UTF-8"));
		Files.write(new File(database, "ci_more.sql").toPath(), "delete from ci_patch where id = 3;\n".getBytes("UTF-8"));

		ProgramRun run = ProgramRun.run(root, null, Arrays.asList("-Dcoss.path=" + root), CMDBSQLExec.class,
				script.getPath());

		// Exit value 0 even though one statement fails.
		assertEquals(run.output, 0, run.exitValue);
		assertTrue(run.output, run.output.contains("CMDB模型升级：<警告> 语句执行失败"));
		assertTrue(run.output, run.output.contains("[CMDB SQL]执行完成"));
		con = open(root);
		ResultSet rs = con.createStatement().executeQuery("select id || ':' || name from ci_patch order by id");
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			rows.append(rs.getString(1)).append(';');
		con.close();
		// Row 1 renamed with its quoted semicolon intact, row 2 inserted after the failure, row 3
		// deleted by the include.
		assertEquals("1:server; rack;2:switch;", rows.toString());
	}
}

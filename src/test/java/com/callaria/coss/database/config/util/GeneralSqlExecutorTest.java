/*
 * Writes a two-statement script in GBK, runs it through GeneralSqlExecutor against an in-memory H2
 * database in Oracle mode, and checks that a quote doubled inside a literal is stored as a single
 * quote.
 */
package com.callaria.coss.database.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/** A GBK script run one statement at a time. */
public class GeneralSqlExecutorTest {

	@Test
	public void theValuesOfAScriptAreStoredAsWritten() throws Exception {
		File script = File.createTempFile("init", ".sql");
		script.deleteOnExit();
		Files.write(script.toPath(), "create table person (name varchar2(20));\ninsert into person values ('O''Brien');\n"
				.getBytes("GBK"));
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:generalSql;MODE=Oracle", "sa", "")) {
			// The executor's output goes to a buffer that is never read; the test needs true back.
			assertTrue(GeneralSqlExecutor.execute(conn.createStatement(), script, new PrintStream(new ByteArrayOutputStream())));
			ResultSet rs = conn.createStatement().executeQuery("select name from person");
			assertTrue(rs.next());
			// The literal 'O''Brien' in the script must come back as O'Brien.
			assertEquals("O'Brien", rs.getString(1));
		}
	}
}

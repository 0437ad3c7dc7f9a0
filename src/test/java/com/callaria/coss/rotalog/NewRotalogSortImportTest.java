/*
 * Runs the duty-log migration as a separate program against two H2 files in a fresh temporary
 * install root, then reads back what it wrote. The old database (coss2) gets fault_user and
 * fault_rotalog rows. The new one (coss) is built from the shipped acm and rotalog scripts plus
 * one user whose name matches a watcher. ProgramRun starts the migration's main in the tool
 * folder, so the conf/jdbc.properties copied there beforehand is the configuration it reads.
 */
package com.callaria.coss.rotalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import org.junit.Test;

import com.callaria.test.ProgramRun;

/** The old duty logs moved into the rota log by the one-off migration's main, run from its folder of an install root. */
public class NewRotalogSortImportTest {

	@Test
	public void theOldDutyLogsAreMovedWithTheirWatchersMatchedByName() throws Exception {
		File root = Files.createTempDirectory("coss").toFile();
		File tool = new File(root, "rotaLog_data-transport");
		// The conf folder and its jdbc.properties must be in place before the run, because the
		// program reads its connection settings from there.
		new File(tool, "conf").mkdirs();
		Files.copy(new File("target/coss/rotaLog_data-transport/conf/jdbc.properties").toPath(),
				new File(tool, "conf/jdbc.properties").toPath());
		Connection old = DriverManager.getConnection("jdbc:h2:" + root + "/data/coss2;MODE=Oracle", "coss", "coss");
		Statement s = old.createStatement();
		s.execute("create table fault_user (user_id number(10), name varchar2(50), is_delete number(1))");
		// Three watchers, one per case checked at the end: 李四 is live and has a same-named user,
		// 王五 is flagged deleted, and 赵六 is live with no matching user.
		s.execute("insert into fault_user values (1, '李四', 0), (2, '王五', 1), (3, '赵六', 0)");
		s.execute("create table fault_rotalog (id number(10), duty_user_id number(10), create_time date, content varchar2(400), head_remark varchar2(400))");
		// Each row ends its text differently, with \r\n, a bare \n or a bare \r, so the expected
		// output can show which endings the migration removes.
		s.execute("insert into fault_rotalog values (1, 1, timestamp '2009-03-01 08:00:00', '机房巡检\r\n一切正常', '已阅\n'),"
				+ " (2, 2, timestamp '2009-03-02 08:00:00', '交接', null), (3, 3, timestamp '2009-03-03 08:00:00', '停电\r', null)");
		old.close();
		Connection con = DriverManager.getConnection("jdbc:h2:" + root + "/data/coss;MODE=Oracle", "coss", "coss");
		for (String script : new String[] { "acm.sql", "rotalog.sql" })
			con.createStatement().execute("runscript from 'target/coss/webapps/itsm/WEB-INF/database/" + script + "' charset 'UTF-8'");
		// This is the only acm_user row, so only 李四's log can keep a real creator id.
		con.createStatement().execute("insert into acm_user (id, account, name, status) values ('u_li', 'li', '李四', 0)");
		con.close();

		// Runs with no extra JVM options.
		ProgramRun run = ProgramRun.run(tool, null, Collections.<String> emptyList(), NewRotalogSortImport.class);

		assertTrue(run.output, run.output.contains("成功导入数据"));
		con = DriverManager.getConnection("jdbc:h2:" + root + "/data/coss;MODE=Oracle", "coss", "coss");
		ResultSet rs = con.createStatement().executeQuery("select creator, to_char(createtime, 'yyyy-mm-dd hh24:mi'), "
				+ "to_char(dutytime, 'dd'), title, content, remark from itil_rotalog order by createtime");
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			for (int i = 1; i <= 6; i++)
				rows.append(rs.getString(i)).append(i < 6 ? "|" : ";");
		con.close();
		// a deleted watcher, and one with no user of that name, fall back to id_admin; line breaks go where there is a \n
		assertEquals("u_li|2009-03-01 08:00|01|值班日志|机房巡检一切正常|已阅;id_admin|2009-03-02 08:00|02|值班日志|交接|null;"
				+ "id_admin|2009-03-03 08:00|03|值班日志|停电\r|null;", rows.toString());
	}
}

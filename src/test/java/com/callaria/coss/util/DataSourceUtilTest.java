/*
 * Runs the upgrader's DataSourceUtil entry point with standard output captured and checks its
 * first printed line. It then points conf/jdbc.properties at two hosts, opens a connection through
 * this package's DataSourceUtil, reads the administrator's account and puts the shipped file back.
 */
package com.callaria.coss.util;

import static org.junit.Assert.assertEquals;

import com.callaria.test.WebApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/** The jdbc:oracle:thin: URLs that the program builds from conf/jdbc.properties reach the web app's database. */
public class DataSourceUtilTest {

	@Test
	public void theUpgraderCheckConnectsAndTwoHostsGiveTheDescriptionForm() throws Exception {
		WebApp.start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush and UTF-8 let the captured bytes be decoded once main returns, and the finally
		// restores System.out even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			com.callaria.upgrader.DataSourceUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("no connection is null", "false", printed.toString("UTF-8").split("\\R")[0]);

		File conf = new File(System.getProperty("work.dir"), "conf/jdbc.properties");
		byte[] shipped = Files.readAllBytes(conf.toPath());
		Files.write(conf.toPath(), new String(shipped, "UTF-8").replace("jdbc.database.ip=localhost", "jdbc.database.ip=db1;db2").getBytes("UTF-8"));
		Connection con = DataSourceUtil.getConnection();
		try {
			ResultSet rs = con.createStatement().executeQuery("select account from acm_user where id = 'id_admin'");
			rs.next();
			assertEquals("admin", rs.getString(1));
		} finally {
			DataSourceUtil.closeConnection(con);
			// Written back after the connection closes, even when an assertion fails, so later
			// tests read the shipped settings.
			Files.write(conf.toPath(), shipped);
		}
	}
}

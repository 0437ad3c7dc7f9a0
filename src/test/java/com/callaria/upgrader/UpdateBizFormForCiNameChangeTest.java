/*
 * Builds a temporary install root that holds a copy of the shipped jdbc.properties and an H2 file
 * database in Oracle mode, and stores three form models in the form encoding. It then runs
 * UpdateBizFormForCiNameChange's main in that root and decodes what the migration left. Only the
 * change and incident forms get the new label; the knowledge-base form keeps the old one.
 */
package com.callaria.upgrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import com.callaria.test.ProgramRun;

/** The forms' "资源" renamed "配置项" by the migration's main, on the database of an install root's conf/jdbc.properties. */
public class UpdateBizFormForCiNameChangeTest {

	/** a form model as the form DAO stores it: padded to 2001 characters, Base64 of its GBK bytes */
	private static String encoded(String xml) throws Exception {
		// For example, a model of 60 characters gains 1941 spaces to reach 2001 before its GBK
		// bytes are Base64-encoded; the check below trims the spaces off again.
		return new String(Base64.encodeBase64(StringUtils.rightPad(xml, 2001).getBytes("GBK")), "GBK");
	}

	@Test
	public void theChangeAndIncidentFormsNameConfigurationItems() throws Exception {
		File root = Files.createTempDirectory("coss").toFile();
		new File(root, "conf").mkdirs();
		Files.copy(new File("target/coss/conf/jdbc.properties").toPath(), new File(root, "conf/jdbc.properties").toPath());
		String url = "jdbc:h2:" + root + "/data/coss;MODE=Oracle";
		Connection con = DriverManager.getConnection(url, "coss", "coss");
		// The form table's schema comes from the shipped script, so it must run before the rows
		// are inserted.
		con.createStatement().execute("runscript from 'target/coss/webapps/itsm/WEB-INF/database/dynabiz.sql' charset 'UTF-8'");
		PreparedStatement ps = con.prepareStatement("insert into dynabiz_bizform (id, formmodel) values (?, ?)");
		for (String form : new String[] { "change_form", "incident_form", "kb_create_form" }) {
			ps.setString(1, form);
			ps.setString(2, encoded("<form><field label=\"关联资源\"/><field label=\"资源类型\"/></form>"));
			ps.executeUpdate();
		}
		// An embedded H2 file database is locked by the process that has it open, so this
		// connection closes before the migration's process opens the same file.
		con.close();

		// work.dir names the temporary root, whose conf folder holds the copied jdbc.properties.
		ProgramRun run = ProgramRun.run(root, null, Arrays.asList("-Dwork.dir=" + root), UpdateBizFormForCiNameChange.class);

		assertEquals(run.output, 0, run.exitValue);
		con = DriverManager.getConnection(url, "coss", "coss");
		// Ordering by id lists the rows as the expected string does: change_form, incident_form,
		// kb_create_form.
		ResultSet rs = con.createStatement().executeQuery("select id, formmodel from dynabiz_bizform order by id");
		StringBuilder forms = new StringBuilder();
		// Each model is decoded from Base64 back through GBK, and trim drops the padding that
		// encoded() added.
		while (rs.next())
			forms.append(rs.getString(1)).append('=').append(new String(Base64.decodeBase64(rs.getString(2).getBytes("GBK")), "GBK").trim()).append(';');
		con.close();
		assertEquals("change_form=<form><field label=\"关联配置项\"/><field label=\"配置项类型\"/></form>;"
				+ "incident_form=<form><field label=\"关联配置项\"/><field label=\"配置项类型\"/></form>;"
				+ "kb_create_form=<form><field label=\"关联资源\"/><field label=\"资源类型\"/></form>;", forms.toString());
	}
}

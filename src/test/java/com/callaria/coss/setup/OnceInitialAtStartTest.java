/*
 * Checks the one-time attachment upgrade that runs at web-app start and is recorded in
 * coss_initial_record under its class name. After confirming the record left by the first start,
 * the test plants two prefixed attachment rows, one with a file and one without. It then runs the
 * start-up servlet's init twice: first with the record present, expecting nothing to change, then
 * with the record deleted, expecting the prefixes stripped. The finally block resets
 * WebApp.startedAt and removes the planted rows and folder.
 */
package com.callaria.coss.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaria.component.attachedfile.AttachedFileFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.test.WebApp;

import java.io.File;
import java.nio.file.Files;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** UpgradeAttachFileOnceInitial at start: it reaches the web app's database through the Oracle URL that DataSourceUtil builds. */
public class OnceInitialAtStartTest {
	/**
	 * The trailing underscore is part of the prefix, so UUID + "手册.pdf" loses it and becomes
	 * 手册.pdf.
	 */
	private static final String UUID = "0796aeda-5d50-4d09-a3ab-a537513e2159_";

	@Test
	public void theFirstStartStripsTheUuidPrefixesAndIsRecordedALaterStartSkipsIt() throws Exception {
		WebApp.start();
		JdbcTemplate db = new JdbcTemplate((DataSource) AppContextMgr.getAppContext().getBean("dataSource"));
		String key = UpgradeAttachFileOnceInitial.class.getName();
		String recorded = "select count(*) from coss_initial_record where className = ?";
		assertEquals("the first start ran it to its end", 1, db.queryForObject(recorded, Integer.class, key).intValue());

		File dir = new File(AttachedFileFacade.BASEDIR, "upgradetest");
		dir.mkdirs();
		Files.write(new File(dir, UUID + "手册.pdf").toPath(), "new".getBytes());
		// A file already holding the stripped name forces the renamed one to 手册(1).pdf, and its
		// content "new" shows which file moved.
		Files.write(new File(dir, "手册.pdf").toPath(), "there before".getBytes());
		db.update("insert into itil_attachedfile (id, filename, filepath) values ('upg1', ?, 'upgradetest')", UUID + "手册.pdf");
		// No file is written for gone.doc, so only its database name can change.
		db.update("insert into itil_attachedfile (id, filename, filepath) values ('upg2', ?, 'upgradetest')", UUID + "gone.doc");
		String name = "select filename from itil_attachedfile where id = ?";
		try {
			// Runs the start-up step directly while the record from the first start is still
			// present.
			new InitialAfterSpringServlet().init(null);
			assertEquals("a later start skips it", UUID + "手册.pdf", db.queryForObject(name, String.class, "upg1"));

			db.update("delete from coss_initial_record where className = ?", key);
			new InitialAfterSpringServlet().init(null);
			assertEquals("a name taken gets a counter", "手册(1).pdf", db.queryForObject(name, String.class, "upg1"));
			assertEquals("new", new String(Files.readAllBytes(new File(dir, "手册(1).pdf").toPath())));
			assertEquals("a missing file loses the prefix in the database only", "gone.doc", db.queryForObject(name, String.class, "upg2"));
			// After the second run the record count is still 1, not 2.
			assertTrue(db.queryForObject(recorded, Integer.class, key) == 1);
		} finally {
			WebApp.startedAt = System.currentTimeMillis(); // the Initials ran again and set their timers anew
			db.update("delete from itil_attachedfile where id in ('upg1', 'upg2')");
			FileUtils.deleteDirectory(dir);
		}
	}
}

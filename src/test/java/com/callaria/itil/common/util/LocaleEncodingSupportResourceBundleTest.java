/*
 * Checks text lookup from .resource files in the web app's text folder. The locale's file comes
 * first, then the default file, then the caller's default value. {key} holders are filled from the
 * same locale, and a file in the folder named by the custome property replaces the default file of
 * the same name. Each change of files or of the property needs reloadResources before lookups see
 * it.
 */
package com.callaria.itil.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

import com.callaria.itil.common.AppContextMgr;

/** Text lookup over WEB-INF/resources/text/*.resource of the web app root. */
public class LocaleEncodingSupportResourceBundleTest {

	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void localeFileThenDefaultFileThenTheDefaultValueWithHoldersAndTheCustomeFolderFirst() throws Exception {
		File dir = new File(AppContextMgr.getWebAppRoot(), "WEB-INF/resources/text");
		// Three files: the default one, an English one that overrides only lt.name, and a
		// custom-folder copy that holds only lt.name.
		File[] files = { write(new File(dir, "lookuptest.resource"), "lt.name=默认名\nlt.greeting=你好，{lt.name}{lt.none}\nlt.escaped=${x} %{y} {lt.name}\n"),
				write(new File(dir, "lookuptest_en.resource"), "lt.name=Name\n"),
				write(new File(dir, "lookupcustome/lookuptest.resource"), "lt.name=定制名\n") };
		Locale en = new Locale("en");
		try {
			// The files were written after the app loaded its texts, so a reload is needed first.
			LocaleEncodingSupportResourceBundle.reloadResources();
			assertEquals("Name", LocaleEncodingSupportResourceBundle.getText("lt.name", null, en));
			assertEquals("默认名", LocaleEncodingSupportResourceBundle.getText("lt.name", null, Locale.CHINA));
			// a holder takes the text of its key in the same locale; an unknown key leaves its name
			assertEquals("你好，Namelt.none", LocaleEncodingSupportResourceBundle.getText("lt.greeting", null, en));
			// Only {key} holders are filled; ${x} and %{y} stay as written.
			assertEquals("${x} %{y} 默认名", LocaleEncodingSupportResourceBundle.getText("lt.escaped", null, (Locale) null));
			// The flag true returns the raw text with its holders unfilled.
			assertEquals("你好，{lt.name}{lt.none}", LocaleEncodingSupportResourceBundle.getText("lt.greeting", null, true, null));
			// The caller's default is returned when no file has the key.
			assertEquals("无", LocaleEncodingSupportResourceBundle.getText("lt.missing", "无", en));
			assertTrue(LocaleEncodingSupportResourceBundle.isTextExist("lt.greeting"));

			// the custome folder's file takes the place of the default file of the same name
			AppContextMgr.setSystemProp("custome", "lookupcustome");
			LocaleEncodingSupportResourceBundle.reloadResources();
			assertEquals("定制名", LocaleEncodingSupportResourceBundle.getText("lt.name", null, (Locale) null));
			assertEquals("Name", LocaleEncodingSupportResourceBundle.getText("lt.name", null, en));
			// The custom file replaces the default file as a whole, so a key found only in the
			// default file falls back to the caller's default.
			assertEquals("无", LocaleEncodingSupportResourceBundle.getText("lt.greeting", "无", (Locale) null));
		} finally {
			// Resets the property, deletes the files and reloads, so other tests see the original
			// texts.
			AppContextMgr.setSystemProp("custome", "");
			for (File f : files)
				f.delete();
			LocaleEncodingSupportResourceBundle.reloadResources();
		}
	}
}

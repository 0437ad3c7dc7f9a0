/*
 * Writes small job and transformation XML files, each carrying a USE_POOLING attribute, into
 * temporary folders. It drives KtrConvertor through ProgramRun by feeding console lines, then
 * checks which files were rewritten and what was printed.
 */
package com.callaria.coss.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

import com.callaria.coss.etl.kettle.kitchen.KtrConvertor;
import com.callaria.test.ProgramRun;

public class KtrConvertorTest {
	/**
	 * %s is Y or N; files are compared after stripping whitespace, since a rewritten file may be
	 * laid out differently.
	 */
	private static final String POOLING = "<attribute><code>USE_POOLING</code><attribute>%s</attribute></attribute>";

	private static File write(File file, String pooling) throws Exception {
		file.getParentFile().mkdirs();
		String xml = "<job><connection><name>dw</name><attributes>" + String.format(POOLING, pooling)
				+ "</attributes></connection></job>";
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void convertTurnsPoolingOnInTheJobsAndTransformationsOfAFolderTree() throws Exception {
		File dir = Files.createTempDirectory("ktr").toFile();
		// a.ktr and the nested, upper-case sub/b.KJB hold N and must be converted; c.ktr already
		// holds Y and must stay byte for byte; d.xml keeps N.
		File ktr = write(new File(dir, "a.ktr"), "N");
		File kjb = write(new File(dir, "sub/b.KJB"), "N");
		File pooled = write(new File(dir, "c.ktr"), "Y");
		File other = write(new File(dir, "d.xml"), "N");
		String before = read(pooled);

		// The console input is one command per line: help, then convert with the folder, then
		// exit.
		ProgramRun run = ProgramRun.run(dir, "help\nconvert " + dir + "\nexit\n", Collections.<String> emptyList(),
				KtrConvertor.class);

		assertEquals(run.output, 0, run.exitValue);
		for (File f : new File[] { ktr, kjb }) {
			assertTrue(read(f), read(f).replaceAll("\\s", "").contains(String.format(POOLING, "Y")));
			assertTrue(run.output, run.output.contains("成功转换文件：" + f.getPath()));
		}
		assertEquals(before, read(pooled));
		assertTrue(read(other).contains(String.format(POOLING, "N")));
		// Conversion must leave no ".old" copy beside the file it converts.
		assertFalse(new File(ktr + ".old").exists());
	}

	@Test
	public void aFolderWithNothingToConvertIsReported() throws Exception {
		File dir = Files.createTempDirectory("ktr").toFile();
		write(new File(dir, "c.ktr"), "Y");
		// The first convert takes its folder from the next line and finds only an already pooled
		// file; the second names a folder that does not exist.
		ProgramRun run = ProgramRun.run(dir, "convert\n" + dir + "\nconvert " + dir + "/missing\nexit\n",
				Collections.<String> emptyList(), KtrConvertor.class);
		assertTrue(run.output, run.output.contains("没有需要转换的文件。"));
		assertTrue(run.output, run.output.contains("指定的目录[" + dir + "/missing]不存在"));
	}
}

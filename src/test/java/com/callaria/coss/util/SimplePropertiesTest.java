package com.callaria.coss.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A properties file read and saved line by line. */
public class SimplePropertiesTest {

	@Test
	public void aFileThatCannotBeReadIsNotOverwrittenBySaving() throws Exception {
		File file = File.createTempFile("app", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), "port=8080\n".getBytes("UTF-8"));
		try {
			// an encoding name that Java does not know
			new SimpleProperties(file.getPath(), "ANSI").setProperty("host", "db1").save();
		} catch (RuntimeException unreadable) {
		}
		assertEquals("port=8080\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}

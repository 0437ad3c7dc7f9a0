package com.callaria.test;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A command-line program run by its main in a JVM of its own, on the build's class path, in the
 * folder given (as users run it from the install root), with the system properties given
 * ("-Dname=value"), the standard input given, and its output read back.
 */
public class ProgramRun {
	public final int exitValue;
	public final String output;

	private ProgramRun(int exitValue, String output) {
		this.exitValue = exitValue;
		this.output = output;
	}

	public static ProgramRun run(File dir, String input, List<String> properties, Class<?> main, String... args)
			throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// Makes the child write UTF-8, which is how its output is decoded below.
		command.add("-Dfile.encoding=UTF-8");
		command.addAll(properties);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(main.getName());
		for (String arg : args)
			command.add(arg);
		File out = File.createTempFile("program", ".out");
		// Output goes to a file rather than a pipe, so the child never blocks on a full pipe while
		// this thread waits. Standard error is merged in.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(out)
				.start();
		OutputStream stdin = process.getOutputStream();
		if (input != null)
			stdin.write(input.getBytes("UTF-8"));
		// Closed even with no input, so a program reading standard input sees its end instead of
		// waiting.
		stdin.close();
		// After 120 s the child is killed, and what it wrote so far goes into the message.
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new IllegalStateException(main.getName() + " didn't end: " + new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		}
		String output = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		out.delete();
		return new ProgramRun(process.exitValue(), output);
	}
}

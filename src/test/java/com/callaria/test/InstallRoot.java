package com.callaria.test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import com.callaria.coss.Startup;

/**
 * A copy of the install root that the build lays out (work.dir), in a folder and on ports of its own (gone when the
 * tests end), and the program started from it as README starts it: Startup in a JVM of its own on lib/ (links to the
 * build's libraries, and the launcher's jar), the web app's classes in webapps/itsm/WEB-INF/classes, its output (and
 * that of its stop) in program.log, not under logs/, which README's start doesn't make.
 */
public class InstallRoot {
	private static final String JAVA = new File(System.getProperty("java.home"), "bin/java").getPath();
	public final File dir;
	/** the program's HTTP port */
	public final int port;
	/** the port of the program's RMI services (coss.remote.rmi.port) */
	public final int rmiPort;
	private Process program;

	public InstallRoot() throws Exception {
		Path built = Paths.get(System.getProperty("work.dir"));
		dir = Files.createTempDirectory("coss").toFile();
		// The copy is removed only when this JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(dir)));
		try (Stream<Path> files = Files.walk(built)) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = dir.toPath().resolve(built.relativize(from).toString());
				// Libraries are linked and classes copied in later. Data, work and logs are left
				// out, so the program starts without the build's database or run files.
				if (from.startsWith(built.resolve("lib")) || from.startsWith(built.resolve("data")) || from.startsWith(built.resolve("work"))
						|| from.startsWith(built.resolve("logs")) || from.startsWith(built.resolve("webapps/itsm/WEB-INF/classes")))
					continue;
				if (Files.isDirectory(from))
					Files.createDirectories(to);
				else
					Files.copy(from, to);
			}
		}
		File lib = new File(dir, "lib");
		lib.mkdirs();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (entry.endsWith(".jar"))
				Files.createSymbolicLink(new File(lib, new File(entry).getName()).toPath(), Paths.get(entry));
		// the launcher's jar as pom.xml makes it
		File classes = new File("target/classes");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "coss-launcher.jar")))) {
			// The prefix also takes the nested class files, such as ProcessExistsChecker$1.
			for (File c : new File(classes, "com/callaria/common/util").listFiles())
				if (c.getName().startsWith("ProcessExistsChecker"))
					add(jar, classes, c);
			add(jar, classes, new File(classes, "com/callaria/coss/Startup.class"));
			add(jar, classes, new File(classes, "com/ibatis/common/exception/NestedRuntimeException.class"));
		}
		port = freePort();
		// Plain text replacement of every occurrence. If the shipped file no longer holds this
		// exact text, nothing changes and the default port stays.
		replace("conf/server.xml", "port=\"9113\"", "port=\"" + port + "\"");
		// Tomcat's shutdown port moves too. stop() reads it from this same server.xml.
		replace("conf/server.xml", "port=\"8005\"", "port=\"" + freePort() + "\"");
		replace("conf/system.properties", "system.app.port=9113", "system.app.port=" + port);
		rmiPort = freePort();
		replace("conf/catalina.properties", "coss.remote.rmi.port=9109", "coss.remote.rmi.port=" + rmiPort);
	}

	private static void add(JarOutputStream jar, File classes, File c) throws IOException {
		jar.putNextEntry(new ZipEntry(classes.toPath().relativize(c.toPath()).toString()));
		Files.copy(c.toPath(), jar);
	}

	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private void replace(String file, String text, String by) throws IOException {
		Path path = new File(dir, file).toPath();
		Files.write(path, new String(Files.readAllBytes(path), "UTF-8").replace(text, by).getBytes("UTF-8"));
	}

	/**
	 * Starts the program and waits until it answers. The web app's classes come here, so that a web app on this JVM's
	 * class path (WebApp in a ProgramRun) may use the root before.
	 */
	public void start() throws Exception {
		File classes = new File(dir, "webapps/itsm/WEB-INF/classes");
		// Copied only once, so later starts reuse classes already in place.
		if (!classes.exists())
			FileUtils.copyDirectory(new File("target/classes"), classes);
		File log = new File(dir, "program.log");
		// a lock of its own, beside any other program of the machine
		program = new ProcessBuilder(JAVA, "-Dwork.dir=" + dir, "-Dcarrier.mutex.tempdir=" + dir, "-cp", "lib/*",
				Startup.class.getName()).directory(dir).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
		// Polls every 500 ms for up to 180 s, and gives up early if the process has died. An
		// IOException means nothing is listening yet.
		for (long end = System.currentTimeMillis() + 180000; System.currentTimeMillis() < end && program.isAlive(); Thread.sleep(500))
			try {
				if (((HttpURLConnection) new URL("http://localhost:" + port + "/itsm/sso/login").openConnection()).getResponseCode() == 200)
					return;
			} catch (IOException notYet) {
			}
		// Killed so that no half-started program outlives the failure. Its output goes into the
		// message.
		program.destroyForcibly();
		throw new IllegalStateException("the program didn't start: " + log());
	}

	/** stops the program with Tomcat's stop command, as README does; whether its process ended within the seconds given */
	public boolean stop(int seconds) throws Exception {
		// The stop command gets up to 60 s, and its own outcome is not checked.
		new ProcessBuilder(JAVA, "-cp", "lib/*", "org.apache.catalina.startup.Bootstrap", "stop").directory(dir)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, "program.log"))).start().waitFor(60, TimeUnit.SECONDS);
		boolean ended = program.waitFor(seconds, TimeUnit.SECONDS);
		// The process is always killed, so none outlives this call. The result says only whether
		// it ended by itself in time.
		program.destroyForcibly().waitFor();
		return ended;
	}

	public String log() throws IOException {
		return new String(Files.readAllBytes(new File(dir, "program.log").toPath()), "UTF-8");
	}

	/** the program's database, shared with the process that has it open (H2's automatic mixed mode) */
	public Connection database() throws Exception {
		// IFEXISTS makes this fail until the program has created its database. AUTO_SERVER lets
		// both processes have it open at once.
		return DriverManager.getConnection("jdbc:h2:" + dir + "/data/coss;MODE=Oracle;IFEXISTS=TRUE;AUTO_SERVER=TRUE", "coss", "coss");
	}

	/** GET a path of the program, signed in as admin through the sign-in form */
	public String get(String path) throws Exception {
		HttpURLConnection signIn = (HttpURLConnection) new URL("http://localhost:" + port + "/itsm/sso/login").openConnection();
		// Without following the redirect, the Set-Cookie of the sign-in response itself can be
		// read.
		signIn.setInstanceFollowRedirects(false);
		signIn.setDoOutput(true);
		// Writing the body makes HttpURLConnection send a POST.
		signIn.getOutputStream().write("username=admin&password=admin".getBytes("UTF-8"));
		// Keeps only the cookie's name=value and drops its attributes.
		String session = signIn.getHeaderField("Set-Cookie").split(";", 2)[0];
		HttpURLConnection page = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		page.setRequestProperty("Cookie", session);
		return IOUtils.toString(page.getInputStream(), "UTF-8");
	}
}

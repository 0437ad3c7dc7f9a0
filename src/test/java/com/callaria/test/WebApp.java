package com.callaria.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * The web app /itsm as Tomcat serves it, started once per test run on a free port, against an
 * in-memory H2 loaded with the shipped scripts (WEB-INF/database).
 */
public class WebApp {
	private static Tomcat tomcat;
	/** when the web app had started (its Initials run, their timers set) */
	public static long startedAt;
	private static int port;
	/** cookies kept across requests, so that a session signs in once */
	private static final Map<String, String> cookies = new HashMap<String, String>();

	public static class Response {
		public final int status;
		public final String body;
		public final String contentType;
		/** the body as it came, for a file such as a workbook */
		public final byte[] bytes;
		/** where a redirect goes */
		public final String location;

		Response(int status, byte[] bytes, String contentType, String location) throws Exception {
			this.status = status;
			// in the charset the response names, else UTF-8
			String charset = contentType == null ? "" : contentType.replaceFirst("(?i)^.*charset=([^;\\s]+).*$|^.*$", "$1");
			this.body = new String(bytes, charset.isEmpty() ? "UTF-8" : charset);
			this.contentType = contentType;
			this.bytes = bytes;
			this.location = location;
		}
	}

	/**
	 * Only the first call starts the server; later calls return at once, and synchronized keeps
	 * two threads from starting two servers. The system properties are all set before
	 * tomcat.start(), so they are in place when the web app starts.
	 */
	public static synchronized void start() throws Exception {
		if (tomcat != null)
			return;
		// Written back, so that the default is a set property too.
		String workDir = System.getProperty("work.dir", new File("target/coss").getAbsolutePath());
		System.setProperty("work.dir", workDir);
		System.setProperty("itil.root", workDir + "/webapps/itsm/");
		// in memory, unless a program run names an install root's database
		System.setProperty("jdbc.database.instance", System.getProperty("jdbc.database.instance", "mem:itsm"));
		// the jar scan settings of the install root's Tomcat and its ETL schedule's switch (conf/catalina.properties)
		Properties catalina = new Properties();
		// Without conf/catalina.properties under the work folder, this throws and nothing starts.
		FileInputStream in = new FileInputStream(workDir + "/conf/catalina.properties");
		catalina.load(in);
		in.close();
		for (String key : catalina.stringPropertyNames())
			if (key.startsWith("tomcat.util.scan.") || key.equals("carrier.etl.dw.enable"))
				System.setProperty(key, catalina.getProperty(key));
		// the program's RMI services (RmiServiceServer) on a free port rather than the install root's 9109
		if (System.getProperty("coss.remote.rmi.port") == null) {
			// Port 0 lets the system pick a free port; the socket is closed at once so that the
			// RMI service can bind that port later.
			java.net.ServerSocket free = new java.net.ServerSocket(0);
			System.setProperty("coss.remote.rmi.port", String.valueOf(free.getLocalPort()));
			free.close();
		}
		tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		// Port 0 again; the port actually taken is read once Tomcat has started.
		tomcat.setPort(0);
		// This creates the HTTP connector; without it Tomcat would serve on no port.
		tomcat.getConnector();
		Context itsm = tomcat.addWebapp("/itsm", workDir + "/webapps/itsm");
		((StandardJarScanner) itsm.getJarScanner()).setScanManifest(false);
		tomcat.start();
		// tomcat.start() can return with the context failed, so the context's own state is what
		// shows whether /itsm came up.
		if (!itsm.getState().isAvailable())
			throw new IllegalStateException("the web app /itsm failed to start: see the log above");
		port = tomcat.getConnector().getLocalPort();
		startedAt = System.currentTimeMillis();
		// The server is stopped when the JVM exits; a failure to stop is ignored, as the process
		// is ending anyway.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					tomcat.stop();
				} catch (LifecycleException e) {
				}
			}
		});
	}

	/** the address of a path under the server root, for a client of its own such as a SOAP call */
	public static String url(String path) throws Exception {
		// Any address starts the server first, so the first request of a run starts it too.
		start();
		return "http://localhost:" + port + path;
	}

	/** the port the web app serves on */
	public static int port() throws Exception {
		start();
		return port;
	}

	/** GET a path under the server root, such as /itsm/kb/kbAction.action?command=home */
	public static Response get(String path) throws Exception {
		return request("GET", path, null);
	}

	/** POST form fields, given as name, value, name, value... */
	public static Response post(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// Names and values go in pairs; an odd last name without a value is dropped, so ("a", "1",
		// "b") sends "a=1".
		for (int i = 0; i + 1 < fields.length; i += 2)
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		return request("POST", path, form.toString());
	}

	/** signs in through the sign-in form; the session cookie is kept for the requests that follow */
	public static Response signIn(String account, String password) throws Exception {
		// Cleared first, so the cookies of an earlier session are not sent with the sign-in.
		cookies.clear();
		return post("/itsm/sso/login", "username", account, "password", password);
	}

	public static void clearCookies() {
		cookies.clear();
	}

	/** a cookie the browser sends with the requests that follow, as one a page set */
	public static void setCookie(String name, String value) {
		cookies.put(name, value);
	}

	/** the value of a cookie the server set, such as JSESSIONID */
	public static String cookie(String name) {
		return cookies.get(name);
	}

	/** POST a file as multipart/form-data field name, with form fields given as name, value... */
	public static Response postFile(String path, String name, String fileName, byte[] content, String... fields) throws Exception {
		String boundary = "----coss" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Form fields go before the file part; neither the names nor the values are encoded.
		for (int i = 0; i + 1 < fields.length; i += 2)
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes("UTF-8"));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		// The closing delimiter has "--" after the boundary.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return request("POST", path, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
	}

	private static Response request(String method, String path, String form) throws Exception {
		return request(method, path, form == null ? null : form.getBytes("UTF-8"), "application/x-www-form-urlencoded");
	}

	private static Response request(String method, String path, byte[] form, String contentType) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
		con.setRequestMethod(method);
		// Redirects are not followed, so a test sees the 3xx status and its location.
		con.setInstanceFollowRedirects(false);
		StringBuilder cookie = new StringBuilder();
		// Sent as "a=1; b=2", in the map's order, which is not fixed.
		for (Map.Entry<String, String> e : cookies.entrySet())
			cookie.append(cookie.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
		if (cookie.length() > 0)
			con.setRequestProperty("Cookie", cookie.toString());
		if (form != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			OutputStream out = con.getOutputStream();
			out.write(form);
			out.close();
		}
		int status = con.getResponseCode();
		List<String> set = con.getHeaderFields().get("Set-Cookie");
		if (set != null)
			for (String c : set) {
				// Only the name=value before the first ';' is kept. "JSESSIONID=AB12; Path=/itsm;
				// HttpOnly" stores JSESSIONID as AB12, and attributes such as Path or Max-Age are
				// dropped.
				String pair = c.split(";", 2)[0];
				int eq = pair.indexOf('=');
				cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		// From 400 on, getInputStream throws, so the body is read from the error stream. That
		// stream can be null when there is no body, which leaves the body empty.
		InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
		}
		// The location is null when the response has no Location header.
		return new Response(status, body.toByteArray(), con.getContentType(), con.getHeaderField("Location"));
	}
}

// Stand-in for the Oracle server, which can't be had here: a JDBC driver for the jdbc:oracle:thin: URLs
// that the program's own code builds from conf/jdbc.properties and opens through DriverManager. It takes
// @host:port:sid, @//host:port/service and the (DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(HOST=..)(PORT=..))..)
// (CONNECT_DATA=(SERVICE_NAME=..)..)) form, and hands each on to the H2 database in Oracle mode that stands
// in for Oracle: the one that jdbc.database.instance names, resolved as the web app's dataSource resolves
// it (a system property wins over conf/jdbc.properties), with the given user and password. Like a server,
// it opens only a database that exists: the web app creates it at its first start.
// ojdbc8 registers its own driver for the same prefix: loading this class takes that one off DriverManager,
// so that these URLs come here; ojdbc8 stays for the oracle.sql types (a CLOB selected for update is its oracle.sql.CLOB,
// LobLocator). META-INF/services loads it where
// DriverManager looks (command-line tools); in the web app, applicationContext-database.xml does.
package oracle.server;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;
import org.springframework.core.io.support.ResourcePropertySource;

public class ThinDriver implements Driver {
	private static final String PREFIX = "jdbc:oracle:thin:@";
	private static final Pattern HOST_PORT_SID = Pattern.compile("[^:/()]+:\\d+:.+");
	private static final Pattern HOST_PORT_SERVICE = Pattern.compile("//[^:/()]+:\\d+/.+");
	private static final Pattern DESCRIPTION = Pattern
			.compile("(?is)\\(description=.*\\(host=[^)]+\\).*\\(port=\\d+\\).*\\((service_name|sid)=[^)]+\\).*\\)");

	static {
		try {
			for (Enumeration<Driver> e = DriverManager.getDrivers(); e.hasMoreElements();) {
				Driver other = e.nextElement();
				if (!(other instanceof ThinDriver) && other.acceptsURL(PREFIX))
					DriverManager.deregisterDriver(other);
			}
			DriverManager.registerDriver(new ThinDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String address = url.substring(PREFIX.length());
		// Only these three forms are taken; a net service name, which Oracle's driver resolves
		// through tnsnames.ora, is refused here.
		if (!HOST_PORT_SID.matcher(address).matches() && !HOST_PORT_SERVICE.matcher(address).matches()
				&& !DESCRIPTION.matcher(address).matches())
			throw new SQLException("Invalid Oracle URL specified: " + url);
		// the database closes with its last connection (the web app's URL leaves it open, a setting the database keeps),
		// so that a tool (the server console) leaves its file to the program it starts
		// a select of a CLOB for update answers Oracle's locator (LobLocator)
		// a file in H2's automatic mixed mode, as the web app opens it: the process that has it open serves it to the others
		String instance = instance();
		// The host, port and SID or service of the URL pick nothing; every URL reaches the same
		// local database.
		return LobLocator.connection(DriverManager.getConnection("jdbc:h2:" + instance + ";MODE=Oracle;IFEXISTS=TRUE;DB_CLOSE_DELAY=0"
				+ (instance.startsWith("mem:") ? "" : ";AUTO_SERVER=TRUE"), info.getProperty("user"), info.getProperty("password")));
	}

	/** jdbc.database.instance: system properties first, then the install root's conf/jdbc.properties, whose ${work.dir} is that root */
	private static String instance() throws SQLException {
		String root = System.getProperty("work.dir", System.getProperty("user.dir"));
		StandardEnvironment env = new StandardEnvironment();
		try {
			env.getPropertySources().addLast(new ResourcePropertySource("file:" + root + "/conf/jdbc.properties"));
		} catch (java.io.IOException e) {
			throw new SQLException("no conf/jdbc.properties under " + root, e);
		}
		env.getPropertySources().addLast(new MapPropertySource("install root", Collections.<String, Object> singletonMap("work.dir", root)));
		return env.resolveRequiredPlaceholders("${jdbc.database.instance}");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	/**
	 * False, where Oracle's driver answers true.
	 */
	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

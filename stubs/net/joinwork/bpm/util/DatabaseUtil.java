// Stand-in for the joinwork BPM engine (outside code): the connection bound to the current thread, used by the engine while bound.
package net.joinwork.bpm.util;

import java.sql.Connection;

public class DatabaseUtil {
	private static final ThreadLocal<Connection> bound = new ThreadLocal<Connection>();

	public static Connection getConnection() {
		return bound.get();
	}

	public static void setConnection(Connection connection) {
		if (connection == null)
			bound.remove();
		else
			bound.set(connection);
	}
}

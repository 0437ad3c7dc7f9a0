// Stand-in for the Oracle server's LOB locators, part of the Oracle URL stand-in (ThinDriver): Oracle answers a
// "select <clob column> from <table> where ... for update" with an oracle.sql.CLOB through which the row's CLOB is
// rewritten in place. H2's CLOBs are read-only values, so the connections that ThinDriver hands out answer such a
// select with this oracle.sql.CLOB (ojdbc8's class): what is written through getCharacterOutputStream() replaces
// the CLOB of the rows selected from its first character on, as writing at a locator's offset 1 does (a longer old
// value keeps its tail), when the writer is flushed or closed.
package oracle.server;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LobLocator extends oracle.sql.CLOB {
	private static final Pattern SELECT_FOR_UPDATE = Pattern
			.compile("(?is)\\s*select\\s+(\\w+)\\s+from\\s+(\\w+)\\s+(where\\s.+?)\\s+for\\s+update\\s*");

	private final Connection con;
	private final String update;
	private final String old;

	private LobLocator(Connection con, String update, String old) {
		this.con = con;
		this.update = update;
		this.old = old == null ? "" : old;
	}

	public Writer getCharacterOutputStream() {
		return new Writer() {
			private final StringBuilder text = new StringBuilder();
			/** the length of the text last stored: a close after a flush stores it once (the text only grows) */
			private int written = -1;

			public void write(char[] chars, int off, int len) {
				text.append(chars, off, len);
			}

			public void flush() throws IOException {
				if (text.length() == written)
					return;
				try {
					PreparedStatement ps = con.prepareStatement(update);
					ps.setString(1, old.length() > text.length() ? text + old.substring(text.length()) : text.toString());
					ps.executeUpdate();
					ps.close();
					written = text.length();
				} catch (SQLException e) {
					throw new IOException(e);
				}
			}

			public void close() throws IOException {
				flush();
			}
		};
	}

	/** the connection, whose single-column selects for update answer their CLOB as a locator */
	static Connection connection(final Connection con) {
		return proxy(Connection.class, con, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result = call(con, method, args);
				// Only one-argument prepareStatement with a single-column select that has a where
				// clause is wrapped, whereas Oracle gives a locator for any CLOB selected for
				// update.
				final Matcher sql = "prepareStatement".equals(method.getName()) && args.length == 1
						? SELECT_FOR_UPDATE.matcher((String) args[0]) : null;
				if (sql == null || !sql.matches())
					return result;
				final String update = "update " + sql.group(2) + " set " + sql.group(1) + " = ? " + sql.group(3);
				final PreparedStatement statement = (PreparedStatement) result;
				return proxy(PreparedStatement.class, statement, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						final Object rs = call(statement, method, args);
						if (!"executeQuery".equals(method.getName()))
							return rs;
						return proxy(ResultSet.class, rs, new InvocationHandler() {
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								if (!"getClob".equals(method.getName()))
									return call(rs, method, args);
								return new LobLocator(con, update, ((ResultSet) rs).getString(sql.group(1)));
							}
						});
					}
				});
			}
		});
	}

	private static <T> T proxy(Class<T> type, Object target, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(LobLocator.class.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}

// Stand-in for the joinwork BPM engine (outside code): the engine's JDBC access and its tables (JW_*), created when missing.
package net.joinwork.bpm.database;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.util.DatabaseUtil;

public final class Db {
	public interface Work<T> {
		T run(Connection c) throws Exception;
	}

	private static final Set<String> created = Collections.synchronizedSet(new HashSet<String>());

	private static final String[] TABLES = {
			"create sequence if not exists JW_SEQ start with 1000",
			"create table if not exists JW_PROCESS (ID number(10) primary key, ENGINEDOMAIN varchar2(50), PROCESSID varchar2(100),"
					+ " NAME varchar2(200), PROCESSTYPE varchar2(100), STAGE varchar2(10), UPDATEDATE timestamp, XML clob)",
			"create table if not exists JW_CASE (ID number(10) primary key, ENGINEDOMAIN varchar2(50), PROCESSID varchar2(100),"
					+ " PROCESSINDEX number(10), PROCESSNAME varchar2(200), PROCESSTYPE varchar2(100), STATE number(2),"
					+ " STARTUSER varchar2(100), STARTDATE timestamp, ENDDATE timestamp, READYNODES varchar2(1000))",
			"create table if not exists JW_WORKITEM (ID number(10) primary key, ENGINEDOMAIN varchar2(50), CASEID number(10),"
					+ " PROCESSID varchar2(100), PROCESSINDEX number(10), PROCESSNAME varchar2(200), PROCESSTYPE varchar2(100),"
					+ " ACTIVITYID varchar2(100), NAME varchar2(200), STATE number(2), PRESTATE number(2), PERFORMER varchar2(1000),"
					+ " OWNER varchar2(2000), DELEGATER varchar2(1000), ENTRUSTER varchar2(1000), FINISHER varchar2(100),"
					+ " CREATEDATE timestamp, FINISHDATE timestamp, TRANSITIONID varchar2(100))",
			"create table if not exists JW_DATA (OWNERKIND varchar2(10), OWNERID number(10), NAME varchar2(200),"
					+ " VALUETYPE varchar2(10), TEXTVALUE varchar2(4000))",
			"create table if not exists JW_CASELOG (ID number(10) primary key, CASEID number(10), LOGID number(10), ACTION varchar2(50),"
					+ " USERID varchar2(100), NODEID varchar2(100), NODENAME varchar2(200), TRANSITIONID varchar2(100), LOGDATE timestamp)",
			"create table if not exists JW_TIMER (ID number(10) primary key, NAME varchar2(200), JOBTYPE varchar2(20),"
					+ " ENGINEDOMAIN varchar2(50), CASEID number(10), PROCESSID varchar2(100), NODEID varchar2(100),"
					+ " WORKITEMID number(10), FIRETIME timestamp, CREATEDATE timestamp)",
			"create table if not exists JW_MESSAGE (ID number(10) primary key, KIND varchar2(1), MESSAGEID varchar2(100),"
					+ " ENGINEDOMAIN varchar2(50), CASEID number(10), NODEID varchar2(100), STATE number(2), CREATEDATE timestamp,"
					+ " DONEDATE timestamp)",
			"create table if not exists JW_MESSAGEMETA (ID varchar2(100) primary key, XML clob)",
			"create table if not exists JW_DATATYPE (TYPEID varchar2(100) primary key, METATYPE varchar2(100), XML clob)",
			"create table if not exists JW_OBJECTTYPE (KIND varchar2(20), TYPE varchar2(100), NAME varchar2(200),"
					+ " PARENT varchar2(100), SORTNO number(10))",
			"create table if not exists JW_NOTICE (ID number(10) primary key, KIND varchar2(10), USERID varchar2(100),"
					+ " ADDRESS varchar2(200), WORKITEMID number(10), CONTENT varchar2(4000), CREATEDATE timestamp)" };

	/**
	 * Runs the work on the connection bound to this thread (DatabaseUtil), or else in a transaction on a new
	 * connection to the named database (null: the first of database.config), bound while the work runs so that
	 * nested calls share it.
	 */
	public static <T> T run(String database, Work<T> work) {
		Connection c = DatabaseUtil.getConnection();
		boolean own = c == null;
		try {
			if (own) {
				c = DatabaseConfig.open(database);
				c.setAutoCommit(false);
				DatabaseUtil.setConnection(c);
			}
			if (!created.contains(String.valueOf(database))) {
				Statement st = c.createStatement();
				for (String ddl : TABLES)
					st.execute(ddl);
				st.close();
				created.add(String.valueOf(database));
			}
			T result = work.run(c);
			if (own)
				c.commit();
			return result;
		} catch (Exception e) {
			if (own && c != null)
				try {
					c.rollback();
				} catch (Exception e2) {
				}
			if (e instanceof BPMException)
				throw (BPMException) e;
			throw new DatabaseException("工作流引擎数据库操作失败：" + e.getMessage(), e);
		} finally {
			if (own && c != null) {
				DatabaseUtil.setConnection(null);
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static List<Object[]> rows(Connection c, String sql, Object... args) throws Exception {
		PreparedStatement ps = prepare(c, sql, args);
		try {
			ResultSet rs = ps.executeQuery();
			int n = rs.getMetaData().getColumnCount();
			List<Object[]> list = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] r = new Object[n];
				for (int i = 0; i < n; i++) {
					r[i] = rs.getObject(i + 1);
					if (r[i] instanceof Clob)
						r[i] = rs.getString(i + 1);
				}
				list.add(r);
			}
			return list;
		} finally {
			ps.close();
		}
	}

	public static Object[] row(Connection c, String sql, Object... args) throws Exception {
		List<Object[]> rows = rows(c, sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static int exec(Connection c, String sql, Object... args) throws Exception {
		PreparedStatement ps = prepare(c, sql, args);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public static int nextId(Connection c) throws Exception {
		return toInt(row(c, "select JW_SEQ.nextval from dual")[0]);
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			ps.setObject(i + 1, a instanceof java.util.Date ? new Timestamp(((java.util.Date) a).getTime()) : a);
		}
		return ps;
	}

	public static int toInt(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	public static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The part [begin, end) of a list; an end not above begin means to the end. */
	public static <T> List<T> page(List<T> list, int begin, int end) {
		int from = Math.min(Math.max(begin, 0), list.size());
		int to = end <= begin ? list.size() : Math.min(end, list.size());
		return new ArrayList<T>(list.subList(from, Math.max(from, to)));
	}

	/** A map kept in JW_DATA under owner kind and id: String, Integer, Long, Double, Boolean and Date values. */
	public static Map<String, Object> readData(Connection c, String kind, int id) throws Exception {
		Map<String, Object> m = new HashMap<String, Object>();
		for (Object[] r : rows(c, "select NAME, VALUETYPE, TEXTVALUE from JW_DATA where OWNERKIND = ? and OWNERID = ?", kind, id)) {
			String t = (String) r[1], v = (String) r[2];
			m.put((String) r[0], v == null ? null : "I".equals(t) ? Integer.valueOf(v) : "L".equals(t) ? Long.valueOf(v)
					: "D".equals(t) ? Double.valueOf(v) : "B".equals(t) ? Boolean.valueOf(v) : "T".equals(t) ? new Date(Long
							.parseLong(v)) : v);
		}
		return m;
	}

	/** Replaces the stored map; values of other types stay in memory only. */
	public static void writeData(Connection c, String kind, int id, Map<?, ?> data) throws Exception {
		exec(c, "delete from JW_DATA where OWNERKIND = ? and OWNERID = ?", kind, id);
		for (Map.Entry<?, ?> e : data.entrySet())
			insertValue(c, kind, id, String.valueOf(e.getKey()), e.getValue());
	}

	public static void writeValue(Connection c, String kind, int id, String name, Object value) throws Exception {
		exec(c, "delete from JW_DATA where OWNERKIND = ? and OWNERID = ? and NAME = ?", kind, id, name);
		insertValue(c, kind, id, name, value);
	}

	private static void insertValue(Connection c, String kind, int id, String name, Object v) throws Exception {
		String t = v == null ? "S" : v instanceof String ? "S" : v instanceof Integer ? "I" : v instanceof Long ? "L"
				: v instanceof Double ? "D" : v instanceof Boolean ? "B" : v instanceof Date ? "T" : null;
		String text = v instanceof Date ? String.valueOf(((Date) v).getTime()) : v == null ? null : v.toString();
		if (t != null && (text == null || text.length() <= 4000))
			exec(c, "insert into JW_DATA (OWNERKIND, OWNERID, NAME, VALUETYPE, TEXTVALUE) values (?, ?, ?, ?, ?)", kind, id, name, t, text);
	}

	/** Parses yyyy-MM-dd[ HH:mm[:ss]]; a bare day as an end bound means the end of that day. */
	public static Date date(String s, boolean end) {
		if (blank(s))
			return null;
		s = s.trim();
		try {
			String f = s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
			Date d = new SimpleDateFormat(f).parse(s);
			return end && s.length() <= 10 ? new Date(d.getTime() + 24L * 3600 * 1000 - 1) : d;
		} catch (Exception e) {
			throw new BPMException("日期格式不正确（yyyy-MM-dd HH:mm:ss）：" + s);
		}
	}

	/** Conditions joined with and; a condition is added only when its value is given. */
	public static final class Where {
		public final StringBuilder sql = new StringBuilder(" where 1 = 1");
		public final List<Object> args = new ArrayList<Object>();

		public Where add(String condition, Object value) {
			if (value == null || value instanceof String && blank((String) value) || value instanceof Integer && (Integer) value <= 0)
				return this;
			sql.append(" and ").append(condition);
			for (int i = condition.indexOf('?'); i >= 0; i = condition.indexOf('?', i + 1))
				args.add(value);
			return this;
		}

		/** The user among the ";"-separated ids of the column. */
		public Where user(String column, String userId) {
			return add("';' || " + column + " || ';' like ?", blank(userId) ? null : "%;" + userId.trim() + ";%");
		}

		public Where raw(String condition) {
			sql.append(" and ").append(condition);
			return this;
		}
	}
}

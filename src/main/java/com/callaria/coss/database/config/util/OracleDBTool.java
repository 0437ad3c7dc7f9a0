/*
 * Administers an Oracle instance over one shared JDBC connection held by a lazily created
 * singleton. create opens the connection, and getConnection hands it to every query and DDL
 * method, throwing until create has run. Tablespace and user DDL comes from MessageFormat
 * templates whose doubled apostrophes become single quotes, with names passed through
 * quoteIdentifier and file paths through quoteLiteralContent. Data file directories default to the
 * directory the database itself reports. Privilege checks collect a user's granted roles, expand
 * them through role_role_privs, then union direct and role system privileges.
 */
package com.callaria.coss.database.config.util;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于对Oracle操作的帮助类。
 */
public class OracleDBTool {

	/**
	 * Selector values for queryTablespaces; any other value returns an empty list without
	 * querying.
	 */
	public final static int TEMP_TABLE_SPACES = 0;
	public final static int TABLE_SPACES = 1;

	/**
	 * {0} is the quoted name, {1} the data file path placed inside a quoted literal, {2} size plus
	 * unit, such as "500M".
	 */
	public final static String CREATE_TABLESPACE_1 = "CREATE SMALLFILE TABLESPACE {0} DATAFILE ''{1}'' SIZE {2} AUTOEXTEND OFF LOGGING EXTENT MANAGEMENT LOCAL SEGMENT SPACE MANAGEMENT AUTO";

	/**
	 * Same as CREATE_TABLESPACE_1 except for fixed 16M uniform extents.
	 */
	public final static String CREATE_TABLESPACE_2 = "CREATE SMALLFILE TABLESPACE {0} DATAFILE ''{1}'' SIZE {2} AUTOEXTEND OFF LOGGING UNIFORM SIZE 16M EXTENT MANAGEMENT LOCAL SEGMENT SPACE MANAGEMENT AUTO";

	public final static String CREATE_TEMP_TABLESPACE = "CREATE TEMPORARY TABLESPACE {0} TEMPFILE ''{1}'' SIZE {2} AUTOEXTEND OFF UNIFORM SIZE 8M EXTENT MANAGEMENT LOCAL";

	/**
	 * {1} arrives already wrapped by quotePassword, and {2} and {3} by quoteIdentifier.
	 */
	public final static String CREATE_USER = "CREATE USER {0} PROFILE DEFAULT "
			+ "IDENTIFIED BY {1} DEFAULT TABLESPACE {2} TEMPORARY TABLESPACE {3}";

	public final static String DROP_TABLESPACE_WITHOUT_DATAFILE = "DROP TABLESPACE {0}";

	/**
	 * Removes the tablespace together with its contents and data files.
	 */
	public final static String DROP_TABLESPACE_CASCADE = "DROP TABLESPACE {0} INCLUDING CONTENTS AND DATAFILES";

	/**
	 * CASCADE also drops every object the user owns.
	 */
	public final static String DROP_USER_CASCADE = "DROP USER {0} CASCADE";

	// 联合同时查询
	public final static String GET_DEFAULT_DATAFILE_PATH = "select decode(instr(dir1,'+'),0,nvl(dir1,dir2),dir2) from (select (select value from v$parameter where name='db_create_file_dest') as dir1,(select substr(file_name, 1, greatest(instr(file_name, '\\', -1, 1), instr(file_name, '/', -1, 1))) from dba_data_files where tablespace_name='SYSTEM') as dir2 from dual)";

	/**
	 * The one connection every method uses; create replaces it.
	 */
	private Connection conn = null;
	/**
	 * Loaded by create, so setDriver only takes effect before the next create call.
	 */
	private String driver = "oracle.jdbc.driver.OracleDriver";

	private static OracleDBTool instance = null;

	public static OracleDBTool getInstance() {
		if (instance == null)
			instance = new OracleDBTool();
		return instance;
	}

	private OracleDBTool() {
	}

	/**
	 * 建立相关数据库连接
	 *
	 * @param url
	 * @param user
	 * @param passwd
	 */
	public void create(String url, String user, String passwd) throws Exception {
		// Any earlier connection is closed first, so each create starts from a fresh connection.
		this.close();
		try {
			// Loading the class lets DriverManager find the driver for the URL.
			Class.forName(driver);
			conn = DriverManager.getConnection(url, user, passwd);
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public Connection getConnection() throws Exception {
		if (conn == null)
			throw new Exception("数据库连接没有初始化，请先建立连接.");
		return conn;
	}

	public boolean isInited() {
		if (conn != null)
			return true;
		return false;
	}

	public void close() {
		if (conn != null)
			try {
				conn.close();
			} catch (SQLException ex) {
			}
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	/**
	 * Returns true on success; any failure arrives as an exception instead of false.
	 */
	public boolean executeDDL(String ddlSQL) throws Exception {
		Connection conn = this.getConnection();
		PreparedStatement pstm = null;
		try {
			pstm = conn.prepareStatement(ddlSQL);
			pstm.executeUpdate();
		} finally {
			if (pstm != null)
				try {
					pstm.close();
				} catch (Exception ex1) {
				}
		}
		return true;
	}

	public List<String> queryTablespaces(int type) throws Exception {
		List<String> spaces = new ArrayList<String>();
		String sqlstr = "";
		if (type == OracleDBTool.TEMP_TABLE_SPACES)
			sqlstr = "SELECT tablespace_name FROM dba_tablespaces WHERE contents = 'TEMPORARY'";
		else if (type == OracleDBTool.TABLE_SPACES)
			sqlstr = "SELECT tablespace_name FROM dba_tablespaces WHERE contents = 'PERMANENT'";
		else
			return spaces;

		Connection conn = this.getConnection();
		PreparedStatement pstm = null;
		try {
			pstm = conn.prepareStatement(sqlstr);
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
				spaces.add(rs.getString(1));
			rs.close();
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (pstm != null)
				try {
					pstm.close();
				} catch (SQLException ex1) {
				}
		}
		return spaces;
	}

	/**
	 * The name is upper-cased because dba_users holds unquoted names in upper case, so "scott"
	 * matches SCOTT. Null or empty returns false without a query.
	 */
	public boolean checkUserIsExist(String userName) throws Exception {
		if (userName == null || "".equals(userName))
			return false;
		String sqlstr = "SELECT * FROM dba_users WHERE username = ?";
		Connection conn = this.getConnection();
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = conn.prepareStatement(sqlstr);
			pstm.setString(1, userName.toUpperCase());
			rs = pstm.executeQuery();
			if (rs.next())
				return true;
			return false;
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (pstm != null)
				try {
					pstm.close();
				} catch (SQLException ex1) {
				}
		}
	}

	public boolean checkTablespacesIsExist(String name) throws Exception {
		if (name == null || "".equals(name))
			return false;
		String sqlstr = "SELECT * FROM dba_tablespaces WHERE tablespace_name = ?";
		Connection conn = this.getConnection();
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = conn.prepareStatement(sqlstr);
			pstm.setString(1, name.toUpperCase());
			rs = pstm.executeQuery();
			if (rs.next())
				return true;
			return false;
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (pstm != null)
				try {
					pstm.close();
				} catch (SQLException ex1) {
				}
		}
	}

	/**
	 * Uses CREATE_TABLESPACE_1; a null filePath makes the delegate ask the database for a
	 * directory.
	 */
	public boolean createTablespaces(String name, String filePath, int size,
			String unit) throws Exception {
		return createTablespacesByTemplet(CREATE_TABLESPACE_1, name, filePath, size, unit);
	}

	public boolean createTablespacesByTemplet(String sqlTemplet, String name,
			String filePath, int size, String unit) throws Exception {
		Connection conn = this.getConnection();
		PreparedStatement pstm = null;
		// An empty or null template falls back to CREATE_TABLESPACE_1.
		sqlTemplet = isNullOrBlank(sqlTemplet) ? CREATE_TABLESPACE_1 : sqlTemplet;
		// A null path asks the database for the default directory; none gives a relative file name.
		filePath = filePath == null ? getDefaultDataFilePath() : filePath;
		// An empty path is left alone, so the file name stays relative.
		if (filePath.length() > 0 && !(filePath.endsWith("/") || filePath.endsWith("\\")))
			filePath = filePath + "/";
		try {
			// Example: name "ts1", path "D:\oradata", size 500, unit "M". The path becomes
			// "D:\oradata/", the file "D:/oradata/ts1.DBF", and the statement holds "TS1" and SIZE
			// 500M; the name keeps its case in the file name.
			String dataFile = filePath.replaceAll("\\\\", "/") + name + ".DBF";
			String sqlstr = MessageFormat.format(sqlTemplet, quoteIdentifier(name),
					quoteLiteralContent(dataFile), size + unit);
			//替换路径分隔符号
			if (filePath.indexOf("\\") >= 0)
				sqlstr = sqlstr.replaceAll("/", "\\\\");
			pstm = conn.prepareStatement(sqlstr);
			pstm.executeUpdate();
		} finally {
			if (pstm != null)
				try {
					pstm.close();
				} catch (Exception ex1) {
				}
		}
		return true;
	}

	public boolean createTablespaces(String name, int size, String unit)
			throws Exception {
		return createTablespaces(name, getDefaultDataFilePath(), size, unit);
	}

	public boolean createTablespacesByTemplet(String sqlTemplet, String name,
			int size, String unit) throws Exception {
		return createTablespacesByTemplet(sqlTemplet, name, getDefaultDataFilePath(), size, unit);
	}

	/**
	 * Unlike the permanent variant, the statement is not rewritten afterwards, so backslashes in
	 * the path end up as '/'. Example: "C:\tmp" becomes "C:\tmp\" on Windows, then
	 * "C:/tmp/NAME.DBF".
	 */
	public boolean createTempTablespaceByTemplet(String sqlTemplate,
			String name, String dataFilePath, int size, String unit)
			throws Exception {
		Connection conn = this.getConnection();
		PreparedStatement pstm = null;
		try {
			// As in the permanent variant, no default directory gives a relative file name.
			dataFilePath = dataFilePath == null ? getDefaultDataFilePath()
					: dataFilePath;
			if (dataFilePath.length() > 0 && !(dataFilePath.endsWith("/") || dataFilePath.endsWith("\\")))
				dataFilePath = dataFilePath + File.separator;
			String dataFile = dataFilePath.replaceAll("\\\\", "/") + name
					+ ".DBF";
			String sqlstr = MessageFormat.format(sqlTemplate, quoteIdentifier(name),
					quoteLiteralContent(dataFile), size + unit);
			pstm = conn.prepareStatement(sqlstr);
			pstm.executeUpdate();
		} finally {
			if (pstm != null)
				try {
					pstm.close();
				} catch (Exception ex1) {
				}
		}
		return true;
	}

	public boolean createTempTablespaceByTemplet(String sqlTemplate,
			String name, int size, String unit) throws Exception {
		return createTempTablespaceByTemplet(sqlTemplate, name, getDefaultDataFilePath(), size, unit);
	}

	/**
	 * Uses CREATE_TEMP_TABLESPACE with the same path rules as createTempTablespaceByTemplet.
	 */
	public boolean createTempTablespace(String name, String dataFilePath,
			int size, String unit, String groupName) throws Exception {
		Connection conn = this.getConnection();
		PreparedStatement pstm = null;
		try {
			dataFilePath = dataFilePath == null ? getDefaultDataFilePath()
					: dataFilePath;
			if (dataFilePath.length() > 0 && !(dataFilePath.endsWith("/") || dataFilePath.endsWith("\\")))
				dataFilePath = dataFilePath + File.separator;
			String dataFile = dataFilePath.replaceAll("\\\\", "/") + name
					+ ".DBF";
			String sqlstr = MessageFormat.format(CREATE_TEMP_TABLESPACE, quoteIdentifier(name),
					quoteLiteralContent(dataFile), size + unit);
			// A null or empty group name omits the TABLESPACE GROUP clause entirely.
			if (!isNullOrBlank(groupName))
				sqlstr = sqlstr + " TABLESPACE GROUP " + quoteIdentifier(groupName);
			pstm = conn.prepareStatement(sqlstr);
			pstm.executeUpdate();
		} finally {
			if (pstm != null)
				try {
					pstm.close();
				} catch (Exception ex1) {
				}
		}
		return true;
	}

	/**
	 * Creates the user, then grants CONNECT, RESOURCE, CREATE ANY VIEW and QUERY REWRITE and
	 * revokes UNLIMITED TABLESPACE, in that order.
	 */
	public boolean createDatabaseUser(String user, String pwd, String tbs,
			String ttbs) throws Exception {
		String quotedUser = quoteIdentifier(user);
		String sqlstr = MessageFormat.format(CREATE_USER, quotedUser,
				quotePassword(pwd), quoteIdentifier(tbs), quoteIdentifier(ttbs));
		Connection conn = this.getConnection();
		Statement stm = null;
		try {
			// Auto-commit is turned off for the sequence and turned back on in finally whether it
			// succeeds or not; a SQLException triggers rollback and is rethrown.
			conn.setAutoCommit(false);

			stm = conn.createStatement();
			stm.execute(sqlstr);
			stm.execute("GRANT CONNECT TO " + quotedUser);
			stm.execute("GRANT RESOURCE TO " + quotedUser);
			stm.execute("GRANT CREATE ANY VIEW TO " + quotedUser);
			stm.execute("GRANT QUERY REWRITE TO " + quotedUser);
			stm.execute("REVOKE UNLIMITED TABLESPACE FROM " + quotedUser);
			stm.executeBatch();
			conn.commit();
		} catch (SQLException ex) {
			conn.rollback();
			throw ex;
		} finally {
			conn.setAutoCommit(true);
			if (stm != null)
				try {
					stm.close();
				} catch (Exception ex1) {
				}
		}
		return true;
	}

	/**
	 * Runs through the singleton's executeDDL, so the result is true or an exception.
	 */
	public boolean dropDatabaseUser(String username) throws Exception {
		boolean result = false;
		String sqlstr = MessageFormat.format(DROP_USER_CASCADE, quoteIdentifier(username));
		OracleDBTool dbt = OracleDBTool.getInstance();
		result = dbt.executeDDL(sqlstr);
		return result;
	}

	/**
	 * Same path as dropDatabaseUser, but with DROP_TABLESPACE_CASCADE.
	 */
	public boolean dropTablespace(String tablespaceName) throws Exception {
		boolean result = false;
		String sqlstr = MessageFormat.format(DROP_TABLESPACE_CASCADE,
				quoteIdentifier(tablespaceName));
		OracleDBTool dbt = OracleDBTool.getInstance();
		result = dbt.executeDDL(sqlstr);
		return result;
	}

	/**
	 * Never returns when the query yields no row; it throws instead. No directory is returned as
	 * "", which gives a relative file name.
	 */
	public String getDefaultDataFilePath() throws Exception {
		Connection conn = this.getConnection();
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// The query takes db_create_file_dest when that value has no '+'. A null value falls
			// back to the SYSTEM tablespace's data file directory, cut after the last '/' or '\',
			// and so does a value containing '+'.
			ResultSet rs = stmt.executeQuery(GET_DEFAULT_DATAFILE_PATH);
			if (rs.next())
				return rs.getString(1) == null ? "" : rs.getString(1);
			rs.close();
		} catch (SQLException e) {
			throw e;
		} finally {
			if (stmt != null){
				stmt.close();
			}
		}
		throw new RuntimeException("获取默认表空间数据文件保存目录失败，请手动指定表空间文件路径。");
	}

	/**
	 * Upper-cases the name, reads its direct roles, expands them through role-to-role grants,
	 * removes duplicates, then queries system privileges for the user and all those roles.
	 */
	public String[] getUserPrivileges(String username) throws Exception {
		username = username.toUpperCase();
		String[] roleNames = getRoleNamesByUsername(username);
		List<String> userRoles = this.getUserRoles(loadAllRoles(), roleNames);
		List<String> userRoleNames = distinctRole(userRoles);
		List<String> privileges = getUserPrivileges(username, userRoleNames);

		return privileges.toArray(new String[privileges.size()]);
	}

	/**
	 * 查询用户可以操作 的RPV，包括直接授予的RPV和通过角色授予的RPV
	 * 
	 * @param username
	 * @param userRoleNames
	 * @return
	 * @throws Exception
	 */
	private List<String> getUserPrivileges(String username,
			List<String> userRoleNames) throws Exception {
		List<String> privileges = new ArrayList<String>();
		String sql = "select distinct privilege from("
				+ "select privilege from user_sys_privs where username = {0} "
				+ "union "
				+ "select privilege from role_sys_privs where role in ({1}))";
		// Example: roles DBA and CONNECT give 'DBA','CONNECT'. No roles gives '', which keeps the
		// IN clause valid and matches nothing.
		String _role = "";
		for (int index = 0; index < userRoleNames.size(); index++) {
			_role += (isNullOrBlank(_role) ? "'" + userRoleNames.get(index)
					+ "'" : "," + "'" + userRoleNames.get(index) + "'");
		}
		_role = (isNullOrBlank(_role) ? "''" : _role);
		// Apostrophes in the user name are doubled so the name stays one string literal.
		sql = MessageFormat.format(sql, "'" + username.replace("'", "''") + "'", _role);

		Connection conn = this.getConnection();
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next())
				privileges.add(rs.getString(1));
			rs.close();
		} catch (SQLException e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
		}
		return privileges;
	}

	/**
	 * 角色排重
	 * 
	 * @param userRoles
	 * @return
	 */
	private List<String> distinctRole(List<String> userRoles) {
		// Keeps the first spelling of each role and drops later ones that match it without regard
		// to case, so the order of first appearance is kept.
		List<String> userRoleNames = new ArrayList<String>();
		for (int index = 0; index < userRoles.size(); index++) {
			String userRole = userRoles.get(index);
			int n = 0;
			for (; n < userRoleNames.size(); n++) {
				if (userRoleNames.get(n).equalsIgnoreCase(userRole))
					break;
			}
			if (n >= userRoleNames.size())
				userRoleNames.add(userRole);
		}
		return userRoleNames;
	}

	/**
	 * One row of role_role_privs: roleName holds a role, and parentRoleName holds a role granted
	 * to it.
	 */
	class Role {
		public String roleName;
		public String parentRoleName;
	}

	/**
	 * 当前用户拥有的角色，包括间接角色
	 * 
	 * @param roles
	 * @param roleNames
	 */
	private List<String> getUserRoles(Role[] roles, String[] roleNames) {
		List<String> allRoles = new ArrayList<String>();
		for (int index = 0; index < roleNames.length; index++)
			allRoles.add(roleNames[index]);

		for (int index = 0; index < roleNames.length; index++)
			allRoles.addAll(getAncestorRoles(roles, roleNames[index]));

		return allRoles;
	}

	/**
	 * 查询所有父级角色
	 * 
	 * @param roles
	 * @param roleName
	 */

	private List<String> getAncestorRoles(Role[] roles, String roleName) {
		// Collects the roles granted to roleName, then the roles granted to those, and so on.
		// Example: rows (R1,R2) and (R2,R3) give [R2, R3] for R1. A role reachable by two paths
		// appears twice.
		List<String> ancestorRoles = new ArrayList<String>();
		for (int index = 0; index < roles.length; index++) {
			if (roles[index].roleName.equals(roleName))
				ancestorRoles.add(roles[index].parentRoleName);
		}
		List<String> temp = new ArrayList<String>();
		for (int index = 0; index < ancestorRoles.size(); index++)
			temp.addAll(getAncestorRoles(roles, ancestorRoles.get(index)));
		ancestorRoles.addAll(temp);

		return ancestorRoles;
	}

	/**
	 * Database角色关系
	 * 
	 * @return
	 * @throws Exception
	 */
	private Role[] loadAllRoles() throws Exception {
		List<Role> roles = new ArrayList<Role>();
		// Reads every role-to-role grant in one query so the expansion needs no further round
		// trips.
		String sql_role_role = "select role, granted_role from role_role_privs";

		Connection conn = this.getConnection();
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql_role_role);
			while (rs.next()) {
				Role role = new Role();
				role.roleName = rs.getString(1);
				role.parentRoleName = rs.getString(2);
				roles.add(role);
			}
			rs.close();
		} catch (SQLException e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
		}
		return roles.toArray(new Role[roles.size()]);
	}

	/**
	 * 根据用户名查询所有角色
	 * 
	 * @param username
	 * @return
	 * @throws Exception
	 */
	private String[] getRoleNamesByUsername(String username) throws Exception {
		List<String> roleNames = new ArrayList<String>();
		// Binds the name as a parameter, upper-cased again here, against user_role_privs.
		String sql_user_role = "select granted_role from user_role_privs where username=?";
		Connection conn = this.getConnection();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql_user_role);
			pstmt.setString(1, username.toUpperCase());
			ResultSet rs = pstmt.executeQuery();
			while (rs.next())
				roleNames.add(rs.getString(1));
			rs.close();
		} catch (SQLException e) {
			throw e;
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
		return roleNames.toArray(new String[roleNames.size()]);
	}

	/**
	 * Any failure while gathering privileges is printed and reported as false. The match compares
	 * against the upper-cased privilege name, so "create user" finds CREATE USER.
	 */
	public boolean privilegeCheck(String username, String privilege) {
		String[] privileges = null;
		try {
			privileges = getUserPrivileges(username);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (privileges != null) {
			for (int index = 0; index < privileges.length; index++)
				if (privileges[index].equals(privilege.toUpperCase()))
					return true;
		}
		return false;
	}

	/**
	 * True only when the user holds both CREATE TABLESPACE and CREATE USER.
	 */
	public boolean isCanCreateTableSpaceAndUser(String username) {
		return privilegeCheck(username, "CREATE TABLESPACE")
				&& privilegeCheck(username, "CREATE USER");
	}

	/**
	 * Only null and "" count as blank; whitespace-only strings do not.
	 */
	public boolean isNullOrBlank(String str) {
		return (str == null || str.length() == 0) ? true : false;
	}

	/**
	 * Rejects null, empty, or names containing '"' or NUL. Upper-cases before quoting so the
	 * quoted name matches how Oracle stores unquoted names, so "app_ts" becomes "APP_TS" in double
	 * quotes.
	 */
	private static String quoteIdentifier(String name) {
		if (name == null || name.length() == 0 || name.indexOf('"') >= 0 || name.indexOf('\0') >= 0)
			throw new IllegalArgumentException("无效的数据库对象名: " + name);
		return "\"" + name.toUpperCase() + "\"";
	}

	/**
	 * Same rejections as quoteIdentifier, but the case is kept, since the quoted password is
	 * compared as written.
	 */
	private static String quotePassword(String pwd) {
		if (pwd == null || pwd.length() == 0 || pwd.indexOf('"') >= 0 || pwd.indexOf('\0') >= 0)
			throw new IllegalArgumentException("无效的数据库用户密码。");
		return "\"" + pwd + "\"";
	}

	/**
	 * Doubles apostrophes for a single-quoted SQL literal, so O'Neil becomes O''Neil.
	 * MessageFormat leaves argument text as is, so both reach the database.
	 */
	private static String quoteLiteralContent(String value) {
		return value.replace("'", "''");
	}
}

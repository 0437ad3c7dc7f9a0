/*
 * Makes connections handed out by the dbcp pool compare and sort strings case-insensitively in
 * Oracle, unless the system property oracle.case.senstive is set to anything other than false.
 */
package com.callaria.common.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * 打补丁的dbcp数据源，解决oracle大小写区分问题
 */
public class DataSource extends BasicDataSource {
	/**
	 * 检查Connection的语言设置！
	 * 
	 * @throws SQLException
	 */
	public Connection getConnection() throws SQLException {
		Connection con = super.getConnection();
		checkConnection(con);
		return con;
	}

	private void checkConnection(Connection con) throws SQLException {
		if (con == null)
			return;
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select VALUE from v$nls_parameters "
				+ "WHERE PARAMETER= 'NLS_SORT'");
		// Each query is read from its first row and column; if no row comes back, getString throws
		// SQLException, which propagates out of getConnection.
		rs.next();
		String nlsSort = rs.getString(1);

		rs = st.executeQuery("select VALUE from v$nls_parameters "
				+ "WHERE PARAMETER= 'NLS_COMP'");
		rs.next();
		String nlsComp = rs.getString(1);

		// BINARY_CI且ANSI时会话已不区分大小写
		boolean notCs = "BINARY_CI".equalsIgnoreCase(nlsSort)
				&& "ANSI".equalsIgnoreCase(nlsComp);

		String confNotCs = System.getProperty("oracle.case.senstive", "false");

		// 不区分大小写
		if ("false".equalsIgnoreCase(confNotCs) && !notCs) {
			st.execute("ALTER SESSION SET NLS_SORT=BINARY_CI");
			st.execute("ALTER SESSION SET NLS_COMP=ANSI");
		}
		st.close();
	}

}

/*
 * Reads and writes SYS_VERSION rows through one JDBC Connection passed in by the caller. The class
 * uses that connection but never closes it; each method closes only the statements and result sets
 * it opens itself. Most methods turn a SQLException into a RuntimeException. The exceptions are
 * isDBInited, which turns one into false, and validateConnection, which passes it on.
 * getVersionInfo and selectVersionInfo share one query builder, with the id lookup sent through an
 * id-only condition.
 */
package com.callaria.coss.database.config.dao;

import com.callaria.coss.database.config.util.DatabaseUtil;
import com.callaria.module.version.dao.VersionDao;
import com.callaria.module.version.entity.VersionRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DWVersionDao implements VersionDao {
	private Connection connection;

	public DWVersionDao(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Id and version number are required. The build date is not checked and is bound as given.
	 */
	public void addVsersionInfo(VersionRecord record) {
		if (record == null || record.getId() == null
				|| record.getVersionNum() == null)
			throw new IllegalArgumentException();
		String sql = "INSERT into SYS_VERSION(id,version_num,build_date) values(?, ?, ?)";
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(sql);
			ps.setString(1, record.getId());
			ps.setString(2, record.getVersionNum());
			ps.setDate(3, record.getBuildDate());
			ps.execute();
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			DatabaseUtil.close(ps);
		}
	}

	/**
	 * Returns the shared connection itself, so a caller that closes it breaks every later call on
	 * this object.
	 */
	public Connection getConnection() throws SQLException {
		return connection;
	}

	public VersionRecord getVersionInfo(String recordId) {
		if (recordId == null)
			throw null;
		List<VersionRecord> list = selectVersionInfo(new VersionRecord(
				recordId, null, null));
		// Returns the first row read, or null when no row has that id.
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean isDBInited() {
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			// The 1=0 clause returns no rows, so the statement only checks that ETL_CONFIG can be
			// queried. Any SQLException, including one from a broken connection, gives false.
			stmt.execute("select '1' from ETL_CONFIG where 1=0");
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			DatabaseUtil.close(stmt);
		}
	}

	public boolean isVersionSupported() {
		return true;
	}

	public List<VersionRecord> selectVersionInfo(VersionRecord condition) {
		StringBuilder sql = new StringBuilder(
				"select id, version_num as versionNum, build_date as buildDate from sys_version where 1=1");
		// A non-null id is the only filter, and the version number and date are then ignored.
		// Otherwise each non-null field adds one condition. A null condition, or one whose fields
		// are all null, selects every row.
		if (condition != null) {
			if (condition.getId() != null)
				sql.append(" and id=?");
			else {
				if (condition.getVersionNum() != null)
					sql.append(" and version_num=?");
				if (condition.getBuildDate() != null)
					sql.append(" and build_date=?");
			}
		}
		List<VersionRecord> vrList = new ArrayList<VersionRecord>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(sql.toString());
			// Values must be bound in the same branches and order that appended the placeholders
			// above, or the indexes shift.
			if (condition != null) {
				if (condition.getId() != null) {
					ps.setString(1, condition.getId());
				} else {
					if (condition.getVersionNum() != null)
						ps.setString(1, condition.getVersionNum());
					if (condition.getBuildDate() != null) {
						// 版本号参数已占用第一个位置时，日期为第二个参数
						int index = condition.getVersionNum() != null ? 2 : 1;
						ps.setDate(index, condition.getBuildDate());
					}
				}
			}
			ps.execute();
			rs = ps.getResultSet();
			VersionRecord vr;
			// Reads columns by position (id, version number, build date) in the order of the
			// select list.
			for (; rs.next(); vrList.add(vr)) {
				vr = new VersionRecord(rs.getString(1), rs.getString(2),
						rs.getDate(3));
			}

		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			DatabaseUtil.close(rs);
			DatabaseUtil.close(ps);
		}
		return vrList;
	}

	public void updateVersionInfo(VersionRecord record) {
		if (record == null || record.getId() == null)
			throw new IllegalArgumentException();
		String sql = "update sys_version set version_num=?, build_date=? where id=?";
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(sql);
			ps.setString(1, record.getVersionNum());
			ps.setDate(2, record.getBuildDate());
			ps.setString(3, record.getId());
			// Exactly one row must change. If the id matches no row, the RuntimeException thrown
			// here is not a SQLException, so it passes the catch unchanged.
			if (ps.executeUpdate() != 1)
				throw new RuntimeException("更新版本记录失败：记录ID= " + record.getId());
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			DatabaseUtil.close(ps);
		}
	}

	/**
	 * Runs whatever SQL the caller passes, and a failure reaches the caller as a SQLException. The
	 * statement is closed either way.
	 */
	public void validateConnection(String validateSQL) throws SQLException {
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.execute(validateSQL);
		} finally {
			DatabaseUtil.close(stmt);
		}
	}
}

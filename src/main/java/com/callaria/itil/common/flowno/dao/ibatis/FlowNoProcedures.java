/*
 * Database-side sequence generator over table itil_flowno, with one row per prefix. It reads and
 * locks the row, derives the next number, then writes it back on the same connection.
 */
package com.callaria.itil.common.flowno.dao.ibatis;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 流水号的存储过程，在 H2 中登记为 Java 函数（见 WEB-INF/database/itilcommon.sql 的 create alias）
 */
public class FlowNoProcedures {

	/**
	 * itil_flowno_next(prefix, curDate, initNo, dateRelate)：前缀的下一个流水号。前缀第一次取号，
	 * 或 dateRelate 为 "1" 而上次取号不在 curDate 这一天时，从 initNo 开始，否则为上次的号加一
	 */
	public static int next(Connection conn, String prefix, Date curDate, int initNo, String dateRelate) throws SQLException {
		// for update locks the prefix row, so concurrent callers cannot read the same cur_no.
		PreparedStatement ps = conn.prepareStatement("select cur_date, cur_no from itil_flowno where prefix = ? for update");
		Integer no = null;
		try {
			ps.setString(1, prefix);
			ResultSet rs = ps.executeQuery();
			// Days are compared by their date strings; for example, a stored cur_no of 41 on the
			// same day gives 42.
			if (rs.next())
				no = "1".equals(dateRelate) && !curDate.toString().equals(rs.getDate(1).toString()) ? initNo : rs.getInt(2) + 1;
		} finally {
			ps.close();
		}
		// Both statements take cur_date, cur_no and prefix in that order, so the same three
		// setters serve the insert and the update.
		ps = conn.prepareStatement(no == null ? "insert into itil_flowno (cur_date, cur_no, prefix) values (?, ?, ?)"
				: "update itil_flowno set cur_date = ?, cur_no = ? where prefix = ?");
		try {
			ps.setDate(1, curDate);
			ps.setInt(2, no == null ? initNo : no);
			ps.setString(3, prefix);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		return no == null ? initNo : no;
	}
}

/*
 * Binds Java arrays to Oracle ARRAY parameters and reads SQL arrays back. setParameter unwraps a
 * DBCP DelegatingConnection to the underlying driver connection, which ARRAY and ArrayDescriptor
 * are given, and uses the upper-cased jdbcType string as the SQL collection type name.
 */
package com.ibatis.sqlmap.engine.type;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

import org.apache.commons.dbcp.DelegatingConnection;

public class ArrayTypeHandler extends BaseTypeHandler {

  public void setParameter(PreparedStatement ps, int i, Object parameter, String jdbcType) throws SQLException {
    if (parameter == null) {
      ps.setNull(i, Types.ARRAY);
    } else {
      Connection conn = getNativeConnection(ps.getConnection());
      // For example jdbcType "num_list" becomes descriptor name "NUM_LIST"; a null jdbcType throws
      // NullPointerException here.
      ArrayDescriptor arrayDesc = ArrayDescriptor.createDescriptor(jdbcType.toUpperCase(), conn);
      ps.setArray(i, new ARRAY(arrayDesc, conn, parameter));
    }
  }
  
  /**
   * Uses the innermost delegate, or, when that is null, the connection the metadata reports.
   * Connections that are not DelegatingConnection are returned unchanged.
   */
  private static Connection getNativeConnection(Connection con) throws SQLException { 
		if (con instanceof DelegatingConnection) {
			Connection nativeCon = ((DelegatingConnection) con).getInnermostDelegate();
	        return nativeCon != null ? nativeCon : con.getMetaData().getConnection();
	    }
		else {
	        return con;
	    }
    }

  public Object getResult(CallableStatement statement, int column) throws SQLException {
    // Unlike the ResultSet getters, this returns the Java array itself rather than java.sql.Array.
    // A null SQL value yields null.
    java.sql.Array array = statement.getArray(column);
    return array == null ? null : array.getArray();
  }

  public Object getResult(ResultSet resultSet, String columnName) throws SQLException {
    return resultSet.getArray(columnName);
  }

  public Object getResult(ResultSet resultSet, int columnIndex) throws SQLException {
    return resultSet.getArray(columnIndex);
  }

  /**
   * The string is returned as is, not converted to an array.
   */
  public Object valueOf(String s) {
    return s;
  }

}

/*
 * Copies every row of the source table fault_rotalog into itil_rotalog in a target Oracle database
 * as one transaction. The static block loads the connection settings into config once, when the
 * class loads. importRecord opens both connections through connect, reads the source rows and
 * calls insertSort once per row. It commits at the end, or rolls back the target on any exception.
 * insertSort resolves the row's duty user to a target user id by name, then inserts one record
 * with a fresh UUID.
 */
package com.callaria.coss.rotalog;

import com.callaria.utils.JDBCUtil;
import com.callaria.utils.UUID;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class NewRotalogSortImport {
	private static final Logger logger = Logger
			.getLogger(NewRotalogSortImport.class);
	/**
	 * Shared by every import; if the file cannot be read, the error is only logged, so getProperty
	 * returns null and connect then throws for the missing driver.
	 */
	private static Properties config = new Properties();

	static {
		InputStream in = null;
		try {
			in = new FileInputStream("../rotaLog_data-transport/conf/jdbc.properties");
			config.load(in);
		} catch (IOException e) {
			logger.error("数据库配置文件未找到！");
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Driver, url and username must be non-null and non-empty, while the password may be empty;
	 * each failure is rethrown as a plain Exception carrying a message.
	 */
	private Connection connect(String driver, String url, String username,
			String password) throws Exception {
		Connection conn = null;
		if (null == driver || "".equals(driver)) {
			throw new Exception("驱动程序名为空!!");
		}
		if (null == url || "".equals(url)) {
			throw new Exception("url为空!!");
		}
		if (null == username || "".equals(username)) {
			throw new Exception("用户名为空!!");
		}
		try {
			conn = JDBCUtil.createConnection(driver, url, username, password);
		} catch (ClassNotFoundException ce) {
			throw new Exception("找不到驱动程序 :" + ce);
		} catch (SQLException se) {
			JDBCUtil.close(conn);
			throw new Exception("取得源数据库连接失败 :" + se);
		}
		return conn;
	}

	public void importRecord() throws Exception {
		Connection oldConn = null;
		Connection newConn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			oldConn = connect(config.getProperty("COSS.DRIVER"), 
					config.getProperty("COSS.URL"), 
					config.getProperty("COSS.USER"),
					config.getProperty("COSS.PASSWORD"));
			String ip=config.getProperty("jdbc.database.ip");
			String port=config.getProperty("jdbc.database.port");
			String instance=config.getProperty("jdbc.database.instance");
			// Builds an Oracle thin URL, for example host db1, port 1521 and instance orcl give
			// jdbc:oracle:thin:@db1:1521:orcl.
			String url="jdbc:oracle:thin:@"+ip+":"+port+":"+instance;
			newConn = connect(config.getProperty("jdbc.driverClassName"), 
					url, 
					config.getProperty("jdbc.username"),
					config.getProperty("jdbc.password"));
			// With auto-commit off, all inserts become visible together at the commit below or are
			// discarded by the rollback.
			newConn.setAutoCommit(false);
			String sql = "select * from fault_rotalog";
            ps = oldConn.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
            	// insertSort only reads the current row of rs and must not advance it, or rows
            	// would be skipped.
            	insertSort(oldConn,newConn, rs);
            }
            newConn.commit();
		} catch (Exception e) {
			// newConn is still null if either connection failed; only the target is rolled back,
			// because the source is only read.
			if(newConn != null){
				newConn.rollback();
			}
			throw e;
		}finally{
			JDBCUtil.close(rs,ps,oldConn);
			JDBCUtil.close(newConn);
			oldConn = null;
			newConn = null;
		}
	}

	private void insertSort(Connection oldConn,Connection newConn, ResultSet rs)
			throws Exception {
		PreparedStatement ps = null;
		PreparedStatement namePs = null;
		ResultSet nameRs2 = null;
		ResultSet rs2 = null;
		// Kept as the creator when the duty user has no undeleted source name or no target user
		// with that name.
		String id="id_admin";
		try {
			String nameSql="select name from fault_user where IS_DELETE = 0 and user_id=?";
			namePs=oldConn.prepareStatement(nameSql);
			namePs.setInt(1,rs.getInt("duty_user_id"));
			nameRs2=namePs.executeQuery();
			String sql="";
			// Each name that matches a target user overwrites id, so the last match wins.
			while(nameRs2.next()){
			    sql="select id,name from itil_usr_user t where t.name=?";
				ps=newConn.prepareStatement(sql);
				ps.setString(1, nameRs2.getString("name"));
                rs2=ps.executeQuery();
                if(rs2.next()){
                	id=rs2.getString("id");
                }
			}
			JDBCUtil.close(namePs);
			JDBCUtil.close(nameRs2);
			JDBCUtil.close(rs2);
			JDBCUtil.close(ps);
			sql = "insert into itil_rotalog"
					+ "(id,creator,createtime,dutytime,title,content,remark)"
					+ " values(?,?,?,?,?,?,?)";
			System.out.println("导入值班历史数据："+sql);
			ps = newConn.prepareStatement(sql);
    	    ps.setString(1, UUID.getUUID());
    	    ps.setString(2, id);
    	    // Both createtime and dutytime take the source create_time.
    	    ps.setTimestamp(3, rs.getTimestamp("create_time"));
    	    ps.setTimestamp(4, rs.getTimestamp("create_time"));
    	    ps.setString(5, "值班日志");
    	    String st=rs.getString("content");
    	    // CR and LF are removed only when the text contains an LF, e.g. "a\r\nb" becomes "ab"
    	    // while "a\rb" is kept; null passes through unchanged.
    	    if (st != null && st.indexOf("\n") != -1){
        		Pattern p = Pattern.compile("\r|\n");
        		Matcher m = p.matcher(st);
        		st=m.replaceAll("");
        	}else{
        		st=rs.getString("content");
        	}
    	    ps.setString(6, st);
    	    String str=rs.getString("head_remark");
    	    if (str != null && str.indexOf("\n") != -1){
        		Pattern p = Pattern.compile("\r|\n");
        		Matcher m = p.matcher(str);
        		str=m.replaceAll("");
        	}else{
        		str=rs.getString("head_remark");
        	}
    	    ps.setString(7,str);
    	    ps.executeUpdate();
		} catch (Exception e) {
			throw e;
		}finally{
			// Runs again on the exception path, so the insert statement is closed whether or not
			// it succeeded.
			JDBCUtil.close(rs2);
			JDBCUtil.close(ps);
		}
	}

	public static void main(String[] args) throws Exception {
		NewRotalogSortImport record = new NewRotalogSortImport();
		// Failures are caught and logged here, so main itself does not rethrow them.
		try {
				logger.info("开始导入数据！");
				record.importRecord();
				logger.info("成功导入数据！");
		} catch (Exception e) {
			logger.info("导入数据失败 -->" + e.getMessage());
			e.printStackTrace();
		}		
	}

}

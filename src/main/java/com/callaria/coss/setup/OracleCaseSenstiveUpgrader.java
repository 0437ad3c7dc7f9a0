/*
 * Switches the Oracle schema's indexes between case-insensitive linguistic form and plain binary
 * form, driven by the system property oracle.case.senstive and the flag stored in coss_param under
 * the oracleCaseSenstive key. init opens a connection held in the con field, and upgradeCheck
 * compares the wanted mode with the stored one, calling at most one of toLingustIndex or
 * toBinaryIndex. toLingustIndex rebuilds qualifying indexes over nlssort(column,
 * 'nls_sort=''binary_ci''') and records each change in the linguesticIndex table. toBinaryIndex
 * reads that table back to restore binary indexes. Both conversions close the shared connection in
 * their finally blocks, so a connection opened by init serves at most one conversion.
 */
package com.callaria.coss.setup;

import com.callaria.coss.util.DataSourceUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleCaseSenstiveUpgrader {
    /**
     * Set by checkOracleDB and used by every query method; the two conversion methods close it
     * when they finish.
     */
    private Connection con;
    /**
     * Value stored under this key is 'false' after toLingustIndex and 'true' after toBinaryIndex.
     */
    private static final String ORACLE_CASE_SENSTIVE_KEY = "oracleCaseSenstive";
    private static Log logger = LogFactory.getLog(OracleCaseSenstiveUpgrader.class);
    
    public OracleCaseSenstiveUpgrader() {
    }
    
    /**
     * Nothing further runs when no connection can be obtained.
     */
    public void init() {
    	if (checkOracleDB())
    		upgradeCheck();
    }
    
    /**
     * Returns true once DataSourceUtil hands back a connection, which it stores in con; no
     * database type is inspected here. On a SQLException it logs and returns false, leaving con
     * unset.
     */
    private boolean checkOracleDB() {
    	try {
			con = DataSourceUtil.getConnection();			
			return true;
		} catch (SQLException e) {
			logger.info("获取数据库连接失败：" + e.getMessage());
			logger.debug("堆栈", e);
			return false;
		}
    }
    
    private void upgradeCheck() {    
    	try {
    		boolean notCs = false; // 是否设定为不区分大小写
    		String parameter = System.getProperty("oracle.case.senstive");    		
			// Only the text false, in any letter case, asks for case-insensitive mode; an unset
			// property or any other value means case-sensitive.
			notCs = "false".equalsIgnoreCase(parameter);
			// A missing coss_param row reads as "true", so a database with no flag is treated as
			// case-sensitive.
			boolean oldDBCaseSensetive = "true".equalsIgnoreCase(this.getCurrentDbCIStatus()); // 判断数据库配置
			
		    // Worked cases: stored true with property false converts to linguistic; stored false
		    // with property unset or true converts back to binary; the two matching combinations
		    // do nothing. Any stored value other than true, null included, counts as false.
		    if (oldDBCaseSensetive && notCs) {
		    	logger.info("开始 修改coss数据库大小写不敏感...");
		    	toLingustIndex();
		    	logger.info("完成 修改coss数据库大小写不敏感");
		    } else if (!oldDBCaseSensetive && !notCs) {
		    	logger.info("开始 修改coss数据库大小写敏感...");
		    	toBinaryIndex();
		    	logger.info("结束 修改coss数据库大小写敏感");
		    }
			
		} catch (SQLException e) {
			logger.warn("执行oracle数据库大小写敏感检查失败！", e);			
		}		    	
    }
    
    /**
     * 修改索引为语言类型（忽略大小写），只处理主键、唯一约束和普通索引
     */
    private void toLingustIndex() {    	

		// temp_index_ci snapshots the index list before anything is dropped or created, so the
		// loop walks a fixed list while the indexes themselves change.
		String tempTableCreateSql = "create table temp_index_ci( index_name varchar2(50),table_name varchar2(50),uniqueness varchar2(50),constraint_type varchar2(50))"; // 存放第一次检索的索引信息
		String tempTableDropSql =  "drop table temp_index_ci"; // 删中间状态临时表
		String linguesticIndexTableCreateSql = "create table linguesticIndex (index_name varchar2(50),old_index_name varchar2(50),index_type varchar2(50),uniqueness varchar2(20),table_name varchar2(50),field_Names varchar2(200))";
		String linguesticIndexInsertSql = "insert into linguesticIndex(index_name,old_index_name,index_type,uniqueness,table_name,field_names) values('%s','%s','%s','%s','%s','%s')";
		// The left join keeps plain indexes, whose constraint_type is then null; a constraint is
		// matched only when its name equals the index name.
		String _binaryIndexQuerySql = "select idx.index_name,idx.table_name,idx.uniqueness,const.constraint_type  from user_indexes idx left join user_constraints  const on const.constraint_name=idx.INDEX_NAME where table_owner=(select user from dual)";
		String insertTempTable = String.format("insert into temp_index_ci(index_name,table_name,uniqueness,constraint_type) %s", _binaryIndexQuerySql);
		String binaryIndexQuerySql =  "select index_name,table_name,uniqueness,constraint_type from temp_index_ci";
		String columnQuerySql ="select column_name from user_ind_columns where table_name='%s' and index_name='%s' order by column_position asc";
		String dropBinaryIndexSql = "drop index %s";
		// The update-then-insert pair at the end creates the flag row when none exists yet.
		String updateDbParam =String.format("update coss_param set param_value='false'where param_key='%s'", ORACLE_CASE_SENSTIVE_KEY);
		String insertDbParam =String.format("insert into coss_param(param_key,param_value) values('%s','false')", ORACLE_CASE_SENSTIVE_KEY);
    	
		StringBuffer createSqlBuf = new StringBuffer(); 
		Statement st1 = null;  
		ResultSet rs1 = null;  
		Statement st2 = null;
		ResultSet rs2 = null;
		try {
			st1 = con.createStatement();  	
			st2 = con.createStatement();			
			st1.execute(tempTableCreateSql);	
			st1.execute(insertTempTable);					
			try {
				// linguesticIndex persists across runs: if the table already exists it is kept,
				// and new rows are appended for toBinaryIndex to consume.
				st1.execute(linguesticIndexTableCreateSql);
			} catch (SQLException ex) {
				if (ex.getMessage().indexOf("ORA-00955") > -1) {
					// 表已存在，忽略
				} else
					throw ex;
			}					
			rs1 = st1.executeQuery(binaryIndexQuerySql);
			while(rs1.next()){						
				String indexName = rs1.getString(1);
				String tableName = rs1.getString(2);
				String uniqueness = rs1.getString(3);
				String constraintType = rs1.getString(4);
				String oldIndexName = indexName;
				boolean puConstraint = "P".equalsIgnoreCase(constraintType) || "U".equalsIgnoreCase(constraintType);
				// Primary key, unique and plain indexes pass; an index whose matching constraint
				// has any other type is skipped.
				if (puConstraint || constraintType == null || constraintType.equals("")) { // 目前只支持主键和唯一索引、普通索引				
					// The CI_ prefix marks an index this method built, so reruns skip it.
					if (indexName.startsWith("CI_")) { // 已经修改过，不须再做修改
						continue;
					} 
					// The columns are read before anything is dropped; rs2 lists them in key
					// order.
					rs2 =  st2.executeQuery(String.format(columnQuerySql, tableName, indexName));	
					String deleteSql = "";
					try {		
						boolean deleteOld = false;	
						// Naming cases: a user-named plain index IDX_A is dropped and recreated as
						// IDX_A; a user-named primary or unique index PK_T is kept and CI_PK_T is
						// added beside it; a system-named SYS_C001 is kept and CI_SYS_C001 is
						// added.
						if(!indexName.startsWith("SYS_")) { // 非系统生成索引名，删除原索引后重建
							deleteSql = String.format(dropBinaryIndexSql, indexName);
							deleteOld = true;
							// 主键和唯一约束的索引不删除，改用新索引名
							if(puConstraint){
								deleteOld = false;
								indexName = "CI_" + indexName;			
							}
						} else {  
							indexName = "CI_" + indexName; // 在原索引名前加前缀
						} 
						// 创建新的语言类型索引	
						if (indexName.length() > 30) {
							indexName = indexName.substring(0, 30);
						}
						createSqlBuf.delete(0, createSqlBuf.length());
						// The new index is declared UNIQUE only when the original is dropped; an
						// index added beside a kept original is created non-unique.
						createSqlBuf.append("CREATE ")     
						.append("UNIQUE".equals(uniqueness) && deleteOld? "UNIQUE INDEX " : " INDEX ")
						.append(indexName)    
						.append(" ON ").append(tableName);  
						// 读取索引的列
						String columns = appendLingustIndexColumns(rs2, createSqlBuf);
						// A null column list (a SYS_NC column or no columns) skips the index
						// before anything has been dropped.
						if (columns == null)
							continue;							
						if (deleteOld) {
							try {
								st2.execute(deleteSql);										
							} catch (Exception ex){
								// ORA-02429 means the index enforces a constraint and cannot be
								// dropped; the new index then gets a CI_ prefix, and the name in
								// the CREATE statement is replaced with it.
								if (ex.getMessage() != null && ex.getMessage().indexOf("ORA-02429") > -1) { 
									// 索引属于约束，不能直接删除，所以改名	
									indexName = "CI_" + indexName;
									if (indexName.length() > 30) {
										indexName = indexName.substring(0, 30);
									}
									// 6 is the length of "INDEX ", so namePos is the first
									// character of the name being replaced.
									int namePos = createSqlBuf.indexOf("INDEX ") + 6;
									createSqlBuf.replace(namePos, createSqlBuf.indexOf(" ON "), indexName);
								} else {
									throw ex;
								}
							}		
						}				
						try {
							st2.execute(createSqlBuf.toString());
						} catch (Exception ex){
							boolean wrongName = ex.getMessage() != null && ex.getMessage().indexOf("ORA-00955") > -1;
							// A clash on a name cut to 30 characters is retried under a new
							// name; other name clashes fall through to the warning branch below.
							if (wrongName && indexName.length() == 30) { 
								// 生成的CI_索引名字与原有的重复，则使用默认的新名字前缀							
								String newIndexName = "CI_IDX_" + RandomUtils.nextInt(8);
								// RandomUtils.nextInt(8) yields 0 to 7; if this name also clashes,
								// the error reaches the outer catch, which logs it and moves on.
								st2.execute(createSqlBuf.toString().replace(indexName, newIndexName));	
								indexName = newIndexName;
							} else {
								if (wrongName) {						
									if (!indexName.startsWith("CI_")) // 以CI_开头的索引不提示
										logger.warn(String.format("重建表%s的索引%s为%s索引 失败！索引名已经存在！", tableName, indexName, "语系索引（LINGUISTIC）") + (ex.getMessage() == null ? "" : ex.getMessage()));
									// A name clash skips this index, which is not recorded in
									// linguesticIndex; the remaining indexes are still processed.
									continue; // 索引名冲突时跳过该索引
								} else {
									throw ex;
								}
							}
						}				
						// Records the new name, the dropped original's name (empty when the
						// original was kept), constraint type, uniqueness, table and comma-joined
						// columns; toBinaryIndex reads an empty old name as drop-only.
						st2.execute(String.format(linguesticIndexInsertSql, indexName,(deleteOld?oldIndexName:""), constraintType, uniqueness, tableName, columns));						
						if(logger.isDebugEnabled())
							logger.debug(String.format("重建表%s的索引%s为%s索引 成功！", tableName, indexName, "语系索引（LINGUISTIC）"));
					} catch (Exception ex){
						// A failure on one index is logged and the loop continues with the next
						// row.
						if (ex.getMessage() != null && ex.getMessage().indexOf("ORA-01418") > -1) { 
							// 索引不存在
							logger.warn(String.format("重建表%s的索引%s为%s索引 失败！索引已经不存在！", tableName, indexName, "语系索引（LINGUISTIC）") + (ex.getMessage() == null ? "" : ex.getMessage()));						
						} else {
							logger.warn(String.format("重建表%s的索引%s为%s索引 失败！", tableName, indexName, "语系索引（LINGUISTIC）") + (ex.getMessage() == null ? "" : ex.getMessage()));
						}
					}  
				}  		
			}
			// The flag is switched even if some indexes failed, since per-index errors are caught
			// above.
			int rows = st1.executeUpdate(updateDbParam);
			if (rows == 0)
				st1.execute(insertDbParam);							
		} 
		catch (SQLException e) {
			// A SQLException outside the per-index block aborts the conversion before the flag
			// update, so the stored flag keeps its old value.
			logger.error("重建索引时出现异常！" + e);  				
		}finally{     
			// 删除临时表
			try {
				// The temporary table is dropped on every path, because the CREATE at the start of
				// the next run would fail if it still existed.
				st1.execute(tempTableDropSql);
			} catch (SQLException ex) {
				logger.warn("删除临时表失败！", ex);
			}	     
			try {
				if (rs1 != null)
					rs1.close();     
				if (rs2 != null)
					rs2.close();
				st2.close(); 
				con.close();    
			} catch (SQLException ee) {
				logger.warn("连接关闭异常！", ee);
			}   
		}
    }
    
    /**
     * 修改索引为默认二进制
     */
    private void toBinaryIndex() {
          
    	StringBuffer createSqlBuf = new StringBuffer();	
        // Each recorded row drives one restore; its record is deleted once handled, so a rerun
        // only sees what is left.
        String linguesticIndexQuerySql = "select index_name,old_index_name,index_type,uniqueness,table_name,field_names from linguesticIndex";        
        String dropIndexSql =  "drop index %s";      
        String dropIndexRecord =  "delete linguesticIndex where index_name='%s'";      
        
		String updateDbParam =String.format("update coss_param set param_value='true'where param_key='%s'", ORACLE_CASE_SENSTIVE_KEY);        

        Statement st1 = null;  
		ResultSet rs1 = null;  
		Statement st2 = null;
		try {
			st1 = con.createStatement();  	
			st2 = con.createStatement();				
			rs1 = st1.executeQuery(linguesticIndexQuerySql);
			while(rs1.next()){						
				String indexName = rs1.getString(1);
				String oldIndexName = rs1.getString(2);
				String constraintType = rs1.getString(3);
				String uniqueness = rs1.getString(4);
				String tableName = rs1.getString(5);
				String fieldNames = rs1.getString(6);				
				
				boolean puConstraint = "P".equalsIgnoreCase(constraintType) || "U".equalsIgnoreCase(constraintType);
				if (puConstraint || constraintType == null || constraintType.equals("")) { // 目前只支持主键和唯一索引、普通索引
					if (indexName.startsWith("SYS_")) 
						continue;
					
					// An empty old name means the linguistic index was added beside a kept
					// original, so restoring only drops it; otherwise the original was dropped and
					// is rebuilt under the recorded index_name.
					boolean deleteOnly = oldIndexName == null || "".equals(oldIndexName);
										
					String deleteSql = "";
					try {
						deleteSql = String.format(dropIndexSql, indexName);							
						
						if (!deleteOnly) {
							// 读取索引的列
					        createSqlBuf.delete(0, createSqlBuf.length());
							createSqlBuf.append("CREATE ").append("UNIQUE".equals(uniqueness) ? "UNIQUE INDEX " : " INDEX ").append(indexName).append(" ON ")
									.append(tableName);	 
							// fieldNames is the comma-joined list that toLingustIndex stored,
							// giving plain column references such as (A, B).
							boolean exsitIndex = appendBinaryIndexColumns(createSqlBuf, fieldNames);
							if (!exsitIndex)
								continue;
						}
								
						try {							
							// The drop comes before the create because the rebuilt index reuses
							// the linguistic index's name.
							st2.execute(deleteSql);					
						} catch (Exception ex) {
							if (ex.getMessage() != null && ex.getMessage().indexOf("ORA-02429") > -1) { 
								// 索引属于约束，不能直接删除，所以改名								
								indexName = "CI_" + indexName;
								if (indexName.length() > 30) {
									indexName = indexName.substring(0, 30);
								}
								
							} else if (ex.getMessage() != null && ex.getMessage().indexOf("ORA-01418") > -1) {
								// 索引不存在
								logger.warn(String.format("删除表%s的索引%s索引失败！索引已经不存在！", tableName, indexName));		
							} else {
								throw ex;
							}
						}
						
						while(true) {
							if (!deleteOnly) {
								try {
									st2.execute(createSqlBuf.toString());
									continue;
								} catch (Exception ex){
									boolean wrongIndex = ex.getMessage() != null && ex.getMessage().indexOf("ORA-00955") > -1;
									if (wrongIndex && createSqlBuf.length() == 30) { 
										// 生成的CI_索引名字与原有的重复，则使用默认的新名字前缀								
										st2.execute(createSqlBuf.toString().replace(indexName, "CI_IDX_" + RandomUtils.nextInt(8)));	
										continue;
									}
									if (!wrongIndex)
										throw ex;
									if (!indexName.startsWith("CI_")) // 以CI_开头的索引不提示
										logger.warn(String.format("重建表%s的索引%s为%s索引 失败！索引名已经存在！", tableName, indexName, "默认索引（二进制）") + (ex.getMessage() == null ? "" : ex.getMessage()));
								}
							}
							// Deleting the record marks the index as handled for later runs.
							st2.execute(String.format(dropIndexRecord, indexName));										
							if(logger.isDebugEnabled())
								logger.debug(String.format("重建表%s的索引%s为%s索引 成功！", tableName, indexName, "默认索引（二进制）"));
							break;
						}
					} catch (Exception ex){
						if (ex.getMessage() != null && ex.getMessage().indexOf("ORA-01418") > -1) { 
							// 索引不存在
							logger.warn(String.format("重建表%s的索引%s为%s索引 失败！索引已经不存在！", tableName, indexName, "默认索引（二进制）") + (ex.getMessage() == null ? "" : ex.getMessage()));						
						} else {
							logger.warn(String.format("重建表%s的索引%s为%s索引 失败！", tableName, indexName, "默认索引（二进制）") + (ex.getMessage() == null ? "" : ex.getMessage()));
						}
					}  				    
				}
			}
			// An update suffices: this method is reached only when a coss_param row exists whose
			// value is not true.
			st1.execute(updateDbParam);					
		} 
		catch (SQLException e) {
			logger.error("重建索引时出现异常！" + e);                
		} catch (Exception ee) {
			logger.error(ee); 
		}finally{                  
			try {
				rs1.close();                       
				st2.close();                       
				con.close();       
			} catch (SQLException ee) {
				logger.warn("连接关闭异常！", ee);
			}                
		}          
        			
    }
    
    /**
     * Appends the parenthesised nlssort column list to sb and returns the bare names comma-joined,
     * e.g. columns A and KEY give (nlssort(A, ...), nlssort("KEY", ...)) and return A,KEY. Returns
     * null when rs has no rows or a name starts with SYS_NC; the caller then skips the index. rs
     * is read to its end.
     */
    private String appendLingustIndexColumns(ResultSet rs,StringBuffer sb) throws SQLException {       
		boolean appendOk = false;  
		String columnNames = ""; // 列名合集，该方法最后返回
		sb.append("(");    				
		while(rs.next()){   
			appendOk = true;  
			String columnName = rs.getString(1);
			columnNames += "," + columnName; 
			// Quoting applies only to the DDL; the returned list keeps KEY and TYPE bare.
			if(columnName.equalsIgnoreCase("KEY")) { // 这几个列名需要前后加双引号
				columnName = "\"" + columnName + "\"";
			} else if (columnName.equalsIgnoreCase("TYPE")) {
				columnName = "\"" + columnName + "\"";
			} else if (columnName.startsWith("SYS_NC")) {
				return null; // 暂不支持函数索引列
			}	
			// 语言类型索引写法固定
			sb.append("nlssort(").append(columnName).append(", 'nls_sort=''binary_ci'''), ");	
		}
		// Removes the trailing ", " after the last column; with no rows it removes the "(" and the
		// character before it, but the null return makes the caller drop the statement.
		sb.delete(sb.length() - 2, sb.length());			
   
		sb.append(")");			
		if (!appendOk)
			return null; // 没有读取到索引列
		else
			return columnNames.substring(1);
    }   
    
    /**
     * Builds (A, B) from the stored "A,B" and returns true; returns false for a null or empty list
     * or an empty element such as in "A,,B", and the caller then skips the index. A trailing comma
     * adds no element, since String.split drops trailing empty strings.
     */
    private boolean appendBinaryIndexColumns(StringBuffer sb,String fieldNames) { // 附加目的索引的列
    	boolean appendOk = false;	  
    	sb.append("(");      
    	if(fieldNames ==null || "".equals(fieldNames)) {
    		return false; // 没有列信息，跳过
    	}else{
    		String[] fields = fieldNames.split(",");
    		for (int i = 0; i < fields.length; i++) {
    			appendOk = true;
				String field = fields[i];
				if (field == null || "".equals(field))
					return false;
				sb.append(field).append(", ");
			}
    		sb.delete(sb.length() - 2, sb.length()); 
    		sb.append(")");
    		return appendOk;
    	}
    }
    
    private static String dbStatusQuerySql = "select param_value from coss_param where param_key='oracleCaseSenstive'";   
    
    /**
     * Returns the stored value as is, possibly null; upgradeCheck reads null or anything other
     * than true as case-insensitive.
     */
    private String getCurrentDbCIStatus() throws SQLException{
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(dbStatusQuerySql);
    	String currentCIStatus = null;
		if (rs.next()) {
			currentCIStatus= rs.getString(1);
			return currentCIStatus;
		}
		return "true"; // 无相关记录，按大小写敏感处理
    }
    
    /**
     * For a SYS_NC column, reads its defining expression from all_tab_cols; if that is an NLSSORT
     * call, it returns the text between the opening parenthesis and the first comma (or closing
     * parenthesis), minus one character at each end, with flag "true". Other expressions, no row
     * or a query error give null. Any other column comes back unchanged with flag "false".
     */
    private String[] getRealColumnName(String tableName, String columnName){
    	String querySql = String.format("select data_default from all_tab_cols where table_name = '%s' and column_name='%s'", tableName, columnName);
    	Statement st = null;
		ResultSet rs = null;
    	if (columnName.startsWith("SYS_NC")) { // 函数索引的系统生成列
	    	try {
				st = con.createStatement();
		    	rs = st.executeQuery(querySql);
		    	if (rs.next()) {
		    		String funcCol = rs.getString(1);
		    		if (funcCol.startsWith("NLSSORT(")) {
		    			// NLSSORT(coupon_rule,'NLS_SORT=SCHINESE_PINYIN_M')  
		    			if (funcCol.indexOf(",") > -1)
		    				return new String[] { funcCol.substring(9, funcCol.indexOf(",") -1), "true"};
		    			return new String[] {funcCol.substring(9, funcCol.indexOf(")") -1),"true"};
		    		} else {
		    			// 其他表达式暂不支持，如 DECODE(ID, NULL, "", 30)
		    			return null;
		    		}
		    	}
	    	} catch (SQLException e) {
	    		logger.warn("查询真实列时出现异常！", e);
	    	}finally{
	    		try {
					if (rs != null)
						rs.close();     
					if (st != null)
						st.close();
	    		} catch (SQLException ee) {
					logger.warn("Resultset和Statement关闭异常！");
				}
	    	}  	
	    	return null;
    	}
    	return new String[]{columnName, "false"};
    }
    
	/**
	 * Runs the check once on a connection from DataSourceUtil.
	 */
	public static void main(String[] args) {
		OracleCaseSenstiveUpgrader checker = new OracleCaseSenstiveUpgrader();
		checker.init();
	}
}

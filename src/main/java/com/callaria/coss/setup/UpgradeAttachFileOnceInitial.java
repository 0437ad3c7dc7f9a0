/*
 * Runs a one-time cleanup that strips a 37-character UUID-and-underscore prefix from attachment
 * names. renameFileName queries matching itil_attachedfile rows, renames each file under
 * AttachedFileFacade.BASEDIR to a free name, and updates the row through a second statement on the
 * same connection. init returns false when no connection is obtained or any row fails, and true
 * otherwise, including after an SQLException.
 */
package com.callaria.coss.setup;

import com.callaria.component.attachedfile.AttachedFileFacade;
import com.callaria.coss.util.DataSourceUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 附件管理平台--附件文件名改名机制
 * 去掉附件文件名前面的uuid前缀，重名时在文件名后追加序号。
 */
public class UpgradeAttachFileOnceInitial implements OnceInitial {

	private static final Log logger = LogFactory.getLog(UpgradeAttachFileOnceInitial.class);

	/**
	 * 执行一次性的附件改名升级
	 */
	@Override
    public boolean init() {
		Connection con = null;
		try {
			con = DataSourceUtil.getConnection();
		} catch (SQLException e) {
			logger.info("获取数据库连接失败："+e.getMessage());
			logger.debug("堆栈", e);
			return false;
		}
		if (con == null) {
			logger.warn("无法执行一次性升级任务，无法获取数据库连接");
			return false;
		}
		try {
			return doUpgrade(con);
		} catch (SQLException e) {
			logger.warn("执行一次性升级任务失败！",e);
			//失败时不再重试
			return true;
		} finally {
			// Commit runs after both success and failure, so updates already issued for earlier
			// rows are kept.
			try{
				con.commit();
			}catch(SQLException e){
				logger.warn("执行一次性升级任务后提交事务出现异常！",e);
			}
			DataSourceUtil.closeConnection(con);
		}
	}

	private boolean doUpgrade(Connection con) throws SQLException {
				
		return renameFileName(con);
	}
	//附件文件重命名功能，自动重命名附件文件名
	private boolean renameFileName(Connection con) throws SQLException{
		boolean returnVlaue = true;
		//先查询数据库中是否有需要改名的附件名记录
		Statement st = con.createStatement();
		Statement st2 = con.createStatement();
		// The pattern matches 8-4-4-4-12 characters joined by hyphens, then a literal underscore
		// (escaped so it is not a wildcard), giving a 37-character prefix; length above 38 leaves
		// at least two characters after stripping. NVL2 returns 0 when Filecontent is non-null and
		// 1 when it is null.
		String sql = "select attachFile.id,attachFile.Filename,attachFile.Filepath," +
					"NVL2(attachFile.Filecontent,0,1) from itil_attachedfile attachFile where " +
					"length(filename)>38 and filename like '________-____-____-____-____________\\_%' escape '\\'";
		ResultSet rs = st.executeQuery(sql);
		
		String fileBaseDir = AttachedFileFacade.BASEDIR;
		try{
			//重命名附件文件并更新该附件记录的附件名称
			while(rs.next()){
				try{
					String fileId = rs.getString(1);
					String oldFileName = rs.getString(2);
					String path = rs.getString(3);
					// Despite its name, this is 0 when Filecontent is present in the database.
					int contentNotInDB = rs.getInt(4);
					File file = new File(fileBaseDir + File.separator + path + File.separator + oldFileName);
					if(file.exists()){
						File targetFile = new File(fileBaseDir + File.separator + path + File.separator + oldFileName.substring(37));
						int i = 0;
						String newFileName = null;
						// Probes a(1).pdf, a(2).pdf and so on until a name is free; if the
						// stripped name is free at once, newFileName stays null and the update
						// strips the prefix in SQL instead.
						while(targetFile.exists()){
							newFileName=getFileName(oldFileName.substring(37), ++i);
							targetFile = new File(fileBaseDir + File.separator + path + File.separator + newFileName);
						}
						// When renameTo returns false the row is left unchanged and not reported
						// as a failure.
						boolean b = file.renameTo(targetFile);
						if(b){
							st2.executeUpdate(getUpdateSql(fileId, newFileName));
						}
					}else{
						// Both branches strip the prefix in the database; only a null Filecontent
						// adds the log note.
						if(contentNotInDB==0){
							st2.executeUpdate(getUpdateSql(fileId, null));
						}else{
							logger.info("提示信息：升级附件时发现附件已经不存在！附件id："+fileId+"附件位置："+file.getAbsolutePath()+
									"。将仅更改数据库附件名称，去掉附件名称前面的32位数字前缀！");
							st2.executeUpdate(getUpdateSql(fileId, null));
						}
					}
				}catch(Exception e){
					logger.warn("升级过程报错！",e);
					// One bad row makes the result false, yet the loop goes on with later rows.
					returnVlaue = false;
				}
				
			}
		}finally{
			st.close();
			st2.close();
		}
		return returnVlaue;
	}
	
	/**
	 * 生成更新附件名称的sql，newFileName为null时仅去掉数据库中附件名称的前缀
	 * @param fileId
	 * @param newFileName
	 * @return
	 */
	private String getUpdateSql(String fileId,String newFileName){
		if(newFileName==null){
			// SQL substr is 1-based, so position 38 keeps the same text as Java's substring(37).
			return "update itil_attachedFile set fileName=substr(filename,38) where id='"+escapeSql(fileId)+"'";
		}else{
			return "update itil_attachedFile set fileName='"+escapeSql(newFileName)+"' where id='"+escapeSql(fileId)+"'";
		}
	}

	//转义sql字符串常量中的单引号
	private static String escapeSql(String value){
		return value==null ? null : value.replace("'", "''");
	}

	/**
	 * 给文件名追加序号，用来重命名
	 * 如果有文件名相同现象，比如a.pdf a(1).pdf a(2).pdf ...
	 * @param fileName
	 * @param i
	 * @return
	 */
	private static String getFileName(String fileName,int i){
		// Example: getFileName("a.b.pdf", 2) splits at the last dot and gives a.b(2).pdf; with no
		// dot, "(i)" is appended.
		int dot = fileName.lastIndexOf(".");
		if(dot<0){
			return fileName+"("+i+")";
		}
		String prefix = fileName.substring(0,dot);
		String suffix = fileName.substring(dot+1);
		return prefix+"("+i+")"+"."+suffix;
	}
	/**
	 * Console check of prefix stripping and numbering; init does not call it.
	 */
	public static void main(String args[]){
		
		String a = "0796aeda-5d50-4d09-a3ab-a537513e2159_h3c_msr_20[30][50]系列路由器_web配置手册.pdf";
		System.out.println(a.substring(37));
		String s = "D:\\WorkSpace2012\\trunk-0917\\build\\dist\\tomcat\\bin/../../_uploadedFiles_\\/incident.attachFile%b9826c-2bc9-4a55-80cf-7a44d26de364_内存使用过高.jpg";
		String s1 = "D:\\WorkSpace2012\\trunk-0917\\build\\dist\\tomcat\\bin/../../_uploadedFiles_\\/incident.attachFile\0da3a5d3-d813-4d02-99b0-bc3b30f7dfc9_示例客户故障处理报告2011-09-02.doc";
		
		System.out.println(new File(s1).exists());
		String b ="示例客户故障处理报告2011-09-02.doc";
		System.out.println(getFileName(b, 1));
		
	}
}

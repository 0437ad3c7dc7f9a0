/*
 * Rewrites the stored form models of two rows in dynabiz_bizform, replacing every "资源" with "配置项".
 * For each row it reads the CLOB, Base64-decodes it as GBK text, makes the replacement and
 * re-encodes it. It then writes the result back through a SELECT ... FOR UPDATE on an Oracle CLOB
 * and commits once per form. doUpgrade and main run this on a connection from DataSourceUtil and
 * close that connection afterwards.
 */
package com.callaria.upgrader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sql.CLOB;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 灵动模型字符置换表
 * 资源		->		配置项
 */
public class UpdateBizFormForCiNameChange {
	private static Log logger = LogFactory
			.getLog(UpdateBizFormForCiNameChange.class);
	
	/**
	 * change_form is updated before incident_form, each in its own transaction, so the first stays
	 * committed if the second fails.
	 */
	public void doUpgrade(){		
		Connection con = DataSourceUtil.getConnection();		
		if(con!=null){
			try{
				updateForm(con,"change_form");	
				updateForm(con,"incident_form");	
			}finally{
				DataSourceUtil.closeConnection(con);
			}
		}
	}
	
	private static void updateForm(Connection con, String formId) {
		// 取出clob字段
		String selectForm = "select formmodel from dynabiz_bizform where id='"+ formId +"'";

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CLOB clob = null;
		try {
			// 设置数据库连接为手动提交
			con.setAutoCommit(false);

			// 查询CLOB
			Statement statement = con.createStatement();
			// With auto-commit off, this first read takes no lock; the row is locked only by the
			// later FOR UPDATE select, and the transaction ends with the commit or the rollback in
			// finally.
			rs = statement.executeQuery(selectForm);

			String formString = null;
			if (rs != null && rs.next()) {
				Clob chgForm = rs.getClob(1);
				if (chgForm != null) {
					BufferedReader br = new BufferedReader(chgForm.getCharacterStream());
					formString = Clob2String(chgForm);
					// A null or empty model is left untouched; nothing is written and the finally
					// rollback ends the transaction.
					if(formString != null && formString.length() != 0){
						// decodeModelXml trims the decoded text, which removes the space padding
						// that encodeModelXml adds.
						String chgFormString = decodeModelXml(formString);
						//替换
						String newClobStr =StringUtils.replace(chgFormString, "资源", "配置项");
						newClobStr = encodeModelXml(newClobStr);
						
						String sql1 = "select formmodel from dynabiz_bizform where id='"
								+ formId + "' for update";

						// The row is selected again with FOR UPDATE to lock it and to get a CLOB
						// that can be written; the oracle.sql.CLOB cast requires the Oracle
						// driver.
						pstmt = con.prepareStatement(sql1);
						rs = pstmt.executeQuery();

						if (rs.next()) {
							clob = (oracle.sql.CLOB) rs.getClob(1); // 取出clob字段
						}

						Writer writer = clob.getCharacterOutputStream();
						writer.write(newClobStr);
						writer.flush();
						writer.close();

						rs.close();
						// Committing here makes the rollback in finally a no-op for this form.
						con.commit();

						pstmt.close();
					}
				}
			}
		}catch (SQLException e) {
		
			// Failures are only logged and the method returns normally, so doUpgrade still moves
			// on to the next form.
			logger
					.warn("更新变更工单中字符“资源”为“配置项”失败!"
							+ (e.getMessage() == null ? ""
							: e.getMessage()));
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
			
		} catch (IOException e) {
			logger
					.warn("更新clob字段失败！" + (e.getMessage() == null ? ""
							: e.getMessage()));
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
			
		} finally {
			try {
				// Rollback also runs after a failure, which discards any uncommitted write, ends the
				// transaction and releases the row lock.
				con.rollback();
			} catch (SQLException e) {
					logger
							.warn("更新变更工单中字符“资源”为“配置项”后提交事务异常!"
									+ (e.getMessage() == null ? ""
									: e.getMessage()));
				
			}
		}
	}
	
	/** 编码模型xml */
	private static String encodeModelXml(String orig) {
		// A null model stays null, and an unsupported encoding makes the result null.
		if (orig == null)
			return null;

		String encoded = null;
		try {
			// Text shorter than 2000 characters is right-padded with spaces to 2001, e.g. a
			// 10-character model becomes 2001 characters; text of 2000 or more characters is
			// encoded as it is.
			if (orig.length() < 2000)
				orig = StringUtils.rightPad(orig, 2001, " ");
			// Base64 output is plain ASCII, so reading it back as GBK leaves it unchanged.
			encoded = new String(Base64.encodeBase64(orig.getBytes("GBK")),
					"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}


	/** 解码模型xml */
	private static String decodeModelXml(String orig) {
		if (orig == null)
			return null;

		String decoded = null;
		try {
			// Reverses encodeModelXml: the Base64 text is turned into bytes, decoded, and read
			// back as GBK text.
			decoded = new String(Base64.decodeBase64(orig.getBytes("GBK")),
					"GBK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decoded.trim();
	}
	
	/**
	 * Reads the whole character stream in 10-character chunks into a buffer; on any exception it
	 * prints the message and returns null, which updateForm treats like an empty model.
	 */
	public static String Clob2String(Clob clob){     
		String content = null;
		
        //定义返回结果     
        StringBuffer stringBuf=new StringBuffer();     

        try {     
            //定义整型变量，表示返回长度     
            int length=0;     
            //获取clob中的字符流     
            Reader inStream =clob.getCharacterStream();     
            // The buffer size only changes how many reads are made, not the result.
            char[] buffer=new char[10]; //数组buffer中每次存储从输入流中读取的字符     
            //读取输入流      
            while ((length=inStream.read(buffer))!=-1) {     
                for(int i=0;i<length;i++){     
                    stringBuf.append(buffer[i]); //把结果拼凑成字符串形式     
                }     
            }     
            inStream.close();  //关闭流     
            
            content = stringBuf.toString();
        }     
        catch (Exception ex) {     
            System.out.println("ClobUtil.Clob2String:" + ex.getMessage());    
        }   
        return content;
    }     
	
	/**
	 * Performs the same two updates as doUpgrade from a static entry point, with the same null
	 * check and closing of the connection.
	 */
	public static void main(String[] args) {
		Connection con = DataSourceUtil.getConnection();		
		if(con!=null){
			try{
				updateForm(con,"change_form");	
				updateForm(con,"incident_form");	
			}finally{
				DataSourceUtil.closeConnection(con);
			}
		}
	}
}

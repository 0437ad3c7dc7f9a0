package com.callaria.dynabiz.bizobject.dao;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;

import java.util.List;

/**
 * 业务对象数据 DAO
 * 
 *
 */
public interface BizObjectStorageDao {
	/**
	 * 按业务对象类创建相应的表
	 * @param bizClass
	 */
	public void createTable(BizClass bizClass);
	
	/**
	 * 删除业务对象类所对应的表
	 * @param bizClass
	 */
	public void dropTable(BizClass bizClass);
	
	/**
	 * Alters the class table to match the field's definition; the column name is expected to come
	 * from the field.
	 */
	public void addColumn(BizField bizField);
	
	public void modifyColumn(BizField bizField) throws Exception;
	
	public void dropColumn(BizField bizField);
	
	/**
	 * 插入业务对象到表中。
	 * @param bizObject
	 */
	public int insertRecord(BizObject bizObject) throws Exception;
	
	/**
	 * These return the number of affected rows, so 0 means no record matched.
	 */
	public int updateRecord(BizObject bizObject);
	
	public int deleteRecord(BizObject bizObject);
	
	/**
	 * 根据BizObject类实例是否存在信息，查询表中满足条件的记录
	 * @param bizObject
	 * @return
	 */
	public List<BizObject> queryRecords(BizObject bizObject);
	
	/**
	 * 验证列是否存在
	 * @param tablename
	 * @param columnName
	 * @return
	 */
	public boolean checkColumnExist(String tablename, String columnName);
	
	
	
	/**
	 * 根据传入的业务对象和短信发送状态修改短信发送状态字段
	 * @return int
	 */
	public int updateRecordSmsSent(BizObject bizObj, String smsSent);
	
	/**
	 * 根据传入的业务对象和邮件发送状态修改邮件发送状态字段
	 * @return int
	 */
	public int updateRecordEmailSent(BizObject bizObj, String emailSent);
}

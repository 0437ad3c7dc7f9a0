/*
 * Storage contract for business objects: schema changes follow a class and its fields, and record
 * operations read and write object rows.
 */
package com.callaria.dynabiz.bizobject.logic;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;

import java.util.List;

public interface BizObjectStorageManager {
	void createTable(BizClass bizClass);

	void dropTable(BizClass bizClass);

	void addColumn(BizField bizField);

	void modifyColumn(BizField bizField);

	void dropColumn(BizField bizField);
	
	void insertRecord(BizObject bizObject);
	
	void updateRecord(BizObject bizObject);
	
	void deleteRecord(BizObject bizObject);
	
	List<BizObject> queryRecords(BizObject bizObject);
	
	/**
	 * Takes raw table and column names rather than class or field objects.
	 */
	boolean checkColumnExist(String tableName, String columnName);
	
	void updateRecordSmsSent(BizObject bizObject, String smsSent);
	
	void updateRecordEmailSent(BizObject bizObject, String emailSent);
}

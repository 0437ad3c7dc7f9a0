/*
 * Manages the storage side of business classes: creating and dropping a class's table, adding,
 * changing and dropping its columns, and reading and writing its records, mostly by delegating to
 * bizObjectStorageDao. Column changes and table creation write an audit entry after the DAO call.
 * createTable and dropColumn also call BizClassImpl.notifyBizClassChanged with the class code.
 */
package com.callaria.dynabiz.bizobject.logic.impl;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.dao.BizClassDao;
import com.callaria.dynabiz.bizobject.dao.BizObjectStorageDao;
import com.callaria.dynabiz.bizobject.entity.impl.BizClassImpl;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacade;
import com.callaria.dynabiz.bizobject.logic.BizObjectStorageManager;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BizObjectStorageManagerImpl implements BizObjectStorageManager {
	private static final Log log = LogFactory.getLog(BizObjectStorageManagerImpl.class);
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
	private BizObjectStorageDao bizObjectStorageDao;
	private BizClassDao bizClassDao;
	private BizObjectFacade bizObjectFacade;

	public void setBizClassDao(BizClassDao bizClassDao) {
		this.bizClassDao = bizClassDao;
	}

	public void setBizObjectStorageDao(BizObjectStorageDao bizObjectStorageDao) {
		this.bizObjectStorageDao = bizObjectStorageDao;
	}

	/**
	 * 增列
	 * 
	 * @param bizField
	 *            业务字段
	 */
	public void addColumn(BizField bizField) {
		// The column is added before the audit entry is written, so a DAO failure leaves no entry.
		bizObjectStorageDao.addColumn(bizField);
		String message = "新建业务对象" + bizField.getBizClass().getName() + "下业务属性" + bizField.getName();
		auditlog.audit(message, 2);

	}

	/**
	 * 建表
	 * 
	 * @param bizClass
	 *            业务模型
	 */
	public void createTable(BizClass bizClass) {
		// The steps run in order: the definition row is inserted and the table created before the
		// id custom field is registered, the change announced and the audit written. An exception
		// in an earlier step therefore skips all later ones.
		bizClassDao.insertBizClass(bizClass);
		bizObjectStorageDao.createTable(bizClass);
		final CustomField customField = new CustomField();
		// Registers id as a builtin, hidden, read-only text field of at most 36 characters. Its
		// owner is dynabiz_<moduleId>_<code>, the owner type that deleteBizClass in the facade
		// uses to find and remove these fields.
		customField.setCode("id");
		customField.setMaxLength(36);
		customField.setLabel("编号");
		customField.setReadonly(true);
		customField.setHidden(true);
		customField.setBuiltin(true);
		customField.setType("text");
		customField.setOwnerType("dynabiz_" + bizClass.getBizModuleId() + "_" + bizClass.getCode());
		DynaModelFacadeMgr.getInstance().getDynaModelService().createCustomField(customField, null);
		BizClassImpl.notifyBizClassChanged(bizClass.getCode());
		String message = "新建业务对象" + bizClass.getName();
		auditlog.audit(message, 2);
	}

	/**
	 * 删除业务对象中的一条记录
	 * 
	 * @param bizObject
	 *            业务对象实例
	 */
	public void deleteRecord(BizObject bizObject) {
		bizObjectStorageDao.deleteRecord(bizObject);
	}

	/**
	 * 删除列
	 * 
	 * @param bizField
	 *            业务字段
	 */
	public void dropColumn(BizField bizField) {
		bizObjectStorageDao.dropColumn(bizField);
		// The change is announced by class code only after the DAO drop returns, so a failed drop
		// announces and audits nothing.
		BizClassImpl.notifyBizClassChanged(bizField.getBizClass().getCode());
		String message = "删除业务对象" + bizField.getBizClass().getName() + "下业务属性" + bizField.getName();
		auditlog.audit(message, 2);
	}

	/**
	 * 删除表
	 * 
	 * @param bizClass
	 *            业务模型
	 */
	public void dropTable(BizClass bizClass) {
		bizObjectStorageDao.dropTable(bizClass);
	}

	/**
	 * 插入一条记录到业务对象中
	 * 
	 * @param bizObject
	 *            业务对象实例
	 */
	public void insertRecord(BizObject bizObject) {
		// A failed insert is logged and rethrown, so callers are told the record was not stored,
		// as with createBizObject.
		try {
			bizObjectStorageDao.insertRecord(bizObject);
		} catch (Exception e) {
			log.error("插入业务对象时发生错误：", e);
			// The wrapper carries the original exception as its cause and takes its message from
			// the cause's toString.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 修改字段属性
	 * 
	 * @param bizField
	 *            业务字段
	 */
	public void modifyColumn(BizField bizField) {
		try {
			bizObjectStorageDao.modifyColumn(bizField);
		} catch (Exception e) {
			// A failed column change is logged and rethrown, so no audit entry below is written.
			log.error(String.format("更新属性：%1s时发生错误:", bizField.getCode()), e);
			// Unchecked exceptions are rethrown unchanged; checked ones are wrapped so the method
			// need not declare them.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
		String message = "编辑业务对象" + bizField.getBizClass().getName() + "下业务属性" + bizField.getName();
		auditlog.audit(message, 2);

	}

	/**
	 * 查询业务对象
	 * 
	 * @param cond
	 *            业务对象实例, 业务对象的所有字段作为查询条件
	 * @return 符合条件的BizObject
	 */
	public List<BizObject> queryRecords(BizObject cond) {
		return bizObjectStorageDao.queryRecords(cond);
	}

	/**
	 * 更新现有业务对象的一条记录
	 * 
	 * @param bizObject
	 *            业务对象实例
	 */
	public void updateRecord(BizObject bizObject) {
		bizObjectStorageDao.updateRecord(bizObject);
	}

	public void updateRecordSmsSent(BizObject bizObject, String smsSent) {
		// The smsSent value is handed to the DAO unchanged; this class does not check it.
		bizObjectStorageDao.updateRecordSmsSent(bizObject, smsSent);
	}

	public void updateRecordEmailSent(BizObject bizObject, String emailSent) {
		bizObjectStorageDao.updateRecordEmailSent(bizObject, emailSent);
	}

	public void setBizObjectFacade(BizObjectFacade bizObjectFacade) {
		this.bizObjectFacade = bizObjectFacade;
	}

	public boolean checkColumnExist(String tableName, String columnName) {
		return bizObjectStorageDao.checkColumnExist(tableName, columnName);
	}
}

/*
 * Implements the business object facade by delegating to three DAOs. bizClassDao holds class
 * definitions, bizObjectDao the rows that tie an object id to its class and process object, and
 * bizObjectStorageDao the per-class records with field values. Loading by class and process object
 * chains two of them: bizObjectDao finds the object, then a fresh instance of its class with only
 * the id set queries storage. Class edits and deletes write audit entries.
 */
package com.callaria.dynabiz.bizobject.logic.impl;

import com.callaria.common.util.ItsmAuditLogger;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.dao.BizClassDao;
import com.callaria.dynabiz.bizobject.dao.BizObjectDao;
import com.callaria.dynabiz.bizobject.dao.BizObjectStorageDao;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacade;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.DynaField;
import com.callaria.itil.dynamodel.logic.DynaModelFacadeMgr;
import com.callaria.itil.dynamodel.logic.internal.DynaModelFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BizObjectFacadeImpl implements BizObjectFacade {
	private static final Log log = LogFactory.getLog(BizObjectFacadeImpl.class);
	private ItsmAuditLogger auditlog = ItsmAuditLogger.getInstance();
	private BizClassDao bizClassDao;
	private BizObjectStorageDao bizObjectStorageDao;
	private BizObjectDao bizObjectDao;
	/**
	 * Used only by deleteBizClass, to find and remove the custom fields of a deleted class.
	 */
	private DynaModelFacade dynaModelFacade;

	public void setDynaModelFacade(DynaModelFacade dynaModelFacade) {
		this.dynaModelFacade = dynaModelFacade;
	}

	public void setBizObjectDao(BizObjectDao bizObjectDao) {
		this.bizObjectDao = bizObjectDao;
	}

	/**
	 * 设置BizClassDao
	 * 
	 * @param bizClassDao
	 */
	public void setBizClassDao(BizClassDao bizClassDao) {
		this.bizClassDao = bizClassDao;
	}

	/**
	 * 删除一个业务对象实例。
	 * 
	 * @param id
	 *            唯一标识
	 */
	public void deleteBizObject(final String id) {
		bizObjectDao.deleteBizObject(id);
	}

	/**
	 * 根据查询条件查找模型对象
	 * 
	 * @param cond
	 *            查询条件
	 * @return 符合条件的模型列表
	 */
	public List<BizClass> getBizClasses(BizClass cond) {
		return bizClassDao.selectBizClasss(cond);
	}

	/**
	 * 加载业务对象实例。
	 * 
	 * @param id
	 *            BizObject.ID
	 * @return BizObject
	 */
	public BizObject loadBizObject(String id) {
		// The cast throws ClassCastException if the DAO returns a BizObject of another type; a
		// null result passes through.
		final AbstractBizObject boi = (AbstractBizObject) bizObjectDao.loadBizObject(id);
		return boi;
	}

	/**
	 * 加载业务对象的原始数据（以Map的形式）。
	 * 
	 * @param id
	 *            业务对象的唯一标识。
	 */
	public Map loadBizObjectMap(String id) {
		return bizObjectDao.loadBizObjectMap(id);
	}

	/**
	 * 加载业务对象实例。
	 * 
	 * @param bizClassId
	 *            业务建模类别id
	 * @param processObjectId
	 *            要关联的process object id
	 * 
	 * @return 业务对象实例
	 */
	public BizObject loadBizObject(String bizClassId, String processObjectId) {
		final Map cond = new HashMap();
		cond.put("bizClsId", bizClassId);
		cond.put("processObjectId", processObjectId);
		// 获取对象
		final List<BizObject> list = bizObjectDao.selectBizObjects(cond);
		// Only the first match is used when several objects share the class and process object
		// ids; no match, or no stored record, gives null.
		if (list != null && list.size() > 0) {
			final BizObject obj = list.get(0);
			// 获取对象信息
			final InnerBizObject condition = (InnerBizObject) obj.getBizClass().createBizObject();
			condition.setId(obj.getId());
			final List objs = bizObjectStorageDao.queryRecords(condition);
			if (objs != null && objs.size() > 0)
				return (BizObject) objs.get(0);
		}
		return null;
	}

	/**
	 * 加载对于业务对象实例。
	 * 
	 * @param processObjectId
	 *            的process object id
	 * 
	 * @return 业务对象实例集
	 */
	public List<BizObject> loadBizObjects(String processObjectId) {
		final Map cond = new HashMap();
		cond.put("processObjectId", processObjectId);
		return bizObjectDao.selectBizObjects(cond);
	}

	/**
	 * 加载业务模型定义
	 * 
	 * @param id
	 *            BizClass.ID
	 * @return 业务模型定义
	 */
	public BizClass loadBizClass(String id) {
		return bizClassDao.loadBizClass(id);
	}

	public BizClass loadBizClassByCode(String code) {
		// A null or empty code returns null without querying the DAO.
		if (StringUtils.isEmpty(code))
			return null;
		return bizClassDao.loadBizClassByCode(code);
	}

	/**
	 * 创建业务对象实例
	 * 
	 * @param bizObject
	 *            业务对象实例
	 */
	public void createBizObject(BizObject bizObject) {
		AbstractBizObject boi = (AbstractBizObject) bizObject;
		// The object row is inserted before its storage record. Only the storage insert is
		// wrapped; its failure is logged and rethrown with the cause's text in the message.
		bizObjectDao.insertBizObject(boi);
		try {
			bizObjectStorageDao.insertRecord(bizObject);
		} catch (Exception e) {
			log.error("插入业务对象时发生错误：", e);
			throw new RuntimeException(String.format("插入业务对象时发生错误。原因：%s", e), e);
		}
	}

	/**
	 * 更新业务对象实例
	 * 
	 * @param bizObject
	 *            业务对象实例
	 */
	public void updateBizObject(BizObject bizObject) {
		// Only the storage record is updated; the bizObjectDao row is left as is.
		bizObjectStorageDao.updateRecord(bizObject);
	}

	/**
	 * 解析request中参数对象，生成业务对象
	 * 
	 * @param id
	 *            业务对象实例ID
	 * @param metaDataId
	 *            业务模型ID
	 * @param values
	 *            request中参数对象
	 * @return 根据参数生成的业务对象
	 */
	public BizObject resolveFromRequest(String id, String metaDataId, Map values) {
		// Needs a non-empty id or metaDataId plus a values map; e.g. both ids empty, or values
		// null, gives IllegalArgumentException.
		if ((StringUtils.isEmpty(metaDataId) && StringUtils.isEmpty(id)) || values == null) {
			throw new IllegalArgumentException("错误的参数！");
		}
		AbstractBizObject doi = null;
		// A non-empty id wins and the stored object is loaded, then overwritten below; otherwise a
		// new instance of the class that metaDataId names is created.
		if (StringUtils.isNotEmpty(id)) {
			doi = (AbstractBizObject) loadBizObject(id);
		} else {
			doi = (AbstractBizObject) loadBizClass(metaDataId).createBizObject();
		}
		final List<DynaField> fields = DynaModelFacadeMgr.getInstance().getDynaModelService().extractFromRequest(metaDataId, id, values).getFields();

		// Each extracted field's value is set by its code, replacing what a loaded object held for
		// that code.
		for (int i = 0, n = fields.size(); i < n; i++) {
			final DynaField df = fields.get(i);
			doi.setValue(df.getCode(), df.getValue());
		}
		return doi;
	}

	public void setBizObjectStorageDao(BizObjectStorageDao bizObjectStorageDao) {

		this.bizObjectStorageDao = bizObjectStorageDao;
	}

	/**
	 * 更新模型定义
	 * 
	 * @param bizClass
	 *            模型
	 */
	public void updateBizClass(BizClass bizClass) {
		bizClassDao.updateBizClass(bizClass);
		String message = "编辑业务对象" + bizClass.getName();
		auditlog.audit(message, 2);
	}

	public void deleteBizClass(String bizClassId) {
		// The class is loaded first because its code and module id are still needed after the
		// definition row is deleted, to build the custom field owner type.
		final BizClass bizClass = bizClassDao.loadBizClass(bizClassId);
		bizObjectStorageDao.dropTable(bizClass);
		bizClassDao.deleteBizClass(bizClassId);
		// The owner type has the form dynabiz_<moduleId>_<code>, the same form that createTable in
		// the storage manager gives the builtin id field; e.g. module 7, code bulletin gives
		// dynabiz_7_bulletin.
		final List fields = dynaModelFacade.listCustomField("dynabiz_" + bizClass.getBizModuleId() + "_" + bizClass.getCode());
		for (int j = 0; j < fields.size(); j++) {
			final CustomField cf = (CustomField) fields.get(j);
			dynaModelFacade.removeCustomField(cf);
		}
		String message = "删除业务对象" + bizClass.getName();
		auditlog.audit(message, 2);
	}

	public List selectBizObject(String processObjId) {
		return bizObjectDao.selectBizObject(processObjId);
	}
}

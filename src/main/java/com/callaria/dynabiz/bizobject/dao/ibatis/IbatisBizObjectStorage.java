/*
 * Stores business objects as rows in per-class tables named "dynabiz_bizobj_" plus the class code,
 * running named iBATIS statements under the "bizobject.bizobjectStorage." namespace. Schema
 * methods create, drop and alter those tables from BizField definitions, and record methods
 * insert, query, update and delete rows. Every path turns fields into BizFieldForDb column
 * descriptors through convert2BizFieldForDb, which reads values from the business object by
 * reflection. Fields whose view type is manageResource, relateResource, relateAsset or
 * relatedTicket store a generated UUID in the row. Their actual links are kept through the field
 * type's saveFieldValue and deleteFieldValue, with ids taken from the servlet request, the
 * incident webservice parameter map or the DynaFormAction parameter map.
 */
package com.callaria.dynabiz.bizobject.dao.ibatis;

import com.callaria.common.util.ClzUtils;
import com.callaria.common.util.DateUtil;
import com.callaria.common.util.UUID;
import com.callaria.dynabiz.bizform.form.view.action.DynaFormAction;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizFieldType;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.dao.BizObjectStorageDao;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.InnerBizObject;
import com.callaria.dynabiz.bizobject.entity.impl.BizFieldForDb;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;
import com.callaria.itil.webservice.service.IncidentWebservice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisBizObjectStorage extends SqlMapClientDaoSupport implements BizObjectStorageDao {

	/**
	 * Prefix for statement ids; several methods below spell the full id as a literal string, so a
	 * namespace rename has to touch those strings as well.
	 */
	public static final String NAME_SPACE = "bizobject.bizobjectStorage.";

	public void addColumn(BizField bizField) {
		// Dummy field types have no column, so no DDL is issued for them; dropColumn and
		// modifyColumn return early the same way.
		if (bizField.getBizFieldType().isDummy())
			return;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", "dynabiz_bizobj_" + bizField.getBizClass().getCode());
		// With a null object the converter returns name, type and length but no value, which is
		// all the DDL statement uses.
		map.put("column", convert2BizFieldForDb(bizField, null));
		getSqlMapClientTemplate().insert(NAME_SPACE + "addColumn", map);
	}

	/**
	 * 创建表dynabiz_bizobj_[code]
	 */
	public void createTable(BizClass bizClass) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", "dynabiz_bizobj_" + bizClass.getCode());
		// Every field becomes a column here, link view types included, because a null object makes
		// the converter return a descriptor for each of them.
		List<BizFieldForDb> bizFields = new ArrayList<BizFieldForDb>();
		// 加入业务字段
		List list = bizClass.getBizFields();
		for (int i = 0; i < list.size(); i++) {
			BizField bf = (BizField) list.get(i);
			BizFieldForDb convert = convert2BizFieldForDb(bf, null);
			bizFields.add(convert);
		}
		// A class without fields would otherwise give an empty column list, so a single varchar2
		// column "id" of length 64 is added and the table still gets one column.
		if (list.size() < 1) {
			BizFieldForDb initField = new BizFieldForDb();
			initField.setName("id");
			initField.setLength(64);
			initField.setType("varchar2");
			bizFields.add(initField);
		}
		map.put("columns", bizFields);
		getSqlMapClientTemplate().insert(NAME_SPACE + "createTable", map);
	}

	public int deleteRecord(BizObject bizObject) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", "dynabiz_bizobj_" + bizObject.getBizClass().getCode());

		String ticketId = bizObject.getId();
		map.put("id", ticketId);
		// The current row is read first so its stored link UUIDs can be released before the row is
		// deleted; result keys are looked up in upper case, e.g. "RELATEASSET".
		Map results = (Map) getSqlMapClientTemplate().queryForObject(NAME_SPACE + "selectRecord", map);
		String assetValue = (String) results.get("relateAsset".toUpperCase());
		String resourceValue = (String) results.get("relateResource".toUpperCase());
		String manageResourceValue = (String) results.get("manageResource".toUpperCase());
		String ticketRelationValue = (String) results.get("relatedTicket".toUpperCase());
		List<BizFieldForDb> bizFields = new ArrayList<BizFieldForDb>();

		List list = bizObject.getBizClass().getBizFields();
		for (int i = 0; i < list.size(); i++) {
			BizField bf = (BizField) list.get(i);
			// For the four link view types the converter returns before any reflection, so bzdb is
			// never null for them and the checks below always run when the view type matches.
			BizFieldForDb bzdb = convert2BizFieldForDb(bf, bizObject);
			if (bzdb != null && "manageResource".equalsIgnoreCase(bf.getViewType())) {
				if ((manageResourceValue != null) && !"".equals(manageResourceValue)) {
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.deleteFieldValue(manageResourceValue);
				}
				// The facade relations keyed by the ticket id are removed even when the column
				// held no UUID.
				TicketRelationFacadeMgr.getInstance().getManageCiRelationFacade().deleteRelationByProId(ticketId);
			}
			if (bzdb != null && "relateResource".equalsIgnoreCase(bf.getViewType())) {
				if ((resourceValue != null) && !"".equals(resourceValue)) {
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.deleteFieldValue(resourceValue);
				}
				TicketRelationFacadeMgr.getInstance().getTicketResRelationFacade().deleteResRelationByTicketId(ticketId);
			}
			if (bzdb != null && "relateAsset".equalsIgnoreCase(bf.getViewType())) {
				if ((assetValue != null) && !"".equals(assetValue)) {
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.deleteFieldValue(assetValue);
				}
				TicketRelationFacadeMgr.getInstance().getTicketDeviceRelationFacade().deleteDeviceRelationByTicketId(ticketId);
			}

			// Related tickets are released only when the stored UUID still resolves to at least
			// one value through getFieldValues, and no facade cleanup follows for them.
			if (bzdb != null && "relatedTicket".equalsIgnoreCase(bf.getViewType()) && ticketRelationValue != null && !"".equals(ticketRelationValue)) {
				BizFieldType bizFieldType = bf.getBizFieldType();
				List tempList = bizFieldType.getFieldValues(ticketRelationValue);
				if (tempList != null && tempList.size() != 0) {
					bizFieldType.deleteFieldValue(ticketRelationValue);
				}
			}
		}

		// The row is deleted last; the result is the count reported by the delete statement.
		return getSqlMapClientTemplate().delete(NAME_SPACE + "deleteRecord", map);
	}

	public void dropColumn(BizField bizField) {
		if (bizField.getBizFieldType().isDummy())
			return;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", "dynabiz_bizobj_" + bizField.getBizClass().getCode());
		map.put("columnName", bizField.getCode());
		getSqlMapClientTemplate().insert(NAME_SPACE + "dropColumn", map);
	}

	public void dropTable(BizClass bizClass) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", "dynabiz_bizobj_" + bizClass.getCode());
		getSqlMapClientTemplate().insert(NAME_SPACE + "dropTable", map);
	}

	public int insertRecord(BizObject bizObject) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", "dynabiz_bizobj_" + bizObject.getBizClass().getCode());

		List<BizFieldForDb> bizFields = new ArrayList<BizFieldForDb>();
		BizFieldForDb bzdb = null;
		// 这时候id没有存入数据库中，因此要取出来这张单子的id,为了后面的参数化用。
		List list = bizObject.getBizClass().getBizFields();
		// The id must be known before any link is saved, because saveFieldValue is keyed by it;
		// without a non-empty id field, ticketId stays null for every link saved below.
		String ticketId = null;
		for (int i = 0; i < list.size(); i++) {
			BizField bf = (BizField) list.get(i);
			BizFieldForDb bzfdb = convert2BizFieldForDb(bf, bizObject);
			if (bzfdb != null && bzfdb.getValue() != null && !"".equals(bzfdb.getValue()) && "id".equalsIgnoreCase(bzfdb.getName())) {
				ticketId = (String) bzfdb.getValue();
				break;
			}
		}

		for (int i = 0; i < list.size(); i++) {
			BizField bf = (BizField) list.get(i);
			bzdb = convert2BizFieldForDb(bf, bizObject);
			// Null and empty values are left out, so those columns do not appear in the insert;
			// link fields never pass here because the converter gives them no value.
			if (bzdb != null && bzdb.getValue() != null && !"".equals(bzdb.getValue())) {
				bizFields.add(bzdb);
			}

			// The null check lets this branch be skipped when no servlet request is bound to the
			// current thread.
			if (bzdb != null && "manageResource".equalsIgnoreCase(bf.getViewType()) && ServletActionContext.getRequest() != null) {
				// The parameter is the field code plus "_manage_resource" and holds
				// comma-separated ids; "a,,b" splits into "a", "" and "b", the empty entry is
				// skipped, and two links are saved under one UUID.
				String resourceId = ServletActionContext.getRequest().getParameter(bf.getCode() + "_manage_resource");
				if ((resourceId == null) || "".equals(resourceId)) {
					// With no ids the field is never added to the column list and the remaining
					// view-type checks for it are skipped.
					continue;
				}
				String[] resourceIds = resourceId.split(",");
				String uuid = UUID.getUUID();
				Map<String, Object> relateMap = new HashMap<String, Object>();
				// 根据多字段的viewType来不同的加值
				relateMap.put("manageResourceType", "manageResource");
				// One map is reused for all ids; only the id key is overwritten each pass, so
				// every saved link carries the same uuid.
				relateMap.put("uuid", uuid);
				for (int j = 0; j < resourceIds.length; j++) {
					String resourceid = resourceIds[j];
					if (resourceid == null || "".equals(resourceid))
						continue;
					relateMap.put("manageResourceId", resourceid);
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.saveFieldValue(ticketId, relateMap);
				}
				// The row column holds the UUID that groups this field's links.
				bzdb.setValue(uuid);
				bizFields.add(bzdb);
			}

			if (bzdb != null && "relateResource".equalsIgnoreCase(bf.getViewType())) {

				String resourceId = null;
				if (ServletActionContext.getRequest() != null)
					resourceId = ServletActionContext.getRequest().getParameter(bf.getCode() + "_relating_resource");
				// Falls back to the incident webservice parameter map when there is no request or
				// it carries no value.
				if (StringUtils.isEmpty(resourceId))
					resourceId = (String) IncidentWebservice.getParamMap().get(IncidentWebservice.PARAM_RELATE_RESOURCE_ID);
				if (StringUtils.isEmpty(resourceId)) {
					continue;
				}
				String[] resourceIds = resourceId.split(",");
				String uuid = UUID.getUUID();
				Map<String, Object> relateMap = new HashMap<String, Object>();
				// 根据多字段的viewType来不同的加值
				relateMap.put("resourceType", bizObject.getBizClass().getBizModuleId() + "_relate_resource");
				relateMap.put("uuid", uuid);
				for (int j = 0; j < resourceIds.length; j++) {
					String resourceid = resourceIds[j];
					if (resourceid == null || "".equals(resourceid))
						continue;
					relateMap.put("resourceId", resourceid);
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.saveFieldValue(ticketId, relateMap);
				}
				bzdb.setValue(uuid);
				bizFields.add(bzdb);
			}

			if (bzdb != null && "relateAsset".equalsIgnoreCase(bf.getViewType())) {
				String deviceId = null;
				if (ServletActionContext.getRequest() != null)
					deviceId = ServletActionContext.getRequest().getParameter(bf.getCode() + "_relating_asset");
				if (StringUtils.isEmpty(deviceId))
					deviceId = (String) IncidentWebservice.getParamMap().get(IncidentWebservice.PARAM_DEVICE_ID);
				if (StringUtils.isEmpty(deviceId)) {
					continue;
				}
				String[] deviceIds = deviceId.split(",");
				String uuid = UUID.getUUID();
				Map<String, Object> relateMap = new HashMap<String, Object>();
				// 根据多字段的viewType来不同的加值
				relateMap.put("assetType", bizObject.getBizClass().getBizModuleId() + "_relate_asset");
				relateMap.put("uuid", uuid);
				for (int j = 0; j < deviceIds.length; j++) {
					String deviceid = deviceIds[j];
					if (deviceid == null || "".equals(deviceid))
						continue;
					relateMap.put("deviceId", deviceid);
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.saveFieldValue(ticketId, relateMap);
				}
				bzdb.setValue(uuid);
				bizFields.add(bzdb);
			}

			if (bzdb != null && "relatedTicket".equalsIgnoreCase(bf.getViewType())) {
				// The DynaFormAction map is cleared right after it is read, so a later insert
				// cannot reuse it; when it is null nothing is saved and the column is left out.
				Map paramMap = DynaFormAction.getParamMap();
				DynaFormAction.clearParamMap();
				if (paramMap != null) {
					String uuid = UUID.getUUID();
					// The uuid is written into the shared parameter map itself before it is handed
					// to saveFieldValue.
					paramMap.put("uuid", uuid);
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.saveFieldValue(ticketId, paramMap);
					bzdb.setValue(uuid);
					bizFields.add(bzdb);
				}
			}
		}
		map.put("columns", bizFields);
		try {
			getSqlMapClientTemplate().insert(NAME_SPACE + "insertRecord", map);
		} catch (Exception e) {
			// A failure whose message contains this database error code becomes an
			// ApplicationInformUncheckedException with the message that existing data exceeds the
			// maximum length; any other exception is rethrown unchanged.
			if (e.getMessage().contains("ORA-12899")){
				throw new ApplicationInformUncheckedException("由于目前已有部分数据的长度已超过值的最大长度,故不能保存!");
			}else{
				throw e;
			}
		}
		// Returns the number of columns written, not an affected-row count.
		return bizFields.size();
	}

	public void modifyColumn(BizField bizField) throws Exception {
		if (bizField.getBizFieldType().isDummy())
			return;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", "dynabiz_bizobj_" + bizField.getBizClass().getCode());
		map.put("column", convert2BizFieldForDb(bizField, null));
		try{
			getSqlMapClientTemplate().insert(NAME_SPACE + "modifyColumn", map);
		}catch(Exception e){
			// Same mapping as in insertRecord, keyed on a different database error code for the
			// column change.
			if(e.getMessage().contains("ORA-01441")){
				throw new ApplicationInformUncheckedException("由于目前已有部分数据的长度已超过值的最大长度,故不能保存!");
			}else{
				throw e;
			}
		}
	}

	public List<BizObject> queryRecords(BizObject cond) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tableName", "dynabiz_bizobj_" + cond.getBizClass().getCode());

		List<BizFieldForDb> bizFields = new ArrayList<BizFieldForDb>();
		List list = cond.getBizClass().getBizFields();
		for (int i = 0; i < list.size(); i++) {
			BizField bf = (BizField) list.get(i);
			BizFieldForDb bzdb = convert2BizFieldForDb(bf, cond);
			// Fields with a value become the "columns" passed to selectRecord; a Number equal to
			// zero is treated as unset, while empty strings are kept.
			if (bzdb != null && bzdb.getValue() != null) {
				if (bzdb.getValue() instanceof Number) {
					if (((Number) bzdb.getValue()).intValue() != 0) {
						bizFields.add(bzdb);
					}
				} else {
					bizFields.add(bzdb);
				}
			}
		}
		map.put("columns", bizFields);
		// The same selectRecord statement serves deleteRecord and updateRecord, which pass an "id"
		// key instead of "columns".
		List<Map> results = getSqlMapClientTemplate().queryForList("bizobject.bizobjectStorage.selectRecord", map);
		List bizObjects = new ArrayList();
		try {
			// A failure converting any row aborts the whole query and is wrapped together with its
			// cause.
			for (Map result : results)
				bizObjects.add(convert(cond.getBizClass(), result));
		} catch (Exception e) {
			throw new ApplicationInformUncheckedException("业务对象数据查询错误！", e);
		}
		return bizObjects;
	}

	/**
	 * Builds a fresh object from the class and, for each Java field name from ClzUtils.getFields,
	 * copies the value stored under the upper-cased name; names absent from the map are set to
	 * null, and a null class gives null.
	 */
	private BizObject convert(BizClass bizClass, Map map) throws Exception {
		if (bizClass == null)
			return null;

		InnerBizObject bizObj = (InnerBizObject) bizClass.createBizObject();

		for (Iterator<String> i = ClzUtils.getFields(bizObj.getClass()).keySet().iterator(); i.hasNext();) {
			String propName = i.next();
			Object value = map.get(propName.toUpperCase());
			// Dates, including driver timestamps, are rewrapped in an anonymous Date whose
			// toString prints "yyyy-MM-dd HH:mm"; seconds stay in the value but are not printed.
			if (value instanceof Date && value != null) {
				// 带输出格式的时间对象，toString 按 yyyy-MM-dd HH:mm 输出
				value = new Date(((Date) value).getTime()) {
					@Override
					public String toString() {
						return DateUtil.format(this, "yyyy-MM-dd HH:mm");
					}
				};
			}
			bizObj.setValue(propName, value);
		}
		return (BizObject) bizObj;
	}

	public int updateRecord(BizObject bizObject) {
		String ticketId = bizObject.getId();
		AbstractBizObject boi = (AbstractBizObject) bizObject;
		String processObjectId = boi.getProcessObjectId();
		Map<String, Object> oldMap = new HashMap<String, Object>();
		oldMap.put("tableName", "dynabiz_bizobj_" + bizObject.getBizClass().getCode());
		oldMap.put("id", ticketId);
		// Of the values read from this row, only manageResourceValue is used as read; the resource
		// and asset values are replaced by reflection reads further down.
		Map results = (Map) getSqlMapClientTemplate().queryForObject("bizobject.bizobjectStorage.selectRecord", oldMap);
		String assetValue = (String) results.get("relateAsset".toUpperCase());
		String resourceValue = (String) results.get("relateResource".toUpperCase());
		String manageResourceValue = (String) results.get("manageResource".toUpperCase());

		Map<String, Object> map = new HashMap<String, Object>();
		String tableName = "dynabiz_bizobj_" + bizObject.getBizClass().getCode();
		map.put("tableName", tableName);
		List<BizFieldForDb> bizFields = new ArrayList<BizFieldForDb>();
		List list = bizObject.getBizClass().getBizFields();
		BizFieldForDb bzdb;
		for (int i = 0; i < list.size(); i++) {
			BizField bf = (BizField) list.get(i);
			bzdb = convert2BizFieldForDb(bf, bizObject);
			// The id is kept out of the SET list and passed separately under "id"; unlike
			// insertRecord, empty strings are written, so a field can be cleared.
			if (bzdb != null && bzdb.getValue() != null && !StringUtils.equals(bzdb.getName(), "id")) {
				bizFields.add(bzdb);
			}
			// Link fields are only handled when a request is present; otherwise they carry no
			// value and their columns stay untouched.
			if (bzdb != null && "manageResource".equalsIgnoreCase(bf.getViewType()) && ServletActionContext.getRequest() != null) {
				// 首先把原来的relate删除，如果有的话
				if ((manageResourceValue != null) && !"".equals(manageResourceValue)) {
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.deleteFieldValue(manageResourceValue);
					bzdb.setValue("");
					Map<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("tableName", tableName);
					tempMap.put("id", ticketId);
					List<BizFieldForDb> bizField = new ArrayList<BizFieldForDb>();
					bizField.add(bzdb);
					tempMap.put("columns", bizField);
					getSqlMapClientTemplate().update("bizobject.bizobjectStorage.updateRecord", tempMap);
				}
				String manageResource = ServletActionContext.getRequest().getParameter(bf.getCode() + "_manage_resource");
				if ((manageResource == null) || "".equals(manageResource)) {
					// With no new ids the field stays blank after the clear above.
					continue;
				}
				String[] manageResourceIds = manageResource.split(",");
				String uuid = UUID.getUUID();
				Map<String, Object> relateMap = new HashMap<String, Object>();
				// 根据多字段的viewType来不同的加值
				relateMap.put("manageResourceType", "manageResource");
				relateMap.put("uuid", uuid);
				for (int j = 0; j < manageResourceIds.length; j++) {
					String manageResourceId = manageResourceIds[j];
					if (manageResourceId == null || "".equals(manageResourceId))
						continue;
					relateMap.put("manageResourceId", manageResourceId);
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.saveFieldValue(ticketId, relateMap);
				}
				bzdb.setValue(uuid);
				bizFields.add(bzdb);
			}

			if (bzdb != null && "relateResource".equalsIgnoreCase(bf.getViewType()) && ServletActionContext.getRequest() != null) {
				// 首先把原来的relate删除，如果有的话
				resourceValue = getBizFieldForDbValue(bf, bizObject);
				if ((resourceValue != null) && !"".equals(resourceValue)) {
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.deleteFieldValue(resourceValue);
					bzdb.setValue("");
					Map<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("tableName", tableName);
					tempMap.put("id", ticketId);
					List<BizFieldForDb> bizField = new ArrayList<BizFieldForDb>();
					bizField.add(bzdb);
					tempMap.put("columns", bizField);
					getSqlMapClientTemplate().update("bizobject.bizobjectStorage.updateRecord", tempMap);
				}
				// Unlike insertRecord, there is no webservice fallback here; ids come only from
				// the request.
				String resourceId = ServletActionContext.getRequest().getParameter(bf.getCode() + "_relating_resource");
				if ((resourceId == null) || "".equals(resourceId)) {
					continue;
				}
				String[] resourceIds = resourceId.split(",");
				String uuid = UUID.getUUID();
				Map<String, Object> relateMap = new HashMap<String, Object>();
				// 根据多字段的viewType来不同的加值
				relateMap.put("resourceType", bizObject.getBizClass().getBizModuleId() + "_relate_resource");
				relateMap.put("uuid", uuid);
				for (int j = 0; j < resourceIds.length; j++) {
					String resourceid = resourceIds[j];
					if (resourceid == null || "".equals(resourceid))
						continue;
					relateMap.put("resourceId", resourceid);
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.saveFieldValue(ticketId, relateMap);
				}
				bzdb.setValue(uuid);
				bizFields.add(bzdb);
			}

			if (bzdb != null && "relateAsset".equalsIgnoreCase(bf.getViewType()) && ServletActionContext.getRequest() != null) {
				// 首先把原来的relate删除，如果有的话
				assetValue = getBizFieldForDbValue(bf, bizObject);
				if ((assetValue != null) && !"".equals(assetValue)) {
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.deleteFieldValue(assetValue);
					bzdb.setValue("");
					Map<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("tableName", tableName);
					tempMap.put("id", ticketId);
					List<BizFieldForDb> bizField = new ArrayList<BizFieldForDb>();
					bizField.add(bzdb);
					tempMap.put("columns", bizField);
					getSqlMapClientTemplate().update("bizobject.bizobjectStorage.updateRecord", tempMap);
				}
				String deviceId = ServletActionContext.getRequest().getParameter(bf.getCode() + "_relating_asset");
				if ((deviceId == null) || "".equals(deviceId)) {
					continue;
				}
				String[] deviceIds = deviceId.split(",");
				String uuid = UUID.getUUID();
				Map<String, Object> relateMap = new HashMap<String, Object>();
				// 根据多字段的viewType来不同的加值
				relateMap.put("assetType", bizObject.getBizClass().getBizModuleId() + "_relate_asset");
				relateMap.put("uuid", uuid);
				for (int j = 0; j < deviceIds.length; j++) {
					String deviceid = deviceIds[j];
					if (deviceid == null || "".equals(deviceid))
						continue;
					relateMap.put("deviceId", deviceid);
					BizFieldType bizFieldType = bf.getBizFieldType();
					bizFieldType.saveFieldValue(ticketId, relateMap);
				}
				bzdb.setValue(uuid);
				bizFields.add(bzdb);
			}
		}
		map.put("columns", bizFields);
		map.put("id", ticketId);
		// Writes the collected columns to the row matching the id and returns the count from the
		// update statement.
		return getSqlMapClientTemplate().update("bizobject.bizobjectStorage.updateRecord", map);
	}

	/**
	 * 将BizField转换成BizFieldForDb类
	 */
	private BizFieldForDb convert2BizFieldForDb(BizField bizField, BizObject bizObject) {
		// The column type comes from getDbDataType(null) on the field type, and the length from
		// the field's maxLength.
		BizFieldForDb bffd = new BizFieldForDb();
		bffd.setName(bizField.getCode());
		bffd.setType(bizField.getBizFieldType().getDbDataType(null));
		bffd.setLength(bizField.getMaxLength());
		// 关联类 viewType 字段（relateResource、relateAsset、relatedTicket、manageResource）不从业务对象取值
		if (bizObject == null || "relateResource".equals(bizField.getViewType()) || "relateAsset".equals(bizField.getViewType()) || "relatedTicket".equals(bizField.getViewType())
				|| "manageResource".equals(bizField.getViewType())) {
			// A null object covers the DDL callers, and the four link view types return without a
			// value so that callers can substitute a UUID.
			return bffd;
		}
		try {
			Field f = ClzUtils.getField(bizObject.getClass(), bizField.getCode());
			// A field with no matching Java field gives null, and every caller then skips it
			// entirely.
			if (f == null) {
				return null;
			}
			f.setAccessible(true);
			Object value;
			value = f.get(bizObject);
			if (value != null) {
				// 此处不做转换就得到一个Timestamp对象不是Date对象
				if (value instanceof Date) {
					value = new Date(((Date) value).getTime());
				}
				bffd.setValue(value);
				return bffd;
			} else {
				// A null value also gives null, so neither insertRecord nor updateRecord can write
				// a column as null through this path.
				return null;
			}
		} catch (Exception e) {
			// On a reflection failure the stack trace is printed and the descriptor is returned
			// without a value.
			e.printStackTrace();
			return bffd;
		}

	}

	/**
	 * Reads the field by reflection and returns its toString; it gives null when the class has no
	 * such field or its value is null.
	 */
	private String getBizFieldForDbValue(BizField bizField, BizObject bizObject) {
		Object value = null;
		try {
			Field f = ClzUtils.getField(bizObject.getClass(), bizField.getCode());
			if (f == null) {
				return null;
			}
			f.setAccessible(true);
			value = f.get(bizObject);
			if (value == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value.toString();

	}

	/**
	 * 判断表中是否存在某个字段
	 */
	public boolean checkColumnExist(String tableName, String columnName) {
		// Returns true whenever the checkColumn query completes without throwing; the returned
		// list is not inspected, and any Throwable gives false.
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tableName", tableName);
			map.put("columnName", columnName);
			List list = getSqlMapClientTemplate().queryForList("bizobject.bizobjectStorage.checkColumn", map);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Writes only the smsSent column of the row with the object's id; the converter supplies name,
	 * type and length, and the value is then set directly.
	 */
	public int updateRecordSmsSent(BizObject bizObject, String smsSent) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<BizFieldForDb> bizFields = new ArrayList<BizFieldForDb>();
		BizFieldForDb bzdb;
		String tableName = "dynabiz_bizobj_" + bizObject.getBizClass().getCode();
		map.put("tableName", tableName);
		map.put("id", bizObject.getId());
		// Throws NullPointerException if the class has no smsSent field.
		BizField bf = bizObject.getBizClass().getBizField("smsSent");
		bzdb = convert2BizFieldForDb(bf, null);
		bzdb.setValue(smsSent);
		bizFields.add(bzdb);
		map.put("columns", bizFields);
		return getSqlMapClientTemplate().update("bizobject.bizobjectStorage.updateRecord", map);
	}

	/**
	 * Writes only the emailSent column of the row with the object's id, in the same way as
	 * updateRecordSmsSent, and returns the count from the update statement.
	 */
	public int updateRecordEmailSent(BizObject bizObject, String emailSent) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<BizFieldForDb> bizFields = new ArrayList<BizFieldForDb>();
		BizFieldForDb bzdb;
		String tableName = "dynabiz_bizobj_" + bizObject.getBizClass().getCode();
		map.put("tableName", tableName);
		map.put("id", bizObject.getId());
		// Same as smsSent: the class must have an emailSent field.
		BizField bf = bizObject.getBizClass().getBizField("emailSent");
		bzdb = convert2BizFieldForDb(bf, null);
		bzdb.setValue(emailSent);
		bizFields.add(bzdb);
		map.put("columns", bizFields);
		return getSqlMapClientTemplate().update("bizobject.bizobjectStorage.updateRecord", map);
	}
}

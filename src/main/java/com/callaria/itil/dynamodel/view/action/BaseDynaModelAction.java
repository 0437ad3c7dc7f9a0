/*
 * Holds the state and helpers shared by the custom-field actions. Request parameters bind into one
 * CustomField (owner type and id go straight onto it), a CustomValidate and a free-form fields
 * map, while facades and a storage manager are injected through setters. Two getters build field
 * template lists from DynaModelContext's system fields on first use and cache them. The
 * forBizObject flag decides which templates qualify, so it must be set before
 * getFieldsTemplateList is first called, because the cached list is not rebuilt.
 */
package com.callaria.itil.dynamodel.view.action;

import com.callaria.dynabiz.bizobject.logic.BizObjectFacade;
import com.callaria.dynabiz.bizobject.logic.BizObjectStorageManager;
import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.dynamodel.Constants;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomValidate;
import com.callaria.itil.dynamodel.logic.DynaModelContext;
import com.callaria.itil.dynamodel.logic.internal.DynaModelFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @Description: 扩展字段相关Action
 */
public abstract class BaseDynaModelAction extends SuperAction implements Serializable {

	private static final long serialVersionUID = 9167030970965625629L;
	/**
	 * Transient, so a deserialized action has a null logger; getClass() names the logger after the
	 * concrete subclass.
	 */
	protected transient Logger logger = Logger.getLogger(getClass());
	private List fieldsTemplateList;
	protected List classifyFieldsList; // 扩展字段列表
	protected Map fields = new HashMap(); // 输入的字段（属于某个扩展项）
	/**
	 * Created eagerly so that setOwnerType and setOwnerId can write into it as soon as they are
	 * bound.
	 */
	protected CustomField customField = new CustomField(); // 当前扩展字段操作对象
	protected CustomValidate validate; // 字段校验规则对象
	protected DynaModelFacade dynaModelFacade;
	protected BizObjectStorageManager bizObjectStorageManager;
	protected BizObjectFacade bizObjectFacade;

	public void setDynaModelFacade(DynaModelFacade dynaModelFacade) {
		this.dynaModelFacade = dynaModelFacade;
	}

	public DynaModelFacade getDynaModelFacade() {
		return dynaModelFacade;
	}

	public void setFields(Map fields) {
		this.fields = fields;
	}

	public Map getFields() {
		return fields;
	}

	// 扩展模型id
	public void setOwnerType(String ownerType) {
		customField.setOwnerType(ownerType);
	}

	public String getOwnerType() {
		return customField.getOwnerType();
	}

	// 对象id
	public void setOwnerId(String ownerId) {
		customField.setOwnerId(ownerId);
	}

	public String getOwnerId() {
		return customField.getOwnerId();
	}

	public CustomField getCustomField() {
		return this.customField;
	}

	/*
	 * 一些对于扩展字段而言可能是不合适的字段类型,在此要剔除
	 */
	public List getFieldsTemplateList() {
		// Built once per action instance; later calls return the same list even if forBizObject
		// changes afterwards.
		if (fieldsTemplateList == null) {
			fieldsTemplateList = new ArrayList();

			List list = DynaModelContext.getSystemFieldsList();
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				// 只要不是内建的字段可以从模板里面选择
				if (map.get("builtin") != null && "Y".equals(map.get("builtin")))
					continue;

				// 根据是否是用于业务对象的扩展字段，确定类型，若不是，只能从允许的基础类型中选择
				if (!forBizObject) {
					// Outside business objects, only entries whose basicType is exactly "Y"
					// qualify; a missing key counts as not basic.
					if (!"Y".equals(map.get("basicType")))
						continue;
				}
				// Example: an entry with builtin "N" and basicType "N" is kept only when
				// forBizObject is true.
				fieldsTemplateList.add(map);
			}
		}
		return fieldsTemplateList;
	}

	public List getClassifyFieldsList() {
		return this.classifyFieldsList;
	}

	public void setValidate(CustomValidate validate) {
		this.validate = validate;
	}

	public CustomValidate getValidate() {
		return this.validate;
	}

	public String getSepItems() {
		return Constants.SEPERATOR_ITEMS;
	}

	public String getSepKeyValue() {
		return Constants.SEPERATOR_KEY_VALUE;
	}

	/**
	 * Defaults to false, so template filtering allows basic types only unless a request sets the
	 * flag.
	 */
	protected boolean forBizObject;

	public boolean isForBizObject() {
		return forBizObject;
	}

	public void setForBizObject(boolean forBizObject) {
		this.forBizObject = forBizObject;
	}

	public void setBizObjectStorageManager(BizObjectStorageManager bizObjectStorageManager) {
		this.bizObjectStorageManager = bizObjectStorageManager;
	}

	public void setBizObjectFacade(BizObjectFacade bizObjectFacade) {
		this.bizObjectFacade = bizObjectFacade;
	}

	private List rotaFieldsTemplateList;

	public List getRotaFieldsTemplateList() {
		// Cached like the main template list, but it ignores builtin and forBizObject and keeps
		// only entries whose isUseRota is "Y".
		if (rotaFieldsTemplateList == null) {
			rotaFieldsTemplateList = new ArrayList();

			List list = DynaModelContext.getSystemFieldsList();
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				if (!"Y".equals(map.get("isUseRota")))
					continue;
				rotaFieldsTemplateList.add(map);
			}
		}
		return rotaFieldsTemplateList;
	}

}

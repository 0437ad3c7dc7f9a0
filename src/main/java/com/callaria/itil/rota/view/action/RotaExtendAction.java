/*
 * Lists the extension fields of a business type and saves their per-field configuration, and also
 * creates, updates, loads and removes field definitions. execute works out bizType, then sends
 * command "saveFields" to saveFields and every other command to showFields. Saving gathers the
 * ticked rows into configuration records, stores them, then lists again. Listing reads the field
 * definitions and the stored configuration, matches them by field id, and builds one view row per
 * field. Each method returns a result name that picks the next view.
 */
package com.callaria.itil.rota.view.action;

import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomFieldConf;
import com.callaria.itil.dynamodel.bean.ExtendFieldVO;
import com.callaria.itil.dynamodel.view.action.BaseDynaModelAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RotaExtendAction extends BaseDynaModelAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as "" so that execute can tell no type was sent and fall back to the owner type of
	 * customField.
	 */
	private String bizType = "";
	
	/**
	 * Rows built by showFields for the view, holding only fields whose extended flag is false.
	 */
	private List<ExtendFieldVO> extendFieldList;
	
	/**
	 * Submitted configuration rows, matched by index with extendIsSaves and with the
	 * comma-separated entries of extendListfield.
	 */
	private List<CustomFieldConf> extendFields;
	
	private List<String> extendIsSaves;
	
	private String extendListfield;
	
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getBizType() {
		return bizType;
	}

	@Override
	public String execute() throws Exception {
		// Only an empty string triggers the fallback, so a null bizType stays null.
		bizType = "".equals(bizType) ? getCustomField().getOwnerType():bizType;
		if ("saveFields".equals(command))
			return saveFields();
		else
			return showFields();
	}
	
	/**
	 * 保存扩展字段配置
	 */
	public String saveFields() {
		List<CustomFieldConf> confList = new ArrayList<CustomFieldConf>();
		// active is passed as null, so every saved row gets active "Y".
		addCustomFieldConf(confList, extendFields, extendIsSaves, bizType, null, extendListfield);
		// When nothing is ticked the facade is not called at all.
		if (!confList.isEmpty()) {
			dynaModelFacade.saveOrUpdateCustomFieldConfig(confList);
		}
		// Lists again after saving, so the page shows the stored state.
		return showFields();
	}
	
	/**
	 * 展现扩展字段列表
	 */
	public String showFields() {
		// Replaces the inherited classifyFieldsList on every call.
		this.classifyFieldsList = dynaModelFacade.listCustomField(bizType); //内置、外置扩展字段
		
		Map<String, CustomFieldConf> extendConfMap = new HashMap<String, CustomFieldConf>();
		// Configurations are keyed by field id, so if two share an id the later one wins.
		List extendConfList = dynaModelFacade.listCustomFieldConfig(bizType, "Y"); //内置、外置扩展字段配置信息
		for (Object object : extendConfList) {
			CustomFieldConf customFieldConf = (CustomFieldConf)object;
			extendConfMap.put(customFieldConf.getFieldid(), customFieldConf);
		}
		
		extendFieldList = new ArrayList<ExtendFieldVO>();
		for (Object object : classifyFieldsList) {
			ExtendFieldVO extendFieldVO = null;
			CustomField customField = (CustomField)object;
			String key = customField.getId();
			// value is null for fields with no stored configuration, and newInstance then fills in
			// defaults.
			CustomFieldConf value = extendConfMap.get(key);
			
			if (value == null) {
				extendFieldVO = newInstance(customField, null);
			} else {
				extendFieldVO = newInstance(customField, value);
			}
			
			// Fields flagged as extended still get a row built, but it is not added to the list.
			if (!customField.isExtended())
				extendFieldList.add(extendFieldVO);
			
		}
		return "success";
	}
	
	/**
	 * 新增扩展字段
	 */
	public String createField() throws Exception {
		// Without a type nothing is created and the create view is returned.
		if (customField != null && customField.getType() != null) {
			// A field that has a type but no owner type is logged and rejected with an exception.
			if (customField.getOwnerType() == null) {
				logger.error("扩展字段参数不全！");
				throw new Exception("扩展字段参数不全!");
			}
			dynaModelFacade.createCustomField(customField, validate);
			logger.info("新增扩展字段" + customField.getLabel());
			// The action's own owner type, not the field's, picks the list view or the create
			// view.
			if (this.getOwnerType() != null)
				return "list";
			else
				return "createField";
		} else {
			return "createField";
		}
	}
	
	/**
	 * 更新扩展字段
	 */
	public String updateField() throws Exception {
		if (customField != null && customField.getId() != null)
			dynaModelFacade.updateCustomField(customField, validate);
		return "list";
	}
	
	/**
	 * 查看或编辑扩展字段
	 */
	public String loadField() throws Exception {
		if (customField != null && customField.getId() != null) {
			// loadcustomField replaces customField, so the ownerId from the request is kept here
			// and put back when present.
			String ownerId = customField.getOwnerId();
			this.customField = dynaModelFacade.loadcustomField(customField);
			if (ownerId != null)
				this.customField.setOwnerId(ownerId);
		}
		// Command "view" gives the "view" result, and anything else gives the edit result
		// "loadField".
		if ("view".equals(command))
			return "view";
		else
			return "loadField";
	}
	
	/**
	 * 删除扩展字段
	 */
	public String removeField() throws Exception {
		dynaModelFacade.removeCustomField(customField);
		// The result depends on whether the removed field's owner type is blank.
		if (StringUtils.isNotBlank(customField.getOwnerType()))
			return "list";
		else
			return "none";
	}
	
	/**
	 * 填充扩展字段配置集合
	 */
	private void addCustomFieldConf(List<CustomFieldConf> confList, List<CustomFieldConf> fieldList, List<String> isSaves
			, String cicategory, String active, String listfield) {
		// A null or empty field list adds nothing.
		if (fieldList == null || fieldList.isEmpty())
			return;
		String[] activeArray = null;
		if (active != null) {
			// A value with no comma becomes a one-element array, so "Y,N" gives ["Y","N"] and "Y"
			// gives ["Y"].
			activeArray = active.indexOf(",") > -1 ? active.split(","):new String[]{active};
		}
		String[] listfieldArray = listfield.indexOf(",") > -1 ? listfield.split(",")
				:new String[]{listfield};
		// Entries are matched by position and not by tick order. With 3 rows, isSaves
		// ["true","false","true"] and listfield "Y,N,Y", rows 0 and 2 are added with listfield "Y"
		// and "Y".
		for (int i=0; i<fieldList.size(); i++) {
			// Only the exact string "true" counts as ticked.
			if ("true".equals(isSaves.get(i))) {
				fieldList.get(i).setCicategory(cicategory);
				if (active == null)
					fieldList.get(i).setActive("Y");
				else
					fieldList.get(i).setActive(activeArray[i]);
				fieldList.get(i).setListfield(listfieldArray[i]);
				confList.add(fieldList.get(i));
			}
		}
	}
	
	/**
	 * 新建扩展字段页面实体
	 * @param customField 扩展字段实体
	 * @param customFieldConf 扩展字段配置实体
	 */
	private ExtendFieldVO newInstance(CustomField customField, CustomFieldConf customFieldConf) {
		ExtendFieldVO extendFieldVO = new ExtendFieldVO();
		// The view row's cicategory takes the field's type.
		extendFieldVO.setCicategory(customField.getType());
		extendFieldVO.setFieldid(customField.getId());
		extendFieldVO.setLabel(customField.getLabel());
		extendFieldVO.setDescription(customField.getDescription());
		
		// The field's validate object must not be null here.
		extendFieldVO.setDataTypeLabel(customField.getValidate().getDataTypeLabel());
		// Every row built here is marked not built-in and extend "Y".
		extendFieldVO.setBuiltin("N");
		extendFieldVO.setExtend("Y");
		extendFieldVO.setOwnerType(customField.getOwnerType());
		if (customField.isExtended()) {
			extendFieldVO.setExtended("Y");
		} else {
			extendFieldVO.setExtended("N");
		}
		// A field without stored configuration defaults to listfield "Y" and active "Y".
		if (customFieldConf != null) {
			extendFieldVO.setListfield(customFieldConf.getListfield());
			extendFieldVO.setActive(customFieldConf.getActive());
		} else {
			extendFieldVO.setListfield("Y");
			extendFieldVO.setActive("Y");
		}
		return extendFieldVO;
	}

	public List<ExtendFieldVO> getExtendFieldList() {
		return extendFieldList;
	}

	public void setExtendFieldList(List<ExtendFieldVO> extendFieldList) {
		this.extendFieldList = extendFieldList;
	}

	public String getExtendListfield() {
		return extendListfield;
	}

	public void setExtendListfield(String extendListfield) {
		this.extendListfield = extendListfield;
	}

	public List<String> getExtendIsSaves() {
		return extendIsSaves;
	}

	public void setExtendIsSaves(List<String> extendIsSaves) {
		this.extendIsSaves = extendIsSaves;
	}

	public List<CustomFieldConf> getExtendFields() {
		return extendFields;
	}

	public void setExtendFields(List<CustomFieldConf> extendFields) {
		this.extendFields = extendFields;
	}

}

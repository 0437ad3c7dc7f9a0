/*
 * Shows and saves per-category display settings for base fields and custom fields. execute
 * resolves cicategory, falling back to the bound owner type, and then either saves or only shows.
 * showFields overlays stored "N" configs on the default base field list and stored "Y" configs on
 * the category's custom fields, matching by field id, and splits the custom fields into own and
 * inherited lists. saveFields turns the ticked rows of the three submitted lists into
 * CustomFieldConf objects, saves them in one call when there are any, and then rebuilds the view
 * through showFields.
 */
package com.callaria.itil.dynamodel.view.action;

import com.callaria.itil.dynamodel.bean.BaseField;
import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomFieldConf;
import com.callaria.itil.dynamodel.bean.ExtendFieldVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description: 扩展字段列表Action
 */
public class ListFieldAction extends BaseDynaModelAction {
	private static final long serialVersionUID = -6617371987179216877L;
	private List<CustomFieldConf> baseFieldList;//基础扩展字段
	private List<ExtendFieldVO> extendFieldList;//扩展字段
	private List<ExtendFieldVO> extendedFieldList;//继承字段
	private List<CustomFieldConf> baseFields;//选中的基础扩展字段
	private List<CustomFieldConf> extendFields;//选中的扩展字段
	private List<CustomFieldConf> extendedFields;//选中的继承字段
	private List<String> baseIsSaves;//存放选择基础字段状态框的状态
	private List<String> extendIsSaves;//存放选择扩展字段状态框的状态
	private List<String> extendedIsSaves;//存放选择继承字段状态框的状态
	private String baseActive;//基础扩展字段项有效
	private String baseListfield;//基础扩展字段在列表中显示
	private String extendListfield;//扩展字段出现在列表中
	private String extendedActive;//继承字段项有效
	private String extendedListfield;//继承字段在列表中显示
	/**
	 * Starts empty so that execute can detect an unset category and fall back to the owner type.
	 */
	private String cicategory = "";//扩展字段所属对象所属类型
	private CustomFieldConf customFieldConf;//扩展字段配置值对象 

	@Override
	public String execute() {
		// Only the empty string triggers the fallback; a cicategory bound as null stays null.
		this.cicategory = ("".equals(this.cicategory)) ? this.getCustomField().getOwnerType() : this.cicategory;
		if("saveFields".equals(command)) return saveFields();
		return showFields();
	}
	public String showFields() {
		List<CustomFieldConf> defaultBaseFieldList = BaseField.getBaseFieldList(); 
		//获取扩展字段列表
		classifyFieldsList = dynaModelFacade.listCustomField(cicategory);
		Map<String, CustomFieldConf> baseConfMap = new HashMap<String,CustomFieldConf>();
		Map<String, CustomFieldConf> extendConfMap = new HashMap<String,CustomFieldConf>();
		// The second argument picks the config kind: "N" rows overlay base fields and "Y" rows
		// overlay custom fields.
		List baseConfList = dynaModelFacade.listCustomFieldConfig(cicategory, "N");
		List extendConfList = dynaModelFacade.listCustomFieldConfig(cicategory, "Y");
		for (Object object : baseConfList) {
			CustomFieldConf customFieldConf = (CustomFieldConf)object;
			// If several configs share a field id, the one returned last wins.
			baseConfMap.put(customFieldConf.getFieldid(), customFieldConf);
		}
		for (Object object : extendConfList) {
			CustomFieldConf customFieldConf = (CustomFieldConf)object;
			extendConfMap.put(customFieldConf.getFieldid(), customFieldConf);
		}
		//baseFieldList为基础扩展字段列表
		baseFieldList = new ArrayList<CustomFieldConf>();
		Iterator iterator = defaultBaseFieldList.iterator();
		while(iterator.hasNext()) {
			CustomFieldConf customFieldConf = (CustomFieldConf)iterator.next();
			String key = customFieldConf.getFieldid();
			CustomFieldConf value = baseConfMap.get(key);
			// A stored config replaces the default entry outright, so the list keeps the default
			// order and length.
			if(value!=null) baseFieldList.add(value);
			else {
				baseFieldList.add(customFieldConf);
			}
		}
		//extendFieldList为扩展字段列表，extendedFieldList为继承字段列表
		extendFieldList = new ArrayList<ExtendFieldVO>();
		extendedFieldList = new ArrayList<ExtendFieldVO>();
		for (Object object : classifyFieldsList) {
			ExtendFieldVO extendFieldVO = null;
			CustomField customField = (CustomField)object;
			String key = customField.getId();
			CustomFieldConf value = extendConfMap.get(key);
			// Fields with no stored config get listfield "Y" and active "Y" in newInstance.
			if(value==null) extendFieldVO = newInstance(customField,null); 
			else extendFieldVO = newInstance(customField,value);
			// isExtended alone decides whether the VO goes to the inherited list or the own list.
			if(customField.isExtended()) extendedFieldList.add(extendFieldVO);
			else extendFieldList.add(extendFieldVO);
		}
		return SUCCESS;
	}
	public String saveFields() {
		List<CustomFieldConf> confList = new ArrayList<CustomFieldConf>();
		//收集各类字段中被选择的项
		addCustomFieldConf(confList, baseFields, baseIsSaves, cicategory, baseActive, baseListfield);
		// Own custom fields pass null for active, which makes addCustomFieldConf mark every ticked
		// row active "Y".
		addCustomFieldConf(confList, extendFields, extendIsSaves, cicategory, null, extendListfield);
		addCustomFieldConf(confList, extendedFields, extendedIsSaves, cicategory, extendedActive, extendedListfield);
		// When no row was ticked nothing is saved, but the page is still rebuilt.
		if(!confList.isEmpty()) dynaModelFacade.saveOrUpdateCustomFieldConfig(confList);
		return showFields();
	}
	private void addCustomFieldConf(List<CustomFieldConf> confList,List<CustomFieldConf> fieldList,List<String> isSaves,String cicategory,
    	String active,String listfield) {
		// A null or empty field list adds nothing and never looks at the other arguments.
		if(fieldList == null || fieldList.isEmpty()) return;
		String[] activeArray = null;
		// The comma-separated values line up with rows by position, so active, listfield and
		// isSaves each need an entry for every index of fieldList; for example, listfield "Y,N,Y"
		// gives row 1 the value "N".
		if(active!=null) activeArray = active.indexOf(",")>-1 ? active.split(",") : new String[]{active};
		// A string without a comma becomes a one-element array, which covers only row 0.
		String[] listfieldArray = listfield.indexOf(",")>-1 ? listfield.split(",") : new String[]{listfield};
		for(int i=0;i<fieldList.size();i++) {
			// Only rows whose checkbox value is exactly "true" are saved, but unticked rows still
			// take up their index in the arrays.
			if("true".equals(isSaves.get(i))) {
				// The submitted conf objects themselves are updated and collected; no copies are
				// made.
				fieldList.get(i).setCicategory(cicategory);
				if(active==null) fieldList.get(i).setActive("Y");
				else fieldList.get(i).setActive(activeArray[i]);
				fieldList.get(i).setListfield(listfieldArray[i]);
				confList.add(fieldList.get(i));
			}
		}
	}
	private ExtendFieldVO newInstance(CustomField customField,CustomFieldConf customFieldConf) {
		ExtendFieldVO extendFieldVO = new ExtendFieldVO();
		// The field's type goes into the VO's cicategory, not the category being shown.
		extendFieldVO.setCicategory(customField.getType());
		extendFieldVO.setFieldid(customField.getId());
		extendFieldVO.setLabel(customField.getLabel());
		extendFieldVO.setDescription(customField.getDescription());
		extendFieldVO.setDataTypeLabel(customField.getValidate().getDataTypeLabel());
		// Every VO built here is marked non-builtin with extend "Y", and extended follows
		// isExtended.
		extendFieldVO.setBuiltin("N");
		extendFieldVO.setExtend("Y");
		extendFieldVO.setOwnerType(customField.getOwnerType());
		if(customField.isExtended()) extendFieldVO.setExtended("Y");
		else extendFieldVO.setExtended("N");
		if(customFieldConf!=null) {
			extendFieldVO.setListfield(customFieldConf.getListfield());
			extendFieldVO.setActive(customFieldConf.getActive());
		} else {
			extendFieldVO.setListfield("Y");
			extendFieldVO.setActive("Y");
		}
		return extendFieldVO;
	}
	/**
	 * Returns an empty list for a null type without asking the facade.
	 */
	public List getFields(String bType) {
		List l = new ArrayList();
		if(bType!=null)
			l = dynaModelFacade.listCustomField(bType);
		return l;
	} 
	public List<CustomFieldConf> getBaseFieldList() {
		return baseFieldList;
	}
	public void setBaseFieldList(List<CustomFieldConf> baseFieldList) {
		this.baseFieldList = baseFieldList;
	}
	public List<ExtendFieldVO> getExtendFieldList() {
		return extendFieldList;
	}
	public void setExtendFieldList(List<ExtendFieldVO> extendFieldList) {
		this.extendFieldList = extendFieldList;
	}
	public String getCicategory() {
		return cicategory;
	}
	public void setCicategory(String cicategory) {
		this.cicategory = cicategory;
	}
	public List<String> getBaseIsSaves() {
		return baseIsSaves;
	}
	public void setBaseIsSaves(List<String> baseIsSaves) {
		this.baseIsSaves = baseIsSaves;
	}
	public List<String> getExtendIsSaves() {
		return extendIsSaves;
	}
	public void setExtendIsSaves(List<String> extendIsSaves) {
		this.extendIsSaves = extendIsSaves;
	}
	public List<CustomFieldConf> getBaseFields() {
		return baseFields;
	}
	public void setBaseFields(List<CustomFieldConf> baseFields) {
		this.baseFields = baseFields;
	}
	public List<CustomFieldConf> getExtendFields() {
		return extendFields;
	}
	public void setExtendFields(List<CustomFieldConf> extendFields) {
		this.extendFields = extendFields;
	}
	public CustomFieldConf getCustomFieldConf() {
		return customFieldConf;
	}
	public void setCustomFieldConf(CustomFieldConf customFieldConf) {
		this.customFieldConf = customFieldConf;
	}
	public String getBaseActive() {
		return baseActive;
	}
	public void setBaseActive(String baseActive) {
		this.baseActive = baseActive;
	}
	public String getBaseListfield() {
		return baseListfield;
	}
	public void setBaseListfield(String baseListfield) {
		this.baseListfield = baseListfield;
	}
	public String getExtendListfield() {
		return extendListfield;
	}
	public void setExtendListfield(String extendListfield) {
		this.extendListfield = extendListfield;
	}
	public List<ExtendFieldVO> getExtendedFieldList() {
		return extendedFieldList;
	}
	public void setExtendedFieldList(List<ExtendFieldVO> extendedFieldList) {
		this.extendedFieldList = extendedFieldList;
	}
	public List<CustomFieldConf> getExtendedFields() {
		return extendedFields;
	}
	public void setExtendedFields(List<CustomFieldConf> extendedFields) {
		this.extendedFields = extendedFields;
	}
	public List<String> getExtendedIsSaves() {
		return extendedIsSaves;
	}
	public void setExtendedIsSaves(List<String> extendedIsSaves) {
		this.extendedIsSaves = extendedIsSaves;
	}
	public String getExtendedActive() {
		return extendedActive;
	}
	public void setExtendedActive(String extendedActive) {
		this.extendedActive = extendedActive;
	}
	public String getExtendedListfield() {
		return extendedListfield;
	}
	public void setExtendedListfield(String extendedListfield) {
		this.extendedListfield = extendedListfield;
	}
}

/*
 * Holds one business searcher definition as a plain bean: its identity, module, search UI text,
 * initialization parameters, ListView fields, flags kept as "0"/"1" strings, creation data and
 * sort order. Five text fields (memo, searchUI, initParam, listFields, fieldLabel) each have two
 * setters. The ordinary setter trims its input. The WithSpaces variant stores the value as given,
 * so the DAO can write padded text without it being trimmed away.
 */
package com.callaria.dynabiz.bizsearcher.entity;

import java.sql.Date;

/**
 * 业务搜索器Entity类
 * 
 *
 */
public class BizSearcherObject {
	/**
	 * 业务搜索器ID
	 */
	private String id;

	/**
	 * 业务搜索器名称
	 */
	private String name;

	/**
	 * 业务搜索器描述
	 */
	private String memo;
	
	/**
	 * 当前界面所归属的模块
	 */
	private String moduleId;

	/**
	 * 业务搜索器搜索界面
	 */
	private String searchUI;

	/**
	 * 初始化参数，格式：key1=value1;key2=value2
	 */
	private String initParam;

	/**
	 * 是否内建，0：否，1：是
	 */
	private String builtIn;

	/**
	 * 建立者ID
	 */
	private String createUserId;

	/**
	 * 建立时间
	 */
	private Date createDate;

	/**
	 * 是否我建立的，0或空：否，1：是
	 */
	private String myCreate;

	/**
	 * 是否我参与的，0或空：否，1：是
	 */
	private String myJoin;

	/**
	 * 需要在ListView展现的字段,格式：class1.field1;class2.field2
	 */
	private String listFields;
	
	/**
	 * 名称字段的标签名称
	 */
	private String fieldLabel;

	/**
	 * 工单详细信息的页面管理的ID
	 */
	private String detailFormId;

	/**
	 * 排序号
	 */
	private int sortNo;
	
	/**
	 * 是否有查询单，0或空：否，1：是
	 */
	private String queryForm;
	
	/**
	 * 工单描述字段
	 */
	private String formTitleField;
	
	/**
	 * 是否可归档
	 */
	private String archievedTickets;
	
	/**
	 * 是否可显示
	 */
	private boolean listable=true;
	
	/**
	 * True only when queryForm is exactly "1"; null, empty, "0" or any other value means no query
	 * form.
	 */
	public boolean hasQueryForm(){
		return "1".equals(queryForm);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}
	
	/**
	 * Trims surrounding whitespace before storing; null is stored as null.
	 */
	public void setMemo(String memo) {
		if (memo != null) {
			memo = memo.trim();
		}
		this.memo = memo;
	}
	
	/**
	 * Stores the value untouched, keeping any trailing spaces added by the DAO's padding.
	 */
	public void setMemoWithSpaces(String memo) {
		this.memo = memo;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getSearchUI() {
		return searchUI;
	}

	/**
	 * Trims like setMemo; setSearchUIWithSpaces is the untrimmed path.
	 */
	public void setSearchUI(String searchUI) {
		if (searchUI != null) {
			searchUI = searchUI.trim();
		}
		this.searchUI = searchUI;
	}
	
	public void setSearchUIWithSpaces(String searchUI) {
		this.searchUI = searchUI;
	}

	public String getInitParam() {
		return initParam;
	}

	public void setInitParam(String initParam) {
		if (initParam != null) {
			initParam = initParam.trim();
		}
		this.initParam = initParam;
	}
	
	public void setInitParamWithSpaces(String initParam) {
		this.initParam = initParam;
	}

	public String getBuiltIn() {
		return builtIn;
	}

	public void setBuiltIn(String builtIn) {
		this.builtIn = builtIn;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	/**
	 * The type is java.sql.Date, not java.util.Date, so a caller holding a java.util.Date must
	 * convert it before calling setCreateDate.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getMyCreate() {
		return myCreate;
	}

	public void setMyCreate(String myCreate) {
		this.myCreate = myCreate;
	}

	public String getMyJoin() {
		return myJoin;
	}

	public void setMyJoin(String myJoin) {
		this.myJoin = myJoin;
	}

	public String getListFields() {
		return listFields;
	}

	public void setListFields(String listFields) {
		if (listFields != null) {
			listFields = listFields.trim();
		}
		this.listFields = listFields;
	}
	
	public void setListFieldsWithSpaces(String listFields) {
		this.listFields = listFields;
	}

	public String getDetailFormId() {
		return detailFormId;
	}

	public void setDetailFormId(String detailFormId) {
		this.detailFormId = detailFormId;
	}

	/**
	 * sortNo is a primitive int, so an unset value reads as 0 rather than null.
	 */
	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public String getQueryForm() {
		return queryForm;
	}

	public void setQueryForm(String queryForm) {
		this.queryForm = queryForm;
	}

	public String getFormTitleField() {
		return formTitleField;
	}

	public void setFormTitleField(String formTitleField) {
		this.formTitleField = formTitleField;
	}

	public String getArchievedTickets() {
		return archievedTickets;
	}

	public void setArchievedTickets(String archievedTickets) {
		this.archievedTickets = archievedTickets;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	/**
	 * If fieldLabel is null the call does nothing and any earlier label stays; otherwise the
	 * trimmed value is stored.
	 */
	public void setFieldLabel(String fieldLabel) {
		if(fieldLabel != null)
			this.fieldLabel = fieldLabel.trim();
	}
	
	public void setFieldLabelWithSpaces(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}
	
	/**
	 * listable starts as true, so a new object counts as listable until setListable(false) is
	 * called.
	 */
	public boolean isListable() {
		return listable;
	}

	public void setListable(boolean listable) {
		this.listable = listable;
	}

}

package com.callaria.dynabiz.bizform.form.bean;

import com.callaria.dynabiz.bizobject.BizClass;

/**
 * 描述：动态表单视图模板关联的变量声明
 */
public class BizFormVariable {
	/**
	 * Declares a variable of a business class that a form uses.
	 */
	private String id;

	private String formId;

	/**
	 * Identifier of the business class; bizClass holds the loaded object, and the two are set
	 * separately.
	 */
	private String bizClsId;
	
	/**
	 * DynaFormImpl collects this into its set of business classes when the variable is added.
	 */
	private BizClass bizClass;

	private String memo;

	public BizFormVariable() {

	}

	/**
	 * @return the bizClsId
	 */
	public String getBizClsId() {
		return bizClsId;
	}

	/**
	 * @return the formId
	 */
	public String getFormId() {
		return formId;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param bizClsId
	 *            the bizClsId to set
	 */
	public void setBizClsId(String bizClsId) {
		this.bizClsId = bizClsId;
	}

	/**
	 * @param formId
	 *            the formId to set
	 */
	public void setFormId(String formId) {
		this.formId = formId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param memo
	 *            the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	public BizClass getBizClass() {
		return bizClass;
	}

	public void setBizClass(BizClass bizClass) {
		this.bizClass = bizClass;
	}
}

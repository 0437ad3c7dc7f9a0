/*
 * Holds one biz_code row in dsXxx properties and also implements BizCode through aliases: getId
 * reads dsId, getLabel reads dsLabel, getValue reads dsValue, and getType and getBusinessName both
 * read dsBusinessName. State lives only in the dsXxx fields, module, mgrFlag, fullLabel and
 * builtin. Nothing here validates or derives a value, except the fallback in getFullLabel.
 */
package com.callaria.component.bizcode.bean.impl;

import com.callaria.component.bizcode.bean.BizCode;

import java.io.Serializable;

/**
 * A row of biz_code. A row without dsCode is a code type (a dictionary) of a module; the rows with
 * dsCode are its values, two characters per level (01, 0101, ...). The extension fields of a type
 * hold the captions of its values' extension fields; callers read them reflectively by index.
 */
public class BizCodeBean implements BizCode, Serializable {
	/**
	 * Fixed, so serialized beans stay readable after compatible field changes; changing it makes
	 * earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String dsId;
	/**
	 * Null or empty for a type row; for a value its length grows by two per level, so 0101 sits
	 * one level below 01.
	 */
	private String dsCode;
	private String dsBusinessName;
	private String dsValue;
	private String dsLabel;
	private String dsDescription;
	private String dsStatus;
	private String dsOutCode;
	/**
	 * A primitive int, so an order that was never set reads as 0 rather than null.
	 */
	private int dsOrder;
	private String dsDefault;
	private String dsExtendKey;
	/**
	 * Callers read the five extension slots by index, so the getters getDsExtend1 to getDsExtend5
	 * must keep their numbering.
	 */
	private String dsExtend1;
	private String dsExtend2;
	private String dsExtend3;
	private String dsExtend4;
	private String dsExtend5;
	private String module;
	private String mgrFlag;
	/**
	 * Not one of the ds fields; it stays null until setFullLabel is called.
	 */
	private String fullLabel;
	private boolean builtin;

	/**
	 * Returns dsId, so the BizCode id and the key of the biz_code row are the same value.
	 */
	public String getId() {
		return dsId;
	}

	public String getLabel() {
		return dsLabel;
	}

	/**
	 * Falls back to the label when the full label has not been built.
	 */
	public String getFullLabel() {
		// With the label "Printer" and no full label built, both getters return "Printer"; after
		// setFullLabel the two can differ.
		return fullLabel == null ? dsLabel : fullLabel;
	}

	public void setFullLabel(String fullLabel) {
		this.fullLabel = fullLabel;
	}

	/**
	 * Reads the same field as getBusinessName, so a code's type is its business name.
	 */
	public String getType() {
		return dsBusinessName;
	}

	public String getBusinessName() {
		return dsBusinessName;
	}

	public String getValue() {
		return dsValue;
	}

	public String getDsId() {
		return dsId;
	}

	public void setDsId(String dsId) {
		this.dsId = dsId;
	}

	public String getDsCode() {
		return dsCode;
	}

	public void setDsCode(String dsCode) {
		this.dsCode = dsCode;
	}

	public String getDsBusinessName() {
		return dsBusinessName;
	}

	public void setDsBusinessName(String dsBusinessName) {
		this.dsBusinessName = dsBusinessName;
	}

	public String getDsValue() {
		return dsValue;
	}

	public void setDsValue(String dsValue) {
		this.dsValue = dsValue;
	}

	public String getDsLabel() {
		return dsLabel;
	}

	public void setDsLabel(String dsLabel) {
		this.dsLabel = dsLabel;
	}

	public String getDsDescription() {
		return dsDescription;
	}

	public void setDsDescription(String dsDescription) {
		this.dsDescription = dsDescription;
	}

	public String getDsStatus() {
		return dsStatus;
	}

	public void setDsStatus(String dsStatus) {
		this.dsStatus = dsStatus;
	}

	public String getDsOutCode() {
		return dsOutCode;
	}

	public void setDsOutCode(String dsOutCode) {
		this.dsOutCode = dsOutCode;
	}

	public int getDsOrder() {
		return dsOrder;
	}

	public void setDsOrder(int dsOrder) {
		this.dsOrder = dsOrder;
	}

	public String getDsDefault() {
		return dsDefault;
	}

	public void setDsDefault(String dsDefault) {
		this.dsDefault = dsDefault;
	}

	public String getDsExtendKey() {
		return dsExtendKey;
	}

	public void setDsExtendKey(String dsExtendKey) {
		this.dsExtendKey = dsExtendKey;
	}

	public String getDsExtend1() {
		return dsExtend1;
	}

	public void setDsExtend1(String dsExtend1) {
		this.dsExtend1 = dsExtend1;
	}

	public String getDsExtend2() {
		return dsExtend2;
	}

	public void setDsExtend2(String dsExtend2) {
		this.dsExtend2 = dsExtend2;
	}

	public String getDsExtend3() {
		return dsExtend3;
	}

	public void setDsExtend3(String dsExtend3) {
		this.dsExtend3 = dsExtend3;
	}

	public String getDsExtend4() {
		return dsExtend4;
	}

	public void setDsExtend4(String dsExtend4) {
		this.dsExtend4 = dsExtend4;
	}

	public String getDsExtend5() {
		return dsExtend5;
	}

	public void setDsExtend5(String dsExtend5) {
		this.dsExtend5 = dsExtend5;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getMgrFlag() {
		return mgrFlag;
	}

	public void setMgrFlag(String mgrFlag) {
		this.mgrFlag = mgrFlag;
	}

	public boolean isBuiltin() {
		return builtin;
	}

	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}
}

/*
 * Records one field change on a business object: the field, its old and new raw values with their
 * display text, the owning process log id and when the change happened. Each of the four value
 * getters turns a null field into an empty string and stores it, so once read the field stays
 * non-null. getChangeTimeString renders changeTime as text for display.
 */
package com.callaria.dynabiz.bizproc.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ObjectChangeLog {
	private String id;
	
	private String processLogId;

	private String bizObjectId;

	private String fieldId;

	private String fieldName;

	private String oldValue;
	
	private String oldDisplay;
	
	private String newValue;
	
	private String newDisplay;
	
	private Date changeTime;

	public String getProcessLogId() {
		return processLogId;
	}

	public void setProcessLogId(String procesLogId) {
		this.processLogId = procesLogId;
	}

	public String getBizObjectId() {
		return bizObjectId;
	}

	public void setBizObjectId(String bizObjectId) {
		this.bizObjectId = bizObjectId;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getOldValue() {
		// A null value is replaced by "" and kept in the field, so callers never get null and
		// later reads see "". The other three value getters follow the same rule.
		if (oldValue == null)
			oldValue = "";
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getOldDisplay() {
		if (oldDisplay == null)
			oldDisplay = "";
		return oldDisplay;
	}

	public void setOldDisplay(String oldDisplay) {
		this.oldDisplay = oldDisplay;
	}

	public String getNewValue() {
		if (newValue == null)
			newValue = "";
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getNewDisplay() {
		if (newDisplay == null)
			newDisplay = "";
		return newDisplay;
	}

	public void setNewDisplay(String newDisplay) {
		this.newDisplay = newDisplay;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Date getChangeTime() {
		return changeTime;
	}
	/**
	 *  将changeTime转换成String格式
	 */
	public String getChangeTimeString() {
		// A new formatter is built on each call, so no formatter state is shared between threads.
		// changeTime must be set first, because SimpleDateFormat.format throws
		// NullPointerException on a null date.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		return formatter.format(changeTime);
	}

	public void setChangeTime(Date changeTime) {
		this.changeTime = changeTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}	
}

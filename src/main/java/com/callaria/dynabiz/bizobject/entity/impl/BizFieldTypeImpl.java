/*
 * Wraps a FieldDataType as a BizFieldType by forwarding every call. The methods that take a
 * BizField unwrap it to its DynaField or custom field, so they need a BizFieldImpl.
 * getSupportComparators turns the data type's comma-separated comparator names into comparator
 * objects.
 */
package com.callaria.dynabiz.bizobject.entity.impl;

import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizFieldType;
import com.callaria.dynabiz.bizsearcher.comparator.BizComparator;
import com.callaria.itil.dynamodel.bean.FieldDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Description: biz字段类型实现</p>
 * <p>Project: dynabiz</p>
 */

public class BizFieldTypeImpl implements BizFieldType {
	private FieldDataType fieldDataType;
	
	public BizFieldTypeImpl(FieldDataType fieldDataType){
		this.fieldDataType = fieldDataType;
	}
	
	public String getDbDataType(String dbType) {
		return fieldDataType.getDbDataType(dbType);
	}

	public String getId() {
		return fieldDataType.getId();
	}

	public String getJavaDataType() {
		return fieldDataType.getJavaDataType();
	}

	public String getName() {
		return fieldDataType.getName();
	}

	public String toHtml(String rendererName, BizField bizField, Object value, Map<String, Object> config)
	{
		// The cast means a BizField that is not a BizFieldImpl fails here, as in the other methods
		// taking a BizField.
		return fieldDataType.toHtml(rendererName, ((BizFieldImpl)bizField).getDynaField(), value, config);
	}
	
	public boolean isDummy()
	{
		return fieldDataType.isDummy();
	}
	
	public String convertToDispValue(BizField bizField, Object value)
	{
		return fieldDataType.convertToDispValue(((BizFieldImpl)bizField).getDynaField().getCustomField(), value);
	}
	
    public Object initValue(BizField bizField)
    {
    	return fieldDataType.initValue(((BizFieldImpl)bizField).getDynaField());
    }
    
    public List<BizComparator> getSupportComparators()
    {
    	List<BizComparator> supportComparators = new ArrayList<BizComparator>();
    	// A null or empty list yields an empty result.
    	String comparators = fieldDataType.getSupportComparators();
		if (StringUtils.isNotEmpty(comparators)) {
			// Names are not trimmed, so "a, b" looks up " b" with its leading space. Names that
			// BizComparator.getComparator does not know are dropped.
			String[] comparatorStrArr = comparators.split(",");
			for (String comparatorStr : comparatorStrArr) {
				BizComparator bizComparator = BizComparator.getComparator(comparatorStr);
				if (null != bizComparator) {
					supportComparators.add(bizComparator);
				}
			}
		}
		// Callers get a read-only view and cannot add comparators to it.
		return Collections.unmodifiableList(supportComparators);
    }
    
    public void saveFieldValue(String customFieldId, Map configParam)
    {
    	fieldDataType.saveFieldValue(customFieldId, configParam);
    }
    
    public void deleteFieldValue(String customFieldId)
    {
    	fieldDataType.deleteFieldValue(customFieldId);
    }
    
    public List getFieldValues(String customFieldId)
    {
    	return fieldDataType.getFieldValues(customFieldId);
    }
}

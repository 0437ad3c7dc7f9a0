/*
 * Describes one field of a business object class. It holds display attributes and flags, its field
 * type and owning class, the column that stores its value, and a value slot read by getVal and
 * written by setVal.
 */
package com.callaria.dynabiz.bizobject;

import java.util.Map;

/**
 * 业务对象字段
 * 
 */
public interface BizField {
	
	public String getId();
	
	public String getName();
	
	public String getLabel();

	public String getViewType();
	
	/**
	 * 获取通用的数据类型（日期、数字、文本）
	 * @return
	 */
	public String getGenericViewType();
	
	/**
	 * 获取数据类型配置信息
	 * @return
	 */
	public Map<String,String> getConfigParam();
	
	public boolean isBuiltin();
	
	public boolean isHidden();
	
	public boolean isReadonly();
	
	public boolean isRequired();
	
	public BizFieldType getBizFieldType();
	
	public int getMaxLength();
	
	public String getCode();
	
	public BizClass getBizClass();
	
	public boolean isTempletUsed();
	
	/** 获取字段存储值所在的列，对于文本、数字、时间等内置类型的字段，该值可能是数据库表的字段
	 * 
	 * @return
	 */
	public String getValColumn();
	
	public Object getVal();
	
	public void setVal(Object value);
	
	/**
	 * 取得类型
	 */
	public String getType();
}

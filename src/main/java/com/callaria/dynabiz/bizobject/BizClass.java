/*
 * Describes a dynamically defined business object class: its identity, code, owning module and
 * field definitions. It has factories that create objects empty, with default values, or parsed
 * from page key-value data.
 */
package com.callaria.dynabiz.bizobject;

import java.util.List;
import java.util.Map;

/**
 * 业务对象类
 * 
 */
public interface BizClass {
	
	public String getId();
	
	public void setId(String id);
	
	public String getName();
	
	public String getBizModuleId();
	
	public String getMemo();
	
	public boolean isBuiltin();
	
	/**
	 * 动态创建一个业务对象
	 * @return
	 */
	public BizObject createBizObject();
	
	public BizObject createBizObjectWithDefaultValue();
	
	/**
	 * 根据字段ID获取业务对象字段
	 * @param fieldId
	 * @return
	 */
	public BizField getBizField(String fieldId);
	
	public List getBizFields();
	
	/**
	 * 根据业务数据的键-值对，解析出一个业务对象。数据的键是字段名，数据来自页面。
	 * @return
	 */
	public BizObject parseBizObject(Map values);
	
	public String getCode();
	
	public String getJavaClzName();
}

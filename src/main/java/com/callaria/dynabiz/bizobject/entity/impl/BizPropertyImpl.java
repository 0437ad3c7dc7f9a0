/*
 * Links a field definition to its owning AbstractBizObject. getValue and setValue go through the
 * owner's reflective accessors, using the field code as the Java field name. When built from a
 * DynaField, the BizFieldImpl is created lazily from the owner's business class; when built from a
 * BizField, the DynaField is taken from it.
 */
package com.callaria.dynabiz.bizobject.entity.impl;

import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.entity.BizProperty;
import com.callaria.itil.dynamodel.bean.DynaField;

/**
 * <p>Description: biz属性实现</p>
 * <p>Project: dynabiz</p>
 */

public class BizPropertyImpl implements BizProperty{
	/**
	 * 该属性所属的biz object实例
	 */
	private AbstractBizObject bizObject = null;
	
	/**
	 * 该属性的biz field定义.
	 */
	private BizFieldImpl bizField = null;
	private DynaField dynaField = null;
	
	public BizPropertyImpl(){
		
	}
	
	public BizPropertyImpl(DynaField field, BizObject bizObject)
	{
		this.dynaField = field;
		// The owner must be an AbstractBizObject, or the cast fails.
		this.bizObject = (AbstractBizObject)bizObject;
	}	
	
	public BizPropertyImpl(BizField bizField, BizObject bizObject){
		this.bizField = (BizFieldImpl)bizField;
		this.dynaField = this.bizField.getDynaField();
		this.bizObject = (AbstractBizObject)bizObject;
	}
	
	public BizObject getBizObject(){
		return this.bizObject;
	}
	
	public BizField getBizField(){
		if(bizField==null)
			bizField = new BizFieldImpl(dynaField, this.bizObject.getBizClass());
		return bizField;
	}
	
	public void setDefine(BizField define){
		this.bizField = (BizFieldImpl)define;
	}
	
	public DynaField getDynaField()
	{
		return this.dynaField;
	}
	
	public Object getValue(){
		return this.bizObject.getValue(getBizField().getCode());
	}
	
	public void setValue(Object value){
		this.bizObject.setValue(getBizField().getCode(), value);
	}

	public String getId() 
	{
		// The id is the DynaField id, matching the key AbstractBizObject uses for its property
		// map.
		return this.dynaField.getId();
	}
}

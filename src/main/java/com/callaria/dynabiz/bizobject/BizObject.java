/*
 * A minimal business object: an ID plus the class that defines its fields.
 */
package com.callaria.dynabiz.bizobject;

/**
 * 业务对象
 * 
 */
public interface BizObject {
	
	public String getId();
	
	public BizClass getBizClass();
}

/*
 * Names the model and object whose stored values loadQueryHtmlComponts reads to prefill query
 * inputs; an owner with no stored rows gets empty inputs.
 */
package com.callaria.itil.dynamodel.bean;

/**
 * 扩展字段取值所属的对象：扩展模型及对象id。
 */
public class CustomValue {
	private String ownerType;
	private String ownerId;

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
}

/*
 * Serializable record that links a business object to a management domain under a type code. All
 * three keys are held as strings.
 */
package com.callaria.coss.user.acm.entity;

import java.io.Serializable;

/**
 * 业务对象与管理域的关联，如域的流程引擎、值班时段（类型见 DomainAssociationType）
 */
public class DomainAssociation implements Serializable {
	private static final long serialVersionUID = -1960585290577405542L;

	private String domainId;
	private String objectId;
	private String type;

	/**
	 * Leaves every field null, so the bean can be built empty and then filled through its setters.
	 */
	public DomainAssociation() {
	}

	public DomainAssociation(String domainId, String objectId, String type) {
		this.domainId = domainId;
		this.objectId = objectId;
		this.type = type;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

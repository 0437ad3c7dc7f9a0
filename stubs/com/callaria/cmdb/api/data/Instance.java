package com.callaria.cmdb.api.data;

import java.util.Date;

/**
 * Stands in for a configuration item instance of the CMDB client (com.callaria.cmdb.api, the
 * client of the CMDB server, a separate program that is not to be had): its id, template and
 * attribute values, and the state DataService gives it when it is read.
 */
public class Instance {
	String id;
	String templateCode;
	String displayName;
	AttributeValueSet values = new AttributeValueSet();
	Date createTime;
	Date updateTime;
	int version;
	/** "new" or "modify" while a change waits for audit, "apply" once audited, "discard" once a change was dropped */
	String status;
	int applyStatus;
	String txTag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public AttributeValueSet getValues() {
		return values;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The CMDB identifies its built-in items by their display name. */
	public String getIdentifier() {
		return displayName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public int getVersion() {
		return version;
	}

	public String getStatus() {
		return status;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public String getTxTag() {
		return txTag;
	}

	public void setTxTag(String txTag) {
		this.txTag = txTag;
	}

	Instance copy() {
		Instance copy = new Instance();
		copy.id = id;
		copy.templateCode = templateCode;
		for (AttributeValue value : values)
			copy.values.add(new AttributeValue(value.getCode(), value.getValue()));
		copy.createTime = createTime;
		copy.updateTime = updateTime;
		copy.version = version;
		copy.status = status;
		copy.txTag = txTag;
		return copy;
	}
}

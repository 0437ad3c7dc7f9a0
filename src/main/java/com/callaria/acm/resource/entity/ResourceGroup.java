/*
 * Resource subtype adding two free-form strings, condition and supportActions, to the shared
 * resource fields.
 */
package com.callaria.acm.resource.entity;

/**
 * 资源组：condition 记录它对应的业务分组（如配置库导航节点的ID），supportActions 为组支持的操作代码
 */
public class ResourceGroup extends Resource {
	private static final long serialVersionUID = -3479935566306651180L;

	private String condition;
	private String supportActions;

	public ResourceGroup() {
	}

	/**
	 * Id and parentId stay 0, so the group starts with no id and no parent.
	 */
	public ResourceGroup(String name, String resourceClassId) {
		setName(name);
		setResourceClassId(resourceClassId);
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getSupportActions() {
		return supportActions;
	}

	public void setSupportActions(String supportActions) {
		this.supportActions = supportActions;
	}
}

/*
 * Immutable pair of the changed node and the change type string, both fixed at construction and
 * exposed only through getters.
 */
package com.callaria.icoss.organization.entity;

/**
 * 组织机构节点的变更事件，OrgNodeLogicImpl 通知其观察者：节点与变更类型（ADD、UPDATE）。
 */
public class OrgNodeEvent {
	private final IOrgNode orgNode;
	private final String type;

	public OrgNodeEvent(IOrgNode orgNode, String type) {
		this.orgNode = orgNode;
		this.type = type;
	}

	public IOrgNode getOrgNode() {
		return orgNode;
	}

	public String getType() {
		return type;
	}
}

/*
 * Links a role to a referenced object within a domain, as a plain bean with an empty and a full
 * constructor.
 */
package com.callaria.coss.user.acm.entity;

public class RoleReference {
	/**
	 * EMPTY is one shared instance with all fields null; it is not final and its setters are
	 * public, so a change to it shows wherever it is used.
	 */
	public static RoleReference EMPTY = new RoleReference();
	/**
	 * 所属域
	 */
	private String domainId;
	/**
	 * 关联的对象
	 */
	private String referId;
	/**
	 * 关联的角色
	 */
	private String roleId;
	
	
	public RoleReference(){
	}
	
	public RoleReference(String domainId,String referId, String roleId){
		this.domainId = domainId;
		this.referId = referId;
		this.roleId = roleId;
	}
	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getReferId() {
		return referId;
	}

	public void setReferId(String referId) {
		this.referId = referId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	
}

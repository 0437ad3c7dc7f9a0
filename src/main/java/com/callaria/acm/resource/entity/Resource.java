/*
 * Common base for resource groups and instances, holding id, name, class, parent link and the
 * domain constraint flag.
 */
package com.callaria.acm.resource.entity;

import java.io.Serializable;

/**
 * 受控资源：资源实例与资源组共用一个ID序列，访问控制项按资源ID授予。
 * 受域约束（domainConstrainted）的资源只在它所关联的域中可以使用。
 */
public abstract class Resource implements Serializable {
	private static final long serialVersionUID = -2263536870411436370L;

	private long id;
	private String name;
	private String resourceClassId;
	/**
	 * The authorization check climbs these links and stops at 0.
	 */
	private long parentId;
	private boolean domainConstrainted;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResourceClassId() {
		return resourceClassId;
	}

	public void setResourceClassId(String resourceClassId) {
		this.resourceClassId = resourceClassId;
	}

	/** 上级资源的ID，0 表示没有上级 */
	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public boolean isDomainConstrainted() {
		return domainConstrainted;
	}

	public void setDomainConstrainted(boolean domainConstrainted) {
		this.domainConstrainted = domainConstrainted;
	}

	/** 同一ID即同一个资源 */
	@Override
	public boolean equals(Object obj) {
		// The same runtime class is required, so a group and an instance never compare equal even
		// with one id.
		return obj != null && obj.getClass() == getClass() && ((Resource) obj).getId() == id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by xoring its halves: id 5 gives 5, and id 2^32 gives
		// 1.
		return (int) (id ^ (id >>> 32));
	}
}

/*
 * Resource subtype recording a business id, the originating domain, and the creator and owner
 * users; the resource check accepts a user who is creator or owner of the instance or of one it
 * reaches above it.
 */
package com.callaria.acm.resource.entity;

/**
 * 资源实例：一个业务对象（bizId）在 ACM 中的登记，按资源类别（resourceClassId）和 bizId 唯一
 */
public class ResourceInstance extends Resource {
	private static final long serialVersionUID = 6010813519187457347L;

	private String bizId;
	private String originalDomain;
	private String creator;
	private String owner;

	public ResourceInstance() {
	}

	public ResourceInstance(String bizId, String name, String resourceClassId) {
		this.bizId = bizId;
		setName(name);
		setResourceClassId(resourceClassId);
	}

	/**
	 * Chains to the three-argument constructor, then sets the parent; without it parentId stays 0,
	 * meaning no parent.
	 */
	public ResourceInstance(String bizId, String name, String resourceClassId, long parentId) {
		this(bizId, name, resourceClassId);
		setParentId(parentId);
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	/** 资源创建时所在的域 */
	public String getOriginalDomain() {
		return originalDomain;
	}

	public void setOriginalDomain(String originalDomain) {
		this.originalDomain = originalDomain;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}

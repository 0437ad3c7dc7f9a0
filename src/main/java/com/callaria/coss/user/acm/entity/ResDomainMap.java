/*
 * Carries one resource-to-domain mapping as a plain serializable bean. The resource domain map DAO
 * uses it both as the parameter object and as the result row type.
 */
package com.callaria.coss.user.acm.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 资源、领域映射，表示某个资源由domainId所属组织进行管理
 */
public class ResDomainMap implements Serializable{
	
	private static final long serialVersionUID = 2580003952569205030L;

	/**
	 * 域 id, 对应 res_group 记录的 id<br>
	 * 域不能为空
	 */
	private String domainId;
	/**
	 * 资源 id<br>
	 * 资源在标识在新增时不能为空
	 */
	private String resId;
	/**
	 * 是否由创建者所有 0：不是自己创建 1：自己创建<br>
	 * 不能为空
	 */
	private Boolean createRes;
	
	/**
	 * 操作的时间<br>
	 */
	private Date operTime;

	public ResDomainMap(){}
	/**
	 * Assigns the three values through the setters and leaves operTime null.
	 */
	public ResDomainMap(String domainId,String resId,Boolean createRes){
		setDomainId(domainId);
		setResId(resId);
		setCreateRes(createRes);
	}
	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	/**
	 * Returns null when the flag was never set, for example after the no-argument constructor.
	 */
	public Boolean isCreateRes() {
		return createRes;
	}

	public void setCreateRes(Boolean createRes) {
		this.createRes = createRes;
	}
	public Date getOperTime() {
		return operTime;
	}
	public void setOperTime(Date operTime) {
		this.operTime = operTime;
	}
	
	
}

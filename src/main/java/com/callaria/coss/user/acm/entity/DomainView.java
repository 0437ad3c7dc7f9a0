/*
 * Plain bean for one domain row shown against a resource. createRes is a Boolean object, so it may
 * be null as well as true or false, and callers that unbox it must handle null.
 */
package com.callaria.coss.user.acm.entity;

import java.util.Date;

/**
 * 页面上显示的一个资源所关联的域：域ID、域名、关联时间、是否以创建资源的方式关联
 */
public class DomainView {
	private String id;
	private String text;
	private Date time;
	private Boolean createRes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Boolean getCreateRes() {
		return createRes;
	}

	public void setCreateRes(Boolean createRes) {
		this.createRes = createRes;
	}
}

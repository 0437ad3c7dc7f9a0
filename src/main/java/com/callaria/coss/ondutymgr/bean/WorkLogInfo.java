/*
 * Holds one work log entry written by an on-duty user as a plain bean: owner, record date and
 * free-text content. It has no logic beyond getters and setters.
 */
package com.callaria.coss.ondutymgr.bean;

import java.util.Date;

/**
 * 值班人员的工作日志。
 */
public class WorkLogInfo {
	private String id;
	private String userId;
	private Date recDate;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getRecDate() {
		return recDate;
	}

	public void setRecDate(Date recDate) {
		this.recDate = recDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

/*
 * Holds one shift handover record as a plain bean: who hands over, who takes over, when, and the
 * handed-over items. It has no validation or logic of its own.
 */
package com.callaria.coss.ondutymgr.bean;

import java.util.Date;

/**
 * 交接班记录：交班人 userId 把班交给接班人 successorId；items 为交接的项目（RelieveItem 的文字形式）。
 */
public class RelieveBean {
	private String id;
	private String userId;
	private String successorId;
	private Date relieveTime;
	/**
	 * The items are kept as a single string rather than a list, so nothing in this class splits
	 * them or turns them into separate values.
	 */
	private String items;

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

	public String getSuccessorId() {
		return successorId;
	}

	public void setSuccessorId(String successorId) {
		this.successorId = successorId;
	}

	public Date getRelieveTime() {
		return relieveTime;
	}

	public void setRelieveTime(Date relieveTime) {
		this.relieveTime = relieveTime;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}
}

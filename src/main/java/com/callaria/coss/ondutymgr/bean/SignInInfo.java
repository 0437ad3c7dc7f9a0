/*
 * Holds one on-duty sign-in or sign-out record as a plain bean. Through its two range dates it
 * also serves as a query condition object.
 */
package com.callaria.coss.ondutymgr.bean;

import java.util.Date;

/**
 * 值班签到、签退记录；type 为 OnDutyMgrFacade 的 SIGNIN_TYPE_* 常量。
 * recDate_start、recDate_end 只作查询的时间范围（含起点，不含终点），不保存。
 */
public class SignInInfo {
	private String id;
	private String userId;
	/**
	 * type is a primitive int, so a type that was never set reads as 0 rather than null.
	 */
	private int type;
	private Date recDate;
	/**
	 * The range fields sit beside recDate but have no link to it here, and nothing in this class
	 * checks that the start comes before the end.
	 */
	private Date recDate_start;
	private Date recDate_end;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getRecDate() {
		return recDate;
	}

	public void setRecDate(Date recDate) {
		this.recDate = recDate;
	}

	public Date getRecDate_start() {
		return recDate_start;
	}

	public void setRecDate_start(Date recDate_start) {
		this.recDate_start = recDate_start;
	}

	public Date getRecDate_end() {
		return recDate_end;
	}

	public void setRecDate_end(Date recDate_end) {
		this.recDate_end = recDate_end;
	}
}

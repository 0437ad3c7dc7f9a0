/*
 * Plain serializable bean for a user account, read by login and by the user queries. status is an
 * int that starts at 0, so a User built without setting it counts as normal under the status rule
 * above.
 */
package com.callaria.acm.user.entity;

import java.io.Serializable;

/**
 * 用户（帐号）。status 为 0 表示正常，只有 0 和 2 可以登录；password 为密码的 SHA-256 十六进制摘要
 */
public class User implements Serializable {
	private static final long serialVersionUID = 34515645442353L;

	private String id;
	private String account;
	/**
	 * Holds a digest, not plain text: login compares it directly with the SHA-256 hex digest of
	 * the typed password, so a plain password stored here would not match.
	 */
	private String password;
	private String name;
	private String email;
	private String phone;
	private String mobile;
	private String rank;
	/**
	 * orgId and deptId point to an Organization and a Department by their IDs.
	 */
	private String orgId;
	private String deptId;
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

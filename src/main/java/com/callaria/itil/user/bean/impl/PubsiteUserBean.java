/*
 * One pubsite user account, exposed through the PubsiteUser interface with plain getters and
 * setters that do no validation or conversion.
 */
package com.callaria.itil.user.bean.impl;

import com.callaria.itil.user.bean.PubsiteUser;

/**
 * pubsite用户（表pubsite_user的一行）
 */
public class PubsiteUserBean implements PubsiteUser {
	private String id;
	private String account;
	private String name;
	/**
	 * Stored and returned exactly as set; this class does nothing to the value.
	 */
	private String passwd;
	private String tel;
	private String email;
	/**
	 * Carried as an opaque string; this class neither resolves nor checks it.
	 */
	private String uniUserId;
	/**
	 * Kept as one string; any splitting into separate entries happens outside this class.
	 */
	private String funcs;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUniUserId() {
		return uniUserId;
	}

	public void setUniUserId(String uniUserId) {
		this.uniUserId = uniUserId;
	}

	public String getFuncs() {
		return funcs;
	}

	public void setFuncs(String funcs) {
		this.funcs = funcs;
	}
}

/*
 * Contact record that is built whole through the four-argument constructor, or filled field by
 * field through setters after the no-argument one. No field is checked, so any of them may stay
 * null.
 */
package com.callaria.infoshare.user.entity;

/**
 * 对外提供的用户联系信息：姓名、电子邮件、电话、手机。
 */
public class UserInfo {
	private String name;
	private String email;
	private String phone;
	private String mobile;

	/** for the web service's deserializer */
	public UserInfo() {
	}

	/**
	 * The order is name, email, phone, mobile; swapped strings still compile.
	 */
	public UserInfo(String name, String email, String phone, String mobile) {
		this.name = name;
		this.email = email;
		this.phone = phone;
		this.mobile = mobile;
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
}

/*
 * Plain holder for the fields of a new cloud account. Phone has a getter but no setter, so it
 * stays null unless same-package code assigns the field directly.
 */
package com.valbevan.vssmobile.entity;

/**
 * 注册的云账号
 */
public class RegisterUser {

	/**
	 * All fields default to null until their setters run.
	 */
	String loginname = null;

	String password = null;

	String email = null;

	String phone = null;

	//验证码
	String captcha = null;

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}

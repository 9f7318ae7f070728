/*
 * Plain holder for a push registration. Server has no setter, so only same-package code can give
 * it a value, and it stays null otherwise.
 */
package com.valbevan.vssmobile.entity;

/**
 * 推送注册：令牌、推送令牌、推送类型（1 GCM，2 百度）
 */
public class RegisterDevice {

	String token = null;

	String pushtoken = null;

	/**
	 * Holds 0 until setPushtype stores one of the types in the class comment.
	 */
	int pushtype = 0;

	String server = null;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public int getPushtype() {
		return pushtype;
	}

	public void setPushtype(int pushtype) {
		this.pushtype = pushtype;
	}

	public String getServer() {
		return server;
	}
}

/*
 * Carries the server's answer to an automatic registration, built by JsonUtils: result code,
 * generated login name and password, user id and token. Absent fields come out as empty strings,
 * and the id as 0.
 */
package com.rennonix.paysdk.bean;

public class ResponAutoRegister {
	private int code;
	private String loginName;
	private String loginPwd;
	private Long userId;
	private String token;

	public ResponAutoRegister(int code, String loginName, String loginPwd, Long userId, String token) {
		this.code = code;
		this.loginName = loginName;
		this.loginPwd = loginPwd;
		this.userId = userId;
		this.token = token;
	}

	public int getCode() {
		return code;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public Long getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}

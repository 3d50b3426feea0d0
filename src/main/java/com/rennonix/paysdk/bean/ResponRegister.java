/*
 * Carries the register answer: the result code plus the login name and password sent back, each an
 * empty string when absent.
 */
package com.rennonix.paysdk.bean;

public class ResponRegister {
	private int code;
	private String loginName;
	private String loginPwd;

	public ResponRegister(int code, String loginName, String loginPwd) {
		this.code = code;
		this.loginName = loginName;
		this.loginPwd = loginPwd;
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
}

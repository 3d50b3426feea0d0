/*
 * Carries the reset-password answer: a result code and a token, which is empty when absent.
 */
package com.rennonix.paysdk.bean;

public class ResponResetPwd {
	private int code;
	private String token;

	public ResponResetPwd(int code, String token) {
		this.code = code;
		this.token = token;
	}

	public int getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}
}

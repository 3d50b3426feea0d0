/*
 * Carries only the result code of a find-password request.
 */
package com.rennonix.paysdk.bean;

public class ResponFindPwd {
	private int code;

	public ResponFindPwd(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

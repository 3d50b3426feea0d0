/*
 * Carries only the result code of setting the security question.
 */
package com.rennonix.paysdk.bean;

public class ResponIniteQuestion {
	private int code;

	public ResponIniteQuestion(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

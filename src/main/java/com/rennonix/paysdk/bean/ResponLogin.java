/*
 * Carries the login answer: result code, token, and the player, which is null when the answer had
 * no "user_dto" object.
 */
package com.rennonix.paysdk.bean;

public class ResponLogin {
	private int code;
	private String token;
	private User_dto user_dto;

	public ResponLogin(int code, String token, User_dto user_dto) {
		this.code = code;
		this.token = token;
		this.user_dto = user_dto;
	}

	public int getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

	public User_dto getUser_dto() {
		return user_dto;
	}
}

/*
 * Built by JsonUtils.getResponLogin from the answer's "user_dto" object; answer is false when the
 * server leaves it out, and RennoNixPaySdkManager keeps one per instance.
 */
package com.rennonix.paysdk.bean;

/**
 * The logged-in player as the server describes it.
 */
public class User_dto {
	private Long id;
	private String loginName;
	// true once the player has set a security question
	private boolean answer;

	public User_dto(Long id, String loginName, boolean answer) {
		this.id = id;
		this.loginName = loginName;
		this.answer = answer;
	}

	public Long getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public boolean isAnswer() {
		return answer;
	}
}

/*
 * launchLogin stores this listener on the manager, where getLoginListener hands it out.
 */
package com.rennonix.paysdk.listener;

import com.rennonix.paysdk.bean.User_dto;

/**
 * The game's callback for launchLogin: success with the new token and the player, or failure.
 */
public interface LoginListener {

	void success(String token, User_dto user_dto);

	void fail(String msg);
}

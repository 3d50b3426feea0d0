package com.rennonix.paysdk;

import static org.junit.Assert.assertEquals;

import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.SharedPreferenceUtil;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void loginWithAccountAndPasswordTellsTheGame() throws Exception {
		String name = newName();
		Player player = loggedIn(name);
		assertEquals(name, player.user.getLoginName());
		assertEquals(player.token, RennoNixPaySdkManager.getToken());
		assertEquals(player.user.getId(), RennoNixPaySdkManager.getUserid());
		assertEquals(name, SharedPreferenceUtil.getInstance(game).getString("login_name"));
	}
}

/*
 * Checks the SDK's account login against BackendStub through the helpers of the shared test base.
 * A right password must hand the game the user, the token and the user id, and must save the login
 * name in shared preferences. With auto-login ticked, opening the login screen again must log in
 * with no typing. A wrong password or a stopped server must report 登录失败！ to the game and leave no
 * token.
 */
package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.click;
import static com.rennonix.paysdk.stub.DemoHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.SharedPreferenceUtil;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void loginWithAccountAndPasswordTellsTheGame() throws Exception {
		String name = newName();
		loggedIn(name);
		assertEquals(name, player.user.getLoginName());
		assertEquals(player.token, RennoNixPaySdkManager.getToken());
		assertEquals(player.user.getId(), RennoNixPaySdkManager.getUserid());
		assertEquals(name, SharedPreferenceUtil.getInstance(game).getString("login_name"));
	}

	@Test
	public void autoLoginLogsTheNextTimeInByItself() throws Exception {
		String name = newName();
		register(name, "secret1");
		LoginActivity login = openLogin();
		// 自动登录 is ticked before typing, so that the first login saves what the second opening
		// needs.
		click(login, "自动登录");
		typeLogin(login, name, "secret1");
		waitFor(() -> player.successes == 1);

		// Nothing is typed here, so the second success can only come from auto-login.
		openLogin();
		waitFor(() -> player.successes == 2);
		assertEquals(name, player.user.getLoginName());
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws Exception {
		String name = newName();
		register(name, "secret1");
		LoginActivity login = openLogin();
		typeLogin(login, name, "wrong1");
		// The test waits for the spinner to stop, not for a failure, so a login that ends another
		// way fails on the assertions below rather than on the timeout.
		waitFor(() -> !spinning(login));
		assertEquals("登录失败！", player.failure);
		assertEquals(0, player.successes);
		assertNull(RennoNixPaySdkManager.getToken());
	}

	@Test
	public void serverDownFailsTheLogin() throws Throwable {
		serverDown(() -> {
			typeLogin(openLogin(), newName(), "secret1");
			waitFor(() -> player.failure != null);
		});
		assertEquals("登录失败！", player.failure);
		assertNull(RennoNixPaySdkManager.getToken());
	}
}

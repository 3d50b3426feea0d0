/*
 * Checks registration from the game's login screen. One-click registration gets a generated
 * account from BackendStub and opens the register-success screen. From that screen the user can
 * log in at once, change the password and log in, read the terms or switch account. Normal
 * registration with a name, a password and a phone number leads to the same screen, or toasts
 * 注册失败！ when the name is taken. A refused password change or a stopped server must reach the game
 * as a failure and stop the spinner.
 */
package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.click;
import static com.rennonix.paysdk.stub.DemoHost.find;
import static com.rennonix.paysdk.stub.DemoHost.next;
import static com.rennonix.paysdk.stub.DemoHost.views;
import static com.rennonix.paysdk.stub.DemoHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rennonix.paysdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	/** One-click registration from the game's login screen. */
	private RegisterSuccessActivity oneClick() {
		LoginActivity login = openLogin();
		click(login, "一键注册");
		// Registration waits on the server, so the test waits until the login screen has asked for
		// its next screen; next would otherwise fail at once with no screen started.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, RegisterSuccessActivity.class);
	}

	/** On register-success: 修改, the new password "mychoice", then 保存并登录. */
	private static void saveNewPassword(RegisterSuccessActivity success) {
		click(success, "修改");
		type(success, "请输入密码", "mychoice");
		click(success, "保存并登录");
	}

	@Test
	public void oneClickRegistrationShowsTheGeneratedAccount() {
		RegisterSuccessActivity success = oneClick();
		String name = success.getIntent().getStringExtra("loginName");
		// BackendStub builds the name from sy and 100000 plus a number below 900000, so it runs
		// from sy100000 to sy999999; on a mismatch the name itself is the failure message.
		assertTrue(name, name.matches("sy\\d{6}"));
		find(success, name);
		// find asserts, so both the generated name and the generated password must be visible on
		// the screen.
		find(success, success.getIntent().getStringExtra("loginPwd"));
	}

	@Test
	public void registerSuccessLogsInNow() {
		RegisterSuccessActivity success = oneClick();
		click(success, "立即登录");
		waitFor(() -> player.successes == 1);
		assertEquals(success.getIntent().getStringExtra("loginName"), player.user.getLoginName());
		// After logging in, the register-success screen must close itself.
		assertTrue(success.isFinishing());
	}

	@Test
	public void registerSuccessChangesThePasswordAndLogsIn() {
		RegisterSuccessActivity success = oneClick();
		saveNewPassword(success);
		waitFor(() -> player.successes == 1);
		// The saved password must be the one typed after 修改, not the generated one, or a later
		// login would use the old password.
		assertEquals("mychoice", SharedPreferenceUtil.getInstance(game).getString("login_pwd"));
	}

	@Test
	public void registerSuccessTellsTheGameWhenThePasswordChangeIsRefused() {
		// After normal registration the screen has no token, so the server refuses the change.
		RegisterSuccessActivity success = next(normalRegister(newName(), "13800138000"), RegisterSuccessActivity.class);
		saveNewPassword(success);
		waitFor(() -> player.failure != null);
		assertFalse(spinning(success));
	}

	@Test
	public void registerSuccessTellsTheGameWhenTheServerIsDown() throws Throwable {
		RegisterSuccessActivity success = oneClick();
		serverDown(() -> {
			click(success, "立即登录");
			waitFor(() -> player.failure != null);
			assertFalse(spinning(success));

			// The failure is cleared so that the next wait sees the failure of the password
			// change, not the one left over from 立即登录.
			player.failure = null;
			saveNewPassword(success);
			waitFor(() -> player.failure != null);
			assertFalse(spinning(success));
		});
	}

	@Test
	public void registerSuccessSwitchesAccountAndShowsTheTerms() {
		RegisterSuccessActivity success = oneClick();
		click(success, "登录即遵守示例平台服务条款");
		TermServiceActivity terms = next(success, TermServiceActivity.class);
		// The web view of the terms screen must have loaded the terms page that BackendStub serves
		// at /user/fuwutiaokuan.html.
		assertEquals("https://paysdk.example:8080/user/fuwutiaokuan.html",
				shadowOf(views(terms.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());

		// next only built the terms screen, so the register-success screen is still there to be
		// tapped; 切换账号 must open the login screen and finish this screen.
		click(success, "切换账号");
		next(success, LoginActivity.class);
		assertTrue(success.isFinishing());
	}

	/** Normal registration from the game's login screen, until the server has answered. */
	private NormalRegisterActivity normalRegister(String name, String phone) {
		LoginActivity login = openLogin();
		click(login, "普通注册");
		NormalRegisterActivity register = next(login, NormalRegisterActivity.class);
		type(register, "请输入账号", name);
		type(register, "请输入密码", "secret1");
		type(register, "请输入手机号码", phone);
		click(register, "立即注册");
		// The wait accepts either outcome, a started screen on success or a toast on failure, so a
		// taken name returns here instead of timing out.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		return register;
	}

	@Test
	public void normalRegistrationWithAPhoneNumber() {
		String name = newName();
		NormalRegisterActivity register = normalRegister(name, "13800138000");
		assertEquals(name, next(register, RegisterSuccessActivity.class).getIntent().getStringExtra("loginName"));
	}

	@Test
	public void normalRegistrationOfATakenNameFails() throws Exception {
		String name = newName();
		register(name, "secret1");
		NormalRegisterActivity register = normalRegister(name, "13800138000");
		assertEquals("注册失败！", ShadowToast.getTextOfLatestToast());
		// No screen may have been started when the registration is refused.
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}

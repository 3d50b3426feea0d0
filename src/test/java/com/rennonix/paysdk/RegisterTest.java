package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.click;
import static com.rennonix.paysdk.stub.DemoHost.find;
import static com.rennonix.paysdk.stub.DemoHost.next;
import static com.rennonix.paysdk.stub.DemoHost.views;
import static com.rennonix.paysdk.stub.DemoHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rennonix.paysdk.utils.SharedPreferenceUtil;

import org.junit.Test;

public class RegisterTest extends AppTest {

	/** One-click registration from the game's login screen. */
	private RegisterSuccessActivity oneClick() {
		LoginActivity login = openLogin();
		click(login, "一键注册");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, RegisterSuccessActivity.class);
	}

	@Test
	public void oneClickRegistrationShowsTheGeneratedAccount() {
		RegisterSuccessActivity success = oneClick();
		String name = success.getIntent().getStringExtra("loginName");
		assertTrue(name, name.matches("sy\\d{6}"));
		find(success, name);
		find(success, success.getIntent().getStringExtra("loginPwd"));
	}

	@Test
	public void registerSuccessLogsInNow() {
		RegisterSuccessActivity success = oneClick();
		click(success, "立即登录");
		waitFor(() -> player.successes == 1);
		assertEquals(success.getIntent().getStringExtra("loginName"), player.user.getLoginName());
		assertTrue(success.isFinishing());
	}

	@Test
	public void registerSuccessChangesThePasswordAndLogsIn() {
		RegisterSuccessActivity success = oneClick();
		click(success, "修改");
		type(success, "请输入密码", "mychoice");
		click(success, "保存并登录");
		waitFor(() -> player.successes == 1);
		assertEquals("mychoice", SharedPreferenceUtil.getInstance(game).getString("login_pwd"));
	}

	@Test
	public void registerSuccessSwitchesAccountAndShowsTheTerms() {
		RegisterSuccessActivity success = oneClick();
		click(success, "登录即遵守示例平台服务条款");
		TermServiceActivity terms = next(success, TermServiceActivity.class);
		assertEquals("http://paysdk.example:8080/user/fuwutiaokuan.html",
				shadowOf(views(terms.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());

		click(success, "切换账号");
		next(success, LoginActivity.class);
		assertTrue(success.isFinishing());
	}

	@Test
	public void normalRegistrationWithAPhoneNumber() {
		LoginActivity login = openLogin();
		click(login, "普通注册");
		NormalRegisterActivity register = next(login, NormalRegisterActivity.class);
		String name = newName();
		type(register, "请输入账号", name);
		type(register, "请输入密码", "secret1");
		type(register, "请输入手机号码", "13800138000");
		click(register, "立即注册");
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(name, next(register, RegisterSuccessActivity.class).getIntent().getStringExtra("loginName"));
	}
}

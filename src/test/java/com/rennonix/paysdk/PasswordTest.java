/*
 * Checks recovery and change of the password through the SDK's screens against BackendStub.
 * Answering the security question on the find-password screen and submitting must toast 修改密码成功！,
 * and the new password must then log in. A change while logged in must bring a fresh token and
 * save the new password in shared preferences. With the server stopped, the change must toast
 * 修改密码失败！ and stop the spinner.
 */
package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.click;
import static com.rennonix.paysdk.stub.DemoHost.views;
import static com.rennonix.paysdk.stub.DemoHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.SharedPreferenceUtil;

import java.util.List;

import org.junit.Test;

public class PasswordTest extends AppTest {

	@Test
	public void findPasswordBySecurityQuestionThenLogIn() throws Exception {
		String name = newName();
		FindPwdActivity find = findPassword(name, "blue");
		click(find, "提交");
		waitForToast("修改密码成功！");

		typeLogin(openLogin(), name, "newpass1");
		waitFor(() -> player.successes == 1);
	}

	/** The change-password screen, filled with the current password secret1 and the new secret2. */
	private static ChangePwdActivity changeForm() {
		ChangePwdActivity change = open(ChangePwdActivity.class);
		// The fields are taken in layout order, so the first EditText must be the current password
		// and the second the new one; reordering the layout breaks this helper.
		List<EditText> fields = views(change.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("secret1");
		fields.get(1).setText("secret2");
		return change;
	}

	@Test
	public void changePassword() throws Exception {
		loggedIn(newName());
		ChangePwdActivity change = changeForm();
		click(change, "提交");
		waitForToast("修改密码成功！");
		// BackendStub issues a new token on every accepted change, so the SDK's token must no
		// longer equal the one the login gave.
		assertNotEquals(player.token, RennoNixPaySdkManager.getToken());
		assertEquals("secret2", SharedPreferenceUtil.getInstance(game).getString("login_pwd"));
	}

	@Test
	public void changePasswordWithTheServerDownFails() throws Throwable {
		loggedIn(newName());
		// The form is filled before the server goes down, so only the submit meets the stopped
		// server.
		ChangePwdActivity change = changeForm();
		serverDown(() -> {
			click(change, "提交");
			waitForToast("修改密码失败！");
			assertFalse(spinning(change));
		});
	}
}

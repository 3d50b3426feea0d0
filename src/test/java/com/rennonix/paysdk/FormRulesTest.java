/*
 * The tests that assert at once rely on the check running before any request; the wrong-answer
 * case waits for the server's refusal.
 */
package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.click;
import static com.rennonix.paysdk.stub.DemoHost.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What the forms refuse before or after they ask the server. */
public class FormRulesTest extends AppTest {

	@Test
	public void registrationRefusesAnInvalidPhoneNumber() {
		NormalRegisterActivity register = open(NormalRegisterActivity.class);
		type(register, "请输入账号", newName());
		type(register, "请输入密码", "secret1");
		type(register, "请输入手机号码", "12345678901");
		click(register, "立即注册");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// With no next screen started, the form must have stopped before registering.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void phoneNumbersAreElevenDigitsOfTheMobileRanges() {
		assertTrue(NormalRegisterActivity.isMobile("17712345678"));
		assertTrue(NormalRegisterActivity.isMobile("19912345678"));
		// A string with a comma fails even though it has eleven characters.
		assertFalse(NormalRegisterActivity.isMobile("1,234567890"));
	}

	@Test
	public void changePasswordRefusesATooShortPassword() throws Exception {
		loggedIn(newName());
		ChangePwdActivity change = open(ChangePwdActivity.class);
		// Only the second text field is filled; five characters is one short of the six the rule
		// needs.
		views(change.getWindow().getDecorView(), EditText.class).get(1).setText("12345");
		click(change, "提交");
		assertEquals("请输入6-22位字母或数字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void securityQuestionRefusesAnEmptyAnswer() {
		// No login is needed, because an empty answer is refused before any request.
		AccountSaveActivity save = open(AccountSaveActivity.class);
		click(save, "提交");
		assertEquals("答案不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findPasswordRefusesAWrongAnswer() throws Exception {
		// The account's answer is "blue", so "red" makes the server refuse the reset.
		click(findPassword(newName(), "red"), "提交");
		waitForToast("修改密码失败！");
	}
}

/*
 * Drives the account centre and the screens it opens against the backend, after AppTest.loggedIn
 * has registered a fresh account and logged in through the login screen. Each test takes a new
 * name from newName, so accounts never clash on the server. Server answers arrive asynchronously,
 * so results are awaited with waitFor or waitForToast before the asserts.
 */
package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.click;
import static com.rennonix.paysdk.stub.DemoHost.find;
import static com.rennonix.paysdk.stub.DemoHost.floating;
import static com.rennonix.paysdk.stub.DemoHost.next;
import static com.rennonix.paysdk.stub.DemoHost.views;
import static com.rennonix.paysdk.stub.DemoHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonix.paysdk.listener.PayListener;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	@Test
	public void accountCentreShowsThePlayerAndOpensItsRows() throws Exception {
		// The prefix makes the name longer than six characters, e.g. "accountplayer3", so the
		// greeting below shows the cut name "accoun", as SubStringUtil produces.
		String name = "account" + newName();
		loggedIn(name);
		AccountActivity account = open(AccountActivity.class);
		find(account, "手游吧玩家" + name.substring(0, 6));
		find(account, "手游吧账号：" + name);
		click(account, "修改密码");
		next(account, ChangePwdActivity.class);
		click(account, "账号安全设置");
		next(account, AccountSaveActivity.class);
		click(account, "充值记录");
		next(account, RechargeActivity.class);

		// This is the auto-login label's parent row: child 3 is tapped, and child 4 must be
		// visible afterwards.
		ViewGroup autoLogin = (ViewGroup) find(account, "自动登录游戏").getParent();
		autoLogin.getChildAt(3).performClick();
		assertTrue(SharedPreferenceUtil.getInstance(game).getBoolean("auto_login"));
		assertEquals("自动登录开启", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, autoLogin.getChildAt(4).getVisibility());

		// Leaving the account centre must finish it and show exactly one floating button again.
		click(account, "进入游戏");
		assertTrue(account.isFinishing());
		assertEquals(1, floating().size());
	}

	@Test
	public void securityQuestionIsSetOnce() throws Exception {
		loggedIn(newName());
		AccountActivity account = open(AccountActivity.class);
		find(account, "未设置");
		click(account, "账号安全设置");
		AccountSaveActivity save = next(account, AccountSaveActivity.class);
		type(save, "请输入答案", "blue");
		click(save, "提交");
		waitForToast("设置问题成功！");
		// The still-open account screen must switch to "已设置" after the save, and a second attempt
		// is refused with a toast.
		find(account, "已设置");
		click(account, "账号安全设置");
		assertEquals("你已经设置过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void securityQuestionWithTheServerDownFails() throws Throwable {
		loggedIn(newName());
		AccountSaveActivity save = open(AccountSaveActivity.class);
		type(save, "请输入答案", "blue");
		// The backend is stopped only inside the lambda; serverDown restarts it afterwards, even
		// when an assertion fails.
		serverDown(() -> {
			click(save, "提交");
			waitForToast("设置问题失败！");
			assertFalse(spinning(save));
		});
	}

	@Test
	public void rechargeHistoryListsWhatWasPaid() throws Exception {
		loggedIn(newName());
		RechargeActivity none = open(RechargeActivity.class);
		TextView noData = find(none, "暂无消费记录");
		// The empty notice appears only once the history has loaded, so the test waits for it.
		waitFor(() -> noData.getVisibility() == View.VISIBLE);

		// Lets the pay endpoint accept orders; AppTest turns this off again after each test.
		backend.setPaying(true);
		Bundle order = new Bundle();
		order.putString("token", RennoNixPaySdkManager.getToken());
		order.putString("user_id", RennoNixPaySdkManager.getUserid().toString());
		order.putString("fee", "30");
		// A one-element array lets the anonymous listener report back, because the locals it
		// captures must be effectively final.
		boolean[] paid = new boolean[1];
		RennoNixPaySdkManager.getInstance(game).launchPay(order, new PayListener() {
			public void success() {
				paid[0] = true;
			}

			public void fail() {
			}

			public void cancle() {
			}
		});
		waitFor(() -> paid[0]);

		RechargeActivity history = open(RechargeActivity.class);
		ListView list = views(history.getWindow().getDecorView(), ListView.class).get(0);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		String row = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
		// The row is the DateUtil date pattern, four spaces, then the fee of 30 from the order.
		assertTrue(row, row.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d    消费：30元"));
	}

	@Test
	public void helpAndForumLoadTheirPagesAndReturnToTheGame() throws Exception {
		loggedIn(newName());
		HelpActivity help = open(HelpActivity.class);
		assertEquals("https://paysdk.example:8080/charge/help.html",
				shadowOf(views(help.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
		BBSActivity forum = open(BBSActivity.class);
		assertEquals("https://www.paysdk.example/bbs/forum.php?mod=forum",
				shadowOf(views(forum.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
		click(forum, "进入游戏");
		assertTrue(forum.isFinishing());
		assertEquals(1, floating().size());
	}
}

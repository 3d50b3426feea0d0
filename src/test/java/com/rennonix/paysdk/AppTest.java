/*
 * Gives every test a fresh backend and a plain Activity as the game, and tears the SDK down
 * afterwards so the singleton manager never outlives its test. The helpers build on each other:
 * register posts straight to the server, openLogin and typeLogin drive the real login screen, and
 * loggedIn or demoLoggedIn combine them and wait for the login to finish. findPassword sets the
 * account up with direct posts, then fills the screens.
 */
package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.click;
import static com.rennonix.paysdk.stub.DemoHost.find;
import static com.rennonix.paysdk.stub.DemoHost.next;
import static com.rennonix.paysdk.stub.DemoHost.views;
import static com.rennonix.paysdk.stub.DemoHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.rennonix.paysdk.bean.User_dto;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.listener.LoginListener;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.stub.BackendStub;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the job tests share: the backend stand-in, a game Activity, and ways to use the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so names stay unique across every test in the run: player1, player2 and so on.
	 */
	private static final AtomicInteger names = new AtomicInteger();
	protected BackendStub backend;
	protected Activity game;
	protected final Player player = new Player();

	/** The game's LoginListener: what it was told. */
	protected static class Player implements LoginListener {
		String token;
		User_dto user;
		String failure;
		/**
		 * Counted so that loggedIn can wait for the first success.
		 */
		int successes;

		@Override
		public void success(String token, User_dto user_dto) {
			this.token = token;
			this.user = user_dto;
			successes++;
		}

		@Override
		public void fail(String msg) {
			failure = msg;
		}
	}

	@Before
	public void startBackend() throws Exception {
		backend = BackendStub.start();
		// The first getInstance in a test receives this Activity, so the floating button and
		// launchLogin work on it.
		game = open(Activity.class);
	}

	@After
	public void exitSdk() {
		backend.setPaying(false);
		// launchExit clears the static token, user id and instance; without it, the next test
		// would reuse a manager bound to this test's game Activity.
		RennoNixPaySdkManager.getInstance(game).launchExit();
	}

	/** A screen started as the system starts it, with no extras. */
	protected static <T extends Activity> T open(Class<T> screen) {
		// setup runs the lifecycle through resume, so the screen's onCreate has already run when
		// it returns.
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static String newName() {
		return "player" + names.incrementAndGet();
	}

	protected static JSONObject post(String path, String... keysAndValues) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Takes key and value pairs: post(path, "a", "1", "b", "2") sends a=1 and b=2; an odd
		// count throws.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// An "ERROR" reply from HttpUtil is not JSON, so a failed request fails the test here.
		return new JSONObject(HttpUtil.post("https://paysdk.example:8080" + path, map));
	}

	/** Registers an account on the server. */
	protected static void register(String name, String pwd) throws Exception {
		assertEquals(1, post("/user/user_register.do", "login_name", name, "login_pwd", pwd, "phone", "").getInt("code"));
	}

	/** The game's launchLogin: the login screen it opens. */
	protected LoginActivity openLogin() {
		RennoNixPaySdkManager.getInstance(game).launchLogin(player);
		return next(game, LoginActivity.class);
	}

	/** The player types the account on the login screen and taps 登录. */
	protected static void typeLogin(LoginActivity login, String name, String pwd) {
		type(login, "请输入账号", name);
		type(login, "请输入密码", pwd);
		click(login, "登录");
	}

	/** Registers an account and logs in with it through the game's login screen. */
	protected void loggedIn(String name) throws Exception {
		register(name, "secret1");
		typeLogin(openLogin(), name, "secret1");
		waitFor(() -> player.successes > 0);
	}

	/** The demo game started, and logged in through the login screen that it opens. */
	protected static ActivityController<MainActivity> demoLoggedIn() throws Exception {
		String name = newName();
		register(name, "secret1");
		ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
		// The demo opens the login screen itself when created, so no launchLogin call is needed.
		typeLogin(next(demo.get(), LoginActivity.class), name, "secret1");
		// The demo's own listener is not Player, so the wait is on the manager's static token
		// instead.
		waitFor(() -> RennoNixPaySdkManager.getToken() != null);
		return demo;
	}

	/**
	 * An account whose security question (the first) has the answer "blue", and the find-password
	 * screen, opened from the login screen, filled for it with the given answer.
	 */
	protected FindPwdActivity findPassword(String name, String answer) throws Exception {
		register(name, "secret1");
		JSONObject login = post("/user/user_login.do", "login_name", name, "login_pwd", "secret1");
		String id = login.getJSONObject("user_dto").getString("id");
		// "quetion_id" stays as spelled; 0 is the first question, and the answer is set with the
		// token from the login just made.
		post("/user/init_question.do", "token", login.getString("token"), "user_id", id, "quetion_id", "0", "answer", "blue");
		LoginActivity screen = openLogin();
		click(screen, "忘记密码或账号？");
		FindPwdActivity find = next(screen, FindPwdActivity.class);
		type(find, "请输入您的账号", name);
		type(find, "请输入您的答案", answer);
		type(find, "请输入6-22位字母或数字", "newpass1");
		return find;
	}

	/** Runs the steps while the backend is down, then starts a new, empty one. */
	protected void serverDown(ThrowingRunnable steps) throws Throwable {
		// The restart runs in finally, so later steps and the @After still have a server, though
		// the new one holds none of the earlier accounts.
		BackendStub.stop();
		try {
			steps.run();
		} finally {
			backend = BackendStub.start();
		}
	}

	/** Whether the screen's loading image is shown and turning. */
	protected static boolean spinning(Activity activity) {
		for (ImageView view : views(activity.getWindow().getDecorView(), ImageView.class)) {
			// A visible image alone is not enough; it must also carry an animation.
			if (view.getVisibility() == View.VISIBLE && view.getAnimation() != null) {
				return true;
			}
		}
		return false;
	}

	protected static void type(Activity activity, String hint, String text) {
		find(activity, hint).setText(text);
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

}

package com.rennonix.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rennonix.paysdk.bean.User_dto;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.listener.LoginListener;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.stub.BackendStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the job tests share: the backend stand-in, a game Activity, and ways to use the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final AtomicInteger names = new AtomicInteger();
	protected BackendStub backend;
	protected Activity game;

	/** The game's LoginListener: what it was told. */
	protected static class Player implements LoginListener {
		String token;
		User_dto user;
		String failure;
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
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void exitSdk() {
		backend.setPaying(false);
		RennoNixPaySdkManager.getInstance(game).launchExit();
	}

	protected static String newName() {
		return "player" + names.incrementAndGet();
	}

	protected static JSONObject post(String path, String... keysAndValues) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject(HttpUtil.post("http://paysdk.example:8080" + path, map));
	}

	/** Registers an account on the server. */
	protected static void register(String name, String pwd) throws Exception {
		assertEquals(1, post("/user/user_register.do", "login_name", name, "login_pwd", pwd, "phone", "").getInt("code"));
	}

	/** The game's launchLogin, then the player types the account on the login screen. */
	protected Player login(String name, String pwd) {
		Player player = new Player();
		RennoNixPaySdkManager.getInstance(game).launchLogin(player);
		LoginActivity login = next(game, LoginActivity.class);
		type(login, "请输入账号", name);
		type(login, "请输入密码", pwd);
		click(login, "登录");
		waitFor(() -> player.successes > 0);
		return player;
	}

	/** Registers an account and logs in with it through the login screen. */
	protected Player loggedIn(String name) throws Exception {
		register(name, "secret1");
		return login(name, "secret1");
	}

	/** Starts the screen that the activity asked for last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The view that shows this text or hint; a clickable one first. */
	protected static TextView find(Activity activity, String text) {
		TextView match = null;
		for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
			if (text.equals(view.getText().toString()) || (view instanceof EditText && view.getHint() != null
					&& text.equals(view.getHint().toString()))) {
				if (view.hasOnClickListeners() || match == null) {
					match = view;
				}
			}
		}
		assertNotNull("nothing shows " + text, match);
		return match;
	}

	protected static void click(Activity activity, String text) {
		TextView view = find(activity, text);
		(view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
		idle();
	}

	protected static void type(Activity activity, String hint, String text) {
		find(activity, hint).setText(text);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, as the server's answers arrive. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The windows that the floating button has on screen. */
	protected static List<View> floating() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews();
	}
}

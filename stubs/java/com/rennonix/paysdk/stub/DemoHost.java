/*
 * Stand-in for an Android device: runs the demo game (MainActivity) under Robolectric, with the
 * backend stand-in, and plays one session on it, printing what the screens show. It also holds
 * the ways of finding, tapping and waiting on screens that the tests use.
 * Run: mvn -q test -Dtest=DemoHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.rennonix.paysdk.stub;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rennonix.paysdk.LoginActivity;
import com.rennonix.paysdk.MainActivity;
import com.rennonix.paysdk.RegisterSuccessActivity;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DemoHost {

	@Test
	public void play() throws Exception {
		BackendStub.start();
		Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(game);
		Activity login = next(game, LoginActivity.class);
		show(login);
		click(login, "一键注册");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity registered = next(login, RegisterSuccessActivity.class);
		show(registered);
		click(registered, "立即登录");
		waitFor(() -> RennoNixPaySdkManager.getToken() != null);
		System.out.println("Game: toast " + ShadowToast.getTextOfLatestToast() + ", floating windows: " + floating().size());
		show(game);
		click(game, "充值");
		long paid = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > paid);
		click(game, "隐藏浮标");
		System.out.println("Game: floating windows: " + floating().size());
		click(game, "登录");
		show(next(game, LoginActivity.class));
	}

	/** Starts the screen that the activity asked for last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// On a device, startActivity brings the screen up by itself, but Robolectric only records
		// the intent; a started screen exists here only once a test builds it with next.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Prints the screen's name and the texts it shows. */
	private static void show(Activity activity) {
		StringBuilder texts = new StringBuilder();
		for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
			if (view.isShown()) {
				texts.append(" [").append(view.getText().length() > 0 ? view.getText() : view.getHint()).append(']');
			}
		}
		System.out.println(activity.getClass().getSimpleName() + ":" + texts);
	}

	public static <T extends View> List<T> views(View root, Class<T> type) {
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
	public static TextView find(Activity activity, String text) {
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

	/** Taps the view that shows the text, or the row that holds it. */
	public static void click(Activity activity, String text) {
		TextView view = find(activity, text);
		(view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
		idle();
	}

	/** The floating button's windows on screen: those of the phone-overlay type. */
	public static List<View> floating() {
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		List<View> found = new ArrayList<View>();
		for (View view : windows.getViews()) {
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
				found.add(view);
			}
		}
		return found;
	}

	public static void idle() {
		// On a device the main thread runs posted work by itself; under Robolectric it runs only
		// when idle drains the main looper, which is why click and waitFor call this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, as the server's answers arrive. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			idle();
		}
	}
}

/*
 * Checks the floating button's touch handling by sending MotionEvents to the view the SDK added to
 * the window. It reads the results from the button's window layout parameters and from the latest
 * popup. The button exists only after getInstance has built the FloatView, so each test creates
 * the manager first, either directly or through the login.
 */
package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.floating;
import static com.rennonix.paysdk.stub.DemoHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rennonix.paysdk.manager.RennoNixPaySdkManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FloatingButtonTest extends AppTest {

	/** A press at raw x 20 and a release at toX, on the floating button. */
	private static void drag(View button, float toX) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; y stays at
		// 300 throughout.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 300, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 300, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void shownAfterLoginItsMenuOpensAccountForumAndHelp() throws Exception {
		MainActivity demo = demoLoggedIn().get();
		assertEquals(1, floating().size());
		// A 5 px move still counts as a tap, so the menu popup opens.
		drag(floating().get(0), 25);
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Class<?>[] screens = { AccountActivity.class, BBSActivity.class, HelpActivity.class };
		for (int i = 0; i < 3; i++) {
			// Menu rows map by index to the account, forum and help screens, matching the type
			// extra of UserManagerActivity.
			menu.getChildAt(i).performClick();
			assertTrue(floating().isEmpty());
			UserManagerActivity manager = next(demo, UserManagerActivity.class);
			assertEquals(screens[i].getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
			assertTrue(manager.isFinishing());
			// The tap hid the button, so it is shown again for the next row.
			RennoNixPaySdkManager.getFloatView().show();
		}
	}

	@Test
	public void releaseSnapsToTheNearerEdge() {
		RennoNixPaySdkManager.getInstance(game);
		RennoNixPaySdkManager.getFloatView().show();
		View button = floating().get(0);
		int width = ((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Released in the right half, x lands at width - 20; for example, width 480 and a release
		// at 440 give 460.
		drag(button, width - 40);
		assertEquals(width - 20, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
		// Releasing just left of the middle, e.g. at 230 on a width of 480, snaps x to -20.
		drag(button, width / 2 - 10);
		assertEquals(-20, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
	}

	@Test
	public void menuOpensBesideTheButton() {
		RennoNixPaySdkManager.getInstance(game);
		RennoNixPaySdkManager.getFloatView().show();
		View button = floating().get(0);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getLayoutParams();
		int x = at.x;
		int y = at.y;
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y + 20, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, y + 20, 0));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
		WindowManager.LayoutParams menuAt = (WindowManager.LayoutParams) menu.getLayoutParams();
		// The menu sits one child width to the right of the button and 5 px above it; for example,
		// x -20 and a 60 px child give 40.
		assertEquals(x + ((ViewGroup) button).getChildAt(0).getWidth(), menuAt.x);
		assertEquals(y - 5, menuAt.y);
	}
}

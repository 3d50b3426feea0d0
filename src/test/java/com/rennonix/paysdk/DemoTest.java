/*
 * Runs MainActivity after logging it in, and checks its console output, captured in a byte buffer
 * for the whole test. JUnit runs the superclass @Before first, so the backend and game exist
 * before capture starts, and release restores System.out before AppTest exits the SDK.
 */
package com.rennonix.paysdk;

import static com.rennonix.paysdk.stub.DemoHost.click;
import static com.rennonix.paysdk.stub.DemoHost.floating;
import static com.rennonix.paysdk.stub.DemoHost.next;
import static com.rennonix.paysdk.stub.DemoHost.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennonix.paysdk.manager.RennoNixPaySdkManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The demo game: what it prints is what it was told. */
public class DemoTest extends AppTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream console;

	@Before
	public void capture() throws Exception {
		console = System.out;
		// Autoflush sends each println to the buffer at once, so waitForPrinted sees it.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void release() {
		System.setOut(console);
	}

	private void waitForPrinted(String text) {
		waitFor(() -> printed.toString().contains(text));
	}

	@Test
	public void payIsRefusedUnpaidAndDoneWhenBillingPays() throws Exception {
		MainActivity demo = demoLoggedIn().get();
		click(demo, "充值");
		waitForPrinted("充值失败！");
		backend.setPaying(true);
		click(demo, "充值");
		waitForPrinted("充值成功！");
	}

	@Test
	public void tokenIsCheckedThenButtonsWorkAndExitClearsTheLogin() throws Exception {
		ActivityController<MainActivity> demo = demoLoggedIn();
		// The demo prints the server's answer to its token check; code 1 means the token was
		// accepted.
		waitForPrinted("{\"code\":1}---------");
		click(demo.get(), "隐藏浮标");
		assertTrue(floating().isEmpty());
		click(demo.get(), "登录");
		next(demo.get(), LoginActivity.class);

		RennoNixPaySdkManager.getFloatView().show();
		// Destroying the demo must remove the floating button and clear the login, as launchExit
		// does.
		demo.destroy();
		assertTrue(floating().isEmpty());
		assertNull(RennoNixPaySdkManager.getToken());
	}
}

/*
 * A one-step screen that starts the chosen menu screen and then removes itself.
 */
package com.rennonix.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the floating button's menu item that the "type" extra names: 0 the account centre,
 * 1 the forum, 2 help.
 */
public class UserManagerActivity extends Activity {
	private static final Class<?>[] SCREENS = { AccountActivity.class, BBSActivity.class, HelpActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, the account centre; finishing at once leaves only the chosen
		// screen on the stack.
		startActivity(new Intent(this, SCREENS[getIntent().getIntExtra("type", 0)]));
		finish();
	}
}

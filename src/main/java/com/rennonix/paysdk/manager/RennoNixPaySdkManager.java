/*
 * Keeps one process-wide manager whose constructor builds the floating button and copies the app's
 * manifest meta-data into BundelUtils. The token, user id and button are static, so SDK screens
 * can read them without an instance, while the player and login listener belong to the current
 * instance. launchExit drops the instance, and the next getInstance builds a fresh manager, button
 * and settings copy.
 */
package com.rennonix.paysdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.rennonix.paysdk.LoginActivity;
import com.rennonix.paysdk.bean.User_dto;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.listener.LoginListener;
import com.rennonix.paysdk.listener.PayListener;
import com.rennonix.paysdk.utils.BundelUtils;
import com.rennonix.paysdk.view.FloatView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: login, pay and exit, and the login state that the SDK's screens
 * share. The game's Activity makes the first getInstance call; the floating button lives on it.
 */
public class RennoNixPaySdkManager {
	private static RennoNixPaySdkManager instance;
	private static FloatView floatView;
	private static String token;
	private static Long userid;

	private Context context;
	private User_dto user_dto;
	private LoginListener loginListener;

	private RennoNixPaySdkManager(Context context) {
		this.context = context;
		floatView = new FloatView(context);
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// putAll adds to the shared bundle, so keys from an earlier instance stay unless
				// the manifest gives them again.
				BundelUtils.getBundle().putAll(info.metaData);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first call's context is used; later calls return the same instance whatever they
	 * pass, until launchExit clears it.
	 */
	public static synchronized RennoNixPaySdkManager getInstance(Context context) {
		if (instance == null) {
			instance = new RennoNixPaySdkManager(context);
		}
		return instance;
	}

	public static FloatView getFloatView() {
		return floatView;
	}

	public static String getToken() {
		return token;
	}

	public void setToken(String token) {
		RennoNixPaySdkManager.token = token;
	}

	public static Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		RennoNixPaySdkManager.userid = userid;
	}

	public User_dto getUser_dto() {
		return user_dto;
	}

	public void setUser_dto(User_dto user_dto) {
		this.user_dto = user_dto;
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public void launchLogin(LoginListener loginListener) {
		this.loginListener = loginListener;
		// The screen is started from the stored context with no new-task flag, so that context
		// should be an Activity.
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	/**
	 * Posts the order to the server off the main thread, then tells the listener on the main
	 * thread: success for code 1, fail for anything else.
	 */
	public void launchPay(final Bundle bundle, final PayListener payListener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// cp_id goes in first, so a bundle key of the same name replaces it; a missing
				// setting is sent as an empty value.
				map.put("cp_id", BundelUtils.getBundle().getString("cp_id"));
				for (String key : bundle.keySet()) {
					Object value = bundle.get(key);
					map.put(key, value == null ? null : value.toString());
				}
				String str_pay = HttpUtil.post("https://paysdk.example:8080/charge/pay.do", map);
				int code = 0;
				try {
					// "ERROR" from HttpUtil, any other non-JSON body, or a missing code all throw
					// here and leave code at 0, which counts as a failure.
					code = new JSONObject(str_pay).getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final boolean paid = code == 1;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							payListener.success();
						} else {
							payListener.fail();
						}
					}
				});
			}
		}.start();
	}

	public void launchExit() {
		floatView.hide();
		token = null;
		userid = null;
		// Only static state is cleared. The next getInstance builds a new manager, so the old
		// user_dto and listener are dropped with the old instance.
		instance = null;
	}
}

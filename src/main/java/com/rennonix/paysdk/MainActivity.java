/*
 * Demo screen for the pay SDK: it builds a fullscreen landscape layout from XML, wires a login
 * button, a float-view hide button and a pay button, then at once starts the SDK login through
 * RennoNixPaySdkManager.getInstance when islogin is true. A successful login reveals the pay
 * button and float view, copies the token and user id into Content's static fields, clears islogin
 * and starts VerifyThread, which posts cp_id, token and user_id for validation off the main
 * thread. The pay button hides the float view and launches payment with Content.getBundle().
 * Destroying the activity calls launchExit.
 */
package com.rennonix.paysdk;

import air.com.lingyu.zzxlmobile.yiyouxyjh.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.rennonix.paysdk.bean.User_dto;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.listener.LoginListener;
import com.rennonix.paysdk.listener.PayListener;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.BundelUtils;
import com.rennonix.paysdk.utils.Content;
import com.rennonix.paysdk.view.FloatView;

import java.util.HashMap;

public class MainActivity extends Activity {
	
	private Button btnLogin;
	private Button btnHideFloat;
	private Button btnPay;
	
	private FloatView floatView;
	
	/**
	 * Starts true on every new instance, so each onCreate of a fresh activity launches login; only
	 * the success callback sets it to false.
	 */
	private boolean islogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.expandable_chooser_row);
		
		btnLogin = (Button) findViewById(R.id.right_button);
		btnHideFloat = (Button) findViewById(R.id.filepath);
		btnPay = (Button) findViewById(R.id.filecheck);
		
		// Captured once here and used only by the hide button; the pay and login callbacks fetch
		// the view again through the static getFloatView().
		floatView = RennoNixPaySdkManager.getInstance(this).getFloatView();
		
		btnLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				
			}
		});
		
		btnHideFloat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				floatView.hide();
			}
		});
		
		btnPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				RennoNixPaySdkManager.getInstance(MainActivity.this);
				
				// Hiding the float view before launchPay keeps it off screen during payment; it is
				// shown again only by a later login success.
				RennoNixPaySdkManager.getFloatView().hide();
				
				RennoNixPaySdkManager.getInstance(MainActivity.this).launchPay(Content.getBundle(), new PayListener() {
					
					@Override
					public void success() {
						System.out.println("充值成功！");
						
					}
					
					@Override
					public void fail() {
						System.out.println("充值失败！");
					}
					
					@Override
					public void cancle() {
						System.out.println("充值取消！");
					}
				});
			}
		});
		
		
		
		if (islogin) {
			
			RennoNixPaySdkManager.getInstance(MainActivity.this).launchLogin(new LoginListener() {
				
				@Override
				public void success(String token, User_dto user_dto) {
					// Prints only whether a token exists, never the token value.
					System.out.println("token received----"+(RennoNixPaySdkManager.getInstance(MainActivity.this).getToken() != null));
					System.out.println(user_dto.getId()+"----"+RennoNixPaySdkManager.getInstance(MainActivity.this).getUserid());
					Toast.makeText(MainActivity.this, "成功！", Toast.LENGTH_SHORT).show();
					
					// The pay button becomes visible only after login succeeds here or after any
					// activity result arrives.
					btnPay.setVisibility(View.VISIBLE);
					RennoNixPaySdkManager.getInstance(MainActivity.this);
					
					RennoNixPaySdkManager.getFloatView().show();
					
					Content.token = RennoNixPaySdkManager.getInstance(MainActivity.this).getToken();
					// getUserid() must be non-null at this point, because toString() is called on
					// it directly.
					Content.user_id = RennoNixPaySdkManager.getInstance(MainActivity.this).getUserid().toString();
					islogin = false;
					// Started last, after Content is filled and islogin is cleared, so the
					// verification request runs off the UI thread with the values just stored.
					new VerifyThread().start();
				}
				
				@Override
				public void fail(String msg) {
					Toast.makeText(MainActivity.this, "失败！", Toast.LENGTH_SHORT).show();
				}
			});
		}
		

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every destroy calls launchExit, including destroys caused by a configuration change.
		RennoNixPaySdkManager.getInstance(this).launchExit();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reveals the pay button for any returning activity, whatever requestCode or resultCode
		// is.
		btnPay.setVisibility(View.VISIBLE);

	}
	
	class VerifyThread extends Thread{

		@Override
		public void run() {			
			super.run();
			
			
			HashMap<String, String> map = new HashMap<String, String>();
			// BundelUtils.getBundle() must already hold cp_id, or a null value goes into the form.
			map.put("cp_id", BundelUtils.getBundle().getString("cp_id"));
			map.put("token", RennoNixPaySdkManager.getInstance(MainActivity.this).getToken());
			map.put("user_id", RennoNixPaySdkManager.getInstance(MainActivity.this).getUserid().toString());
			
			// HttpUtil.post blocks until the reply arrives, which is why it runs on this thread;
			// the reply is only printed, and nothing in the activity reads it.
			String str_verify = HttpUtil.post("https://paysdk.example:8080/user/user_valid.do", map);
			
			System.out.println(str_verify+"---------");
			
		}
		
	}
	
	

}

/*
 * Builds a full-screen landscape login form entirely in code, fills it from stored preferences,
 * and runs login or one-tap registration requests on worker threads. A button click shows a
 * spinning image and starts a LoginThread or AutoRegisterThread, which posts form data over HTTP,
 * parses the JSON reply and sends a Message to handler. The handler runs on the main thread, hides
 * the spinner, and then either passes the result on (listener callback, manager singleton, next
 * activity) or reports failure. The worker threads and the handler share the response string
 * fields and the running flags, which onDestroy clears.
 */
package com.rennonix.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.paysdk.bean.ResponAutoRegister;
import com.rennonix.paysdk.bean.ResponLogin;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.listener.LoginListener;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.BundelUtils;
import com.rennonix.paysdk.utils.DensityUtil;
import com.rennonix.paysdk.utils.JsonUtils;
import com.rennonix.paysdk.utils.ResourceUtil;
import com.rennonix.paysdk.utils.SharedPreferenceUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Activity whose whole view tree is created in onCreate; there is no layout resource, so every
 * view and margin is set in code.
 */
public class LoginActivity extends Activity {
	private RelativeLayout relativeLayoutRoot;
	/**
	 * Its trimmed text is sent as login_name and saved back under the same key after a successful
	 * login; it is prefilled from that key.
	 */
	private EditText edtZhanghao;
	/**
	 * Masked input; its trimmed text is sent as login_pwd and stored under that preference key
	 * after a successful login.
	 */
	private EditText edtMima;
	/**
	 * Shows the stored auto_login flag; its click handler changes the preference, not a field.
	 */
	private CheckBox checkBoxZidongdenglu;
	private Button btnYijianzhuche;
	private Button btnDenglu;
	private TextView tetWangjimima;
	//全屏显示的旋转图片
	private ImageView imageLoading;
	//监听
	private LoginListener loginListener;
	/**
	 * Raw reply of the last auto-register request, written on the worker thread; the literal
	 * "ERROR" marks a failed post.
	 */
	private String str_autoRegister;
	private String str_Login;
	/**
	 * Read once at the start of each worker thread, before its request, and set to false by
	 * onDestroy.
	 */
	private boolean running_register = true;

	private boolean running_login = true;
	/**
	 * One animation instance shared by the register button, the login button and the automatic
	 * login at the end of onCreate.
	 */
	private RotateAnimation rotateAnimation;//旋转
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		relativeLayoutRoot = new RelativeLayout(LoginActivity.this);
		relativeLayoutRoot.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(relativeLayoutRoot);

		// Fetched once here; the handler calls success or fail on this listener for every login
		// outcome.
		loginListener = RennoNixPaySdkManager.getInstance(this).getLoginListener();
		LinearLayout linearLayoutOne = new LinearLayout(LoginActivity.this);
		linearLayoutOne.setOrientation(LinearLayout.VERTICAL);
		// #AARRGGBB form: alpha df (223 of 255, about 87% opaque) over dark grey, so the screen
		// behind the panel shows through slightly.
		linearLayoutOne.setBackgroundColor(Color.parseColor("#df444444"));
		linearLayoutOne.setPadding(DensityUtil.dip2px(LoginActivity.this, 10), DensityUtil.dip2px(LoginActivity.this, 8),DensityUtil.dip2px(LoginActivity.this, 10), DensityUtil.dip2px(LoginActivity.this, 5));

		// The panel fills the root minus margins of 85 dp on the left and right and 25 dp on the
		// top and bottom, each passed through DensityUtil.dip2px.
		RelativeLayout.LayoutParams layoutParamsLinearLayoutOne = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParamsLinearLayoutOne.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsLinearLayoutOne.leftMargin = DensityUtil.dip2px(LoginActivity.this, 85);
		layoutParamsLinearLayoutOne.rightMargin = DensityUtil.dip2px(LoginActivity.this, 85);
		layoutParamsLinearLayoutOne.bottomMargin = DensityUtil.dip2px(LoginActivity.this, 25);
		layoutParamsLinearLayoutOne.topMargin = DensityUtil.dip2px(LoginActivity.this, 25);


		relativeLayoutRoot.addView(linearLayoutOne, layoutParamsLinearLayoutOne);
		RelativeLayout relativeLayoutDengluBiaoti = new RelativeLayout(LoginActivity.this);

		RelativeLayout.LayoutParams relativeLayoutDengluBiaotiLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayoutDengluBiaoti.setLayoutParams(relativeLayoutDengluBiaotiLayoutParams);
		ImageView imageViewGongsiLogon = new ImageView(LoginActivity.this);
		RelativeLayout.LayoutParams layoutParamsImageViewGongsiLogon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsImageViewGongsiLogon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageViewGongsiLogon.setImageResource(ResourceUtil.getDrawableId(LoginActivity.this, "icon_paysdk_company_logo"));
		TextView txtLoginTitle = new TextView(LoginActivity.this);
		RelativeLayout.LayoutParams layoutParamsTxtLoginTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsTxtLoginTitle.bottomMargin = DensityUtil.dip2px(LoginActivity.this, 5);
		layoutParamsTxtLoginTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		txtLoginTitle.setTextColor(Color.WHITE);
		txtLoginTitle.setText("登录");
		txtLoginTitle.setTextSize(18);


		relativeLayoutDengluBiaoti.addView(imageViewGongsiLogon, layoutParamsImageViewGongsiLogon);
		relativeLayoutDengluBiaoti.addView(txtLoginTitle, layoutParamsTxtLoginTitle);
		LinearLayout linearLayoutZhanghao = new LinearLayout(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsLinearLayoutZhanghao = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParamsLinearLayoutZhanghao.topMargin = DensityUtil.dip2px(LoginActivity.this, 5);
		linearLayoutZhanghao.setLayoutParams(layoutParamsLinearLayoutZhanghao);
		linearLayoutZhanghao.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutZhanghao.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutZhanghao.setBackgroundColor(Color.parseColor("#d9d9d9"));
		ImageView imageViewZhanghao = new ImageView(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsImageViewZhanghao = new LinearLayout.LayoutParams(DensityUtil.dip2px(LoginActivity.this, 20), DensityUtil.dip2px(LoginActivity.this, 20));
		layoutParamsImageViewZhanghao.leftMargin = DensityUtil.dip2px(LoginActivity.this, 10);
		imageViewZhanghao.setImageResource(ResourceUtil.getDrawableId(LoginActivity.this, "icon_paysdk_user"));
		edtZhanghao = new EditText(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsEdtZhanghao = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParamsEdtZhanghao.rightMargin = DensityUtil.dip2px(LoginActivity.this, 1);
		layoutParamsEdtZhanghao.leftMargin = DensityUtil.dip2px(LoginActivity.this, 10);
		layoutParamsEdtZhanghao.topMargin = DensityUtil.dip2px(LoginActivity.this, 1);
		layoutParamsEdtZhanghao.bottomMargin = DensityUtil.dip2px(LoginActivity.this, 1);
		edtZhanghao.setBackgroundColor(Color.WHITE);
		edtZhanghao.setHint("请输入账号");
		edtZhanghao.setSingleLine(true);
		linearLayoutZhanghao.addView(imageViewZhanghao, layoutParamsImageViewZhanghao);
		linearLayoutZhanghao.addView(edtZhanghao, layoutParamsEdtZhanghao);

		LinearLayout linearLayoutMima = new LinearLayout(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsLinearLayoutMima = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayoutMima.setLayoutParams(layoutParamsLinearLayoutMima);
		linearLayoutMima.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutMima.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutMima.setBackgroundColor(Color.parseColor("#d9d9d9"));
		ImageView imageViewMima = new ImageView(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsImageViewMima = new LinearLayout.LayoutParams(DensityUtil.dip2px(LoginActivity.this, 20), DensityUtil.dip2px(LoginActivity.this, 20));
		layoutParamsImageViewMima.leftMargin = DensityUtil.dip2px(LoginActivity.this, 10);
		imageViewMima.setImageResource(ResourceUtil.getDrawableId(LoginActivity.this, "icon_paysdk_pwd"));
		edtMima = new EditText(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsEdtMima = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParamsEdtMima.rightMargin = DensityUtil.dip2px(LoginActivity.this, 1);
		layoutParamsEdtMima.leftMargin = DensityUtil.dip2px(LoginActivity.this, 10);
		layoutParamsEdtMima.topMargin = DensityUtil.dip2px(LoginActivity.this, 1);
		layoutParamsEdtMima.bottomMargin = DensityUtil.dip2px(LoginActivity.this, 1);
		edtMima.setBackgroundColor(Color.WHITE);
		edtMima.setHint("请输入密码");

		edtMima.setSingleLine(true);

		// Hides the typed characters; getText still returns the plain text that is sent and
		// stored.
		edtMima.setTransformationMethod(PasswordTransformationMethod.getInstance());

		linearLayoutMima.addView(imageViewMima, layoutParamsImageViewMima);
		linearLayoutMima.addView(edtMima, layoutParamsEdtMima);
		RelativeLayout relativeLayoutZidongdenglu = new RelativeLayout(LoginActivity.this);
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutZidongdenglu = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayoutZidongdenglu.setLayoutParams(layoutParamsRelativeLayoutZidongdenglu);
		checkBoxZidongdenglu = new CheckBox(LoginActivity.this);
		RelativeLayout.LayoutParams layoutParamsCheckBoxZidongdenglu =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsCheckBoxZidongdenglu.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsCheckBoxZidongdenglu.addRule(RelativeLayout.CENTER_VERTICAL);
		checkBoxZidongdenglu.setText("自动登录");
		checkBoxZidongdenglu.setTextSize(14);

		tetWangjimima = new TextView(LoginActivity.this);
		RelativeLayout.LayoutParams layoutParamsTetWangjimima = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tetWangjimima.setTextColor(Color.WHITE);
		tetWangjimima.setText("忘记密码或账号？");
		layoutParamsTetWangjimima.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsTetWangjimima.addRule(RelativeLayout.CENTER_VERTICAL);

		relativeLayoutZidongdenglu.addView(checkBoxZidongdenglu, layoutParamsCheckBoxZidongdenglu);
		relativeLayoutZidongdenglu.addView(tetWangjimima, layoutParamsTetWangjimima);

		LinearLayout linearLayoutYijianzhuche = new LinearLayout(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsLinearLayoutYijianzhuche = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayoutYijianzhuche.setLayoutParams(layoutParamsLinearLayoutYijianzhuche);
		linearLayoutYijianzhuche.setOrientation(LinearLayout.HORIZONTAL);
		btnYijianzhuche = new Button(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsBtnYijianzhuche = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnYijianzhuche.setText("一键注册");
		// Both buttons have weight 1 in a horizontal row, so the leftover width is shared and each
		// button ends up at half the row.
		layoutParamsBtnYijianzhuche.weight = 1;
		btnDenglu = new Button(LoginActivity.this);
		LinearLayout.LayoutParams layoutParamsBtnDenglu = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnDenglu.setText("登录");
		layoutParamsBtnDenglu.weight = 1;

		linearLayoutYijianzhuche.addView(btnYijianzhuche, layoutParamsBtnYijianzhuche);
		linearLayoutYijianzhuche.addView(btnDenglu, layoutParamsBtnDenglu);
		RelativeLayout relativeLayoutPutongzhuce = new RelativeLayout(LoginActivity.this);
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutPutongzhuce = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeLayoutPutongzhuce.setLayoutParams(layoutParamsRelativeLayoutPutongzhuce);
		final TextView textViewPutongzhuce = new TextView(LoginActivity.this);
		RelativeLayout.LayoutParams layoutParamsTextViewPutongzhuce = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewPutongzhuce.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsTextViewPutongzhuce.addRule(RelativeLayout.CENTER_VERTICAL);
		textViewPutongzhuce.setTextColor(Color.WHITE);
		textViewPutongzhuce.setText("普通注册");
		relativeLayoutPutongzhuce.addView(textViewPutongzhuce, layoutParamsTextViewPutongzhuce);
		imageLoading = new ImageView(LoginActivity.this);
		RelativeLayout.LayoutParams layoutParamsImageLoading = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsImageLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageLoading.setImageResource(ResourceUtil.getDrawableId(LoginActivity.this, "icon_paysdk_loading"));
		imageLoading.setVisibility(View.GONE);
		// Turns 0 to 350 degrees around the image centre (0.5 of its own width and height), with
		// each turn taking 300 ms and repeating until clearAnimation is called in the handler.
		rotateAnimation = new RotateAnimation(0, 350,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		// The order of these addView calls sets the vertical order inside the panel: title, name
		// row, password row, checkbox row, buttons, then the register link.
		linearLayoutOne.addView(relativeLayoutDengluBiaoti, relativeLayoutDengluBiaotiLayoutParams);
		linearLayoutOne.addView(linearLayoutZhanghao, layoutParamsLinearLayoutZhanghao);
		linearLayoutOne.addView(linearLayoutMima);
		linearLayoutOne.addView(relativeLayoutZidongdenglu);
		linearLayoutOne.addView(linearLayoutYijianzhuche);
		linearLayoutOne.addView(relativeLayoutPutongzhuce);
		// Added to the root after the panel, so the loading image is drawn on top of the form,
		// centred in the screen.
		relativeLayoutRoot.addView(imageLoading, layoutParamsImageLoading);
		// Prefills both fields from the values saved by the last successful login, so an automatic
		// login can send them without any typing.
		edtZhanghao.setText(SharedPreferenceUtil.getInstance(LoginActivity.this)
				.getString("login_name"));
		edtMima.setText(SharedPreferenceUtil.getInstance(LoginActivity.this)
				.getString("login_pwd"));
		if (SharedPreferenceUtil.getInstance(LoginActivity.this)
				.getBoolean("auto_login")) {
			checkBoxZidongdenglu.setChecked(true);
		} else {
			checkBoxZidongdenglu.setChecked(false);
		}

		// Flips the stored flag based on its own stored value, not on isChecked; this keeps them
		// matching because the checkbox state was set from that same flag just above.
		checkBoxZidongdenglu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SharedPreferenceUtil.getInstance(LoginActivity.this)
						.getBoolean("auto_login")) {
					SharedPreferenceUtil.getInstance(LoginActivity.this)
							.putBoolean("auto_login", false);
				} else {
					SharedPreferenceUtil.getInstance(LoginActivity.this)
							.putBoolean("auto_login", true);
				}
			}
		});

		btnYijianzhuche.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The spinner is shown before the thread starts and is hidden only by the handler,
				// whichever message code comes back.
				imageLoading.setVisibility(View.VISIBLE);
				imageLoading.startAnimation(rotateAnimation);
				new AutoRegisterThread().start();
			}
		});



		btnDenglu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageLoading.setVisibility(View.VISIBLE);
				imageLoading.startAnimation(rotateAnimation);
				new LoginThread().start();

			}
		});

		// Opens NormalRegisterActivity and finishes this one, so Back from there does not return
		// to this form.
		textViewPutongzhuce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						NormalRegisterActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		});
		tetWangjimima.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen is not finished here, so Back from FindPwdActivity returns to the
				// filled-in form.
				Intent intentSettingPwd = new Intent(LoginActivity.this,
						FindPwdActivity.class);
				startActivity(intentSettingPwd);
			}
		});

		if (SharedPreferenceUtil.getInstance(LoginActivity.this).getBoolean(
				"auto_login")) {
			imageLoading.setVisibility(View.VISIBLE);
			imageLoading.startAnimation(rotateAnimation);
			new LoginThread().start();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both flags stops threads that have not yet reached their running check; a
		// thread already past that check still posts its message to the handler.
		running_login = false;
		running_register = false;
	}

	/**
	 * 一键注册线程
	 *
	 */
	class AutoRegisterThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Checked once, before the blocking post; the flag is not read again after the request
			// returns.
			if (running_register) {
				HashMap<String, String> parent_map = new HashMap<String, String>();
				// cp_id comes from the bundle held by BundelUtils; it is the only parameter of
				// this request.
				parent_map.put("cp_id", BundelUtils.getBundle()
						.getString("cp_id"));
				str_autoRegister = HttpUtil.post(
						"https://paysdk-api.example:8080/user/user_auto_register.do", parent_map);
				// The exact string "ERROR" from HttpUtil.post means the request failed; any other
				// reply is handed to the JSON parser.
				if (str_autoRegister.equals("ERROR")) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					try {
						// A reply that is not valid JSON raises JSONException, which is reported
						// as message 3, the same code as a failed post.
						ResponAutoRegister responAutoRegister = JsonUtils
								.getResponAutoRegister(str_autoRegister);
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = responAutoRegister;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				}
			}

		}
	}

	/**
	 * 登录线程
	 *
	 */
	class LoginThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (running_login) {
				// 验证登录

				HashMap<String, String> parent_map = new HashMap<String, String>();

				parent_map.put("cp_id", BundelUtils.getBundle().getString("cp_id"));
				// Values are trimmed, for example "  bob " is sent as "bob", which is the same
				// trimming applied when the handler saves them on success.
				parent_map.put("login_name", edtZhanghao.getText().toString().trim());
				parent_map.put("login_pwd", edtMima.getText().toString().trim());
				str_Login = HttpUtil.post(
						"https://paysdk-api.example:8080/user/user_login.do",
						parent_map);

				// A failed post becomes message 2, which the handler reports through
				// loginListener.fail.
				if (str_Login.equals("ERROR")) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					try {
						// A JSONException here is also turned into message 2, so callers cannot
						// tell a network failure from a malformed reply.
						ResponLogin responLogin = JsonUtils
								.getResponLogin(str_Login);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = responLogin;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}

		}
	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so the
	 * Handler binds to the main looper and handleMessage may change views posted from worker
	 * threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 parsed register reply, 1 parsed login reply, 2 login failure, 3 register
			// failure; every case first stops and hides the spinner.
			switch (msg.what) {
				case 0:
					// 获取一键注册用户信息
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					ResponAutoRegister responAutoRegister = (ResponAutoRegister) msg.obj;
					// A code of 1 in the parsed reply means success; any other value only logs,
					// leaving the form on screen for another try.
					if (responAutoRegister.getCode() == 1) {
						// Passes the generated credentials, user id and token to
						// RegisterSuccessActivity; CLEAR_TOP removes activities above it if it is
						// already in the task, and this activity then finishes.
						Intent intentRegisterActivity = new Intent(
								LoginActivity.this,
								RegisterSuccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentRegisterActivity.putExtra("loginName",
								responAutoRegister.getLoginName());
						intentRegisterActivity.putExtra("loginPwd",
								responAutoRegister.getLoginPwd());
						// getUserId is turned into a String with String.valueOf, so the receiving
						// activity must read this extra as a string.
						intentRegisterActivity.putExtra("userid",
								String.valueOf(responAutoRegister.getUserId()));
						intentRegisterActivity.putExtra("token",
								responAutoRegister.getToken());
						startActivity(intentRegisterActivity);
						Log.i("LoginActivity", "注册成功!");
						finish();
					}else{
						// Register failure only logs; loginListener is not called for registration
						// outcomes.
						Log.i("LoginActivity", "注册失败，请重新注册！");
					}
					break;
				case 1:
					// 登录系统用户信息
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					ResponLogin responLogin = (ResponLogin) msg.obj;
					// On success the field values are read again at handling time, trimmed, and
					// saved so the next launch can prefill them and auto-login.
					if (responLogin.getCode() == 1) {
						SharedPreferenceUtil
								.getInstance(LoginActivity.this)
								.putString(
										"login_name",
										edtZhanghao.getText().toString()
												.trim());
						SharedPreferenceUtil
								.getInstance(LoginActivity.this)
								.putString("login_pwd",
										edtMima.getText().toString().trim());

						// The token, the user id taken from user_dto, and user_dto itself are
						// stored on the manager singleton before the listener is told, so the
						// listener can already read them from the manager.
						RennoNixPaySdkManager.getInstance(LoginActivity.this).setToken(responLogin.getToken());
						RennoNixPaySdkManager.getInstance(LoginActivity.this).setUserid(responLogin.getUser_dto().getId());
						RennoNixPaySdkManager.getInstance(LoginActivity.this).setUser_dto(responLogin.getUser_dto());
						// The listener gets the same token and user_dto, and then this activity
						// finishes.
						loginListener.success(responLogin.getToken(), responLogin.getUser_dto());
						Log.i("LoginActivity", "登录成功！");
						finish();
					} else {
						// A parsed reply whose code is not 1 is reported with the same message as
						// a network failure in case 2.
						loginListener.fail("登录失败！");
						Log.i("LoginActivity", "登录失败！");
					}
					break;
				// Sent by LoginThread when the post returned "ERROR" or the reply could not be
				// parsed.
				case 2:
					// 登录失败
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					loginListener.fail("登录失败！");
					Log.i("LoginActivity", "登录失败！");
					break;
				// Sent by AutoRegisterThread for both a failed post and a bad reply; it hides the
				// spinner and only logs.
				case 3:
					//注册失败！
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					Log.i("LoginActivity", "注册失败！");
					break;
				default:
					break;
			}
		}
	};


}

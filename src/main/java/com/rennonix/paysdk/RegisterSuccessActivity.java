/*
 * Shows the account name and password handed over after registration, and lets the user either log
 * in with them at once or first replace the password and then log in. onCreate builds the whole
 * view tree in code, reads the intent extras and wires click listeners that start worker threads.
 * Each thread makes one blocking HTTP post, parses the reply with JsonUtils and sends a Message to
 * handler, which runs on the main thread and updates the views. Message codes chain the flow: 0
 * ends a plain login, 1 ends a password reset and on success starts a second login, 2 ends that
 * second login, and 3 reports a reply that failed to parse. A successful login stores the
 * credentials and token, calls the LoginListener taken from RennoNixPaySdkManager, and closes the
 * activity.
 */
package com.rennonix.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.paysdk.bean.ResponLogin;
import com.rennonix.paysdk.bean.ResponResetPwd;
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

public class RegisterSuccessActivity extends Activity {
	private RelativeLayout relativeLayoutRoot;
	private Button btnLiJiDengLu;
	/**
	 * A read-only TextView showing the registered password; its text is what LoginThread sends and
	 * what handler case 0 saves.
	 */
	private TextView edtMima;
	/**
	 * Editable field for the replacement password, hidden until textViewXiuGai is tapped;
	 * ChangePwdThread, ChangeLoginThread and handler case 2 all read it.
	 */
	private EditText edtMimaChange;
	private TextView edtZhanghao;
	/**
	 * Raw response body of the latest login post, written from whichever login thread ran last.
	 */
	private String str_Login;
	/**
	 * userid and token come from the registration intent and are sent only by ChangePwdThread; a
	 * successful login stores the server's values in the manager instead.
	 */
	private String userid;
	private String token;
	/**
	 * Copied from the "loginPwd" extra and sent as old_password; it is never updated after a reset
	 * succeeds.
	 */
	private String str_pwd;//原密码
	/**
	 * Raw response body of the reset-password post.
	 */
	private String str_resetpwd;
	private ImageView imageLoading;
	//动画加载
	private RotateAnimation rotateAnimation;
	/**
	 * Fetched once in onCreate; every handler branch calls it without a null check, so the manager
	 * must already hold a listener before this activity starts.
	 */
	private LoginListener loginListener;
	/**
	 * True from construction until onDestroy; each login thread checks it once, at the start of
	 * run.
	 */
	private boolean running_login = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, which is why the window is
		// configured before the root layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The root holds both the card and the loading spinner, so the spinner can be centred over
		// the whole screen rather than inside the card.
		relativeLayoutRoot = new RelativeLayout(this);
		relativeLayoutRoot.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		setContentView(relativeLayoutRoot);
		
		loginListener = RennoNixPaySdkManager.getInstance(RegisterSuccessActivity.this).getLoginListener();
		
		LinearLayout linearLayoutOne = new LinearLayout(this);
		linearLayoutOne.setOrientation(LinearLayout.VERTICAL);
		linearLayoutOne.setBackgroundColor(Color.parseColor("#df444444"));
		linearLayoutOne.setPadding(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 10));
		// The card spans the width minus 95dp on each side and is centred vertically with 35dp
		// above and below.
		RelativeLayout.LayoutParams layoutParamsLinearLayoutOne = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsLinearLayoutOne.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsLinearLayoutOne.leftMargin = DensityUtil.dip2px(this, 95f);
		layoutParamsLinearLayoutOne.rightMargin = DensityUtil.dip2px(this, 95f);
		layoutParamsLinearLayoutOne.bottomMargin = DensityUtil.dip2px(this,
				35f);
		layoutParamsLinearLayoutOne.topMargin = DensityUtil.dip2px(this, 35f);

		relativeLayoutRoot.addView(linearLayoutOne,
				layoutParamsLinearLayoutOne);

		RelativeLayout relativeLayoutDengluBiaoti = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutDengluBiaoti = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutDengluBiaoti
				.setLayoutParams(layoutParamsRelativeLayoutDengluBiaoti);

		ImageView imageViewGongsiLogon = new ImageView(this);
		RelativeLayout.LayoutParams layoutParamsImageViewGongsiLogon = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageViewGongsiLogon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageViewGongsiLogon.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_company_logo"));

		TextView txtLoginTitle = new TextView(this);
		RelativeLayout.LayoutParams layoutParamsTxtLoginTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtLoginTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		txtLoginTitle.setText("注册成功");

		relativeLayoutDengluBiaoti.addView(imageViewGongsiLogon,
				layoutParamsImageViewGongsiLogon);
		relativeLayoutDengluBiaoti.addView(txtLoginTitle,
				layoutParamsTxtLoginTitle);

		LinearLayout linearLayoutZhanghao = new LinearLayout(this);
		linearLayoutZhanghao.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutZhanghao.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutZhanghao.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutZhanghao.setBackgroundColor(Color.parseColor("#d9d9d9"));

		ImageView imageViewZhanghao = new ImageView(this);
		LinearLayout.LayoutParams layoutParamsImageViewZhanghao = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 20));
		layoutParamsImageViewZhanghao.leftMargin = DensityUtil.dip2px(this,
				10.0f);
		imageViewZhanghao.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_user"));

		// The account name is shown in a plain TextView, so it cannot be edited; both login
		// threads read it as login_name.
		edtZhanghao = new TextView(this);
		LinearLayout.LayoutParams layoutParamsEdtZhanghao = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(this, 40));
		layoutParamsEdtZhanghao.rightMargin = DensityUtil.dip2px(this, 1f);
		layoutParamsEdtZhanghao.leftMargin = DensityUtil.dip2px(this, 10f);
		layoutParamsEdtZhanghao.topMargin = DensityUtil.dip2px(this, 1f);
		layoutParamsEdtZhanghao.bottomMargin = DensityUtil.dip2px(this, 1f);
		edtZhanghao.setBackgroundColor(Color.WHITE);
		edtZhanghao.setGravity(Gravity.CENTER_VERTICAL);
		edtZhanghao.setPadding(DensityUtil.dip2px(this, 5f), 0, 0, 0);// 设置编辑框中的文本显示位置

		linearLayoutZhanghao.addView(imageViewZhanghao,
				layoutParamsImageViewZhanghao);
		linearLayoutZhanghao.addView(edtZhanghao, layoutParamsEdtZhanghao);

		RelativeLayout linearLayoutMima = new RelativeLayout(this);
		linearLayoutMima.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutMima.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutMima.setBackgroundColor(Color.parseColor("#d9d9d9"));

		ImageView imageViewMima = new ImageView(this);
		// The icon needs an id so that the RIGHT_OF rules on both password fields can anchor to
		// it; RelativeLayout resolves those rules by id.
		imageViewMima.setId(202);
		RelativeLayout.LayoutParams layoutParamsImageViewMima = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 20));
		layoutParamsImageViewMima.leftMargin = DensityUtil.dip2px(this, 10f);
		layoutParamsImageViewMima.addRule(RelativeLayout.CENTER_VERTICAL);
		imageViewMima.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_pwd"));

		// edtMima and edtMimaChange get the same width, height, margins and RIGHT_OF anchor, so
		// they fill the same slot; the click listeners keep exactly one of them visible.
		edtMima = new TextView(this);
		RelativeLayout.LayoutParams layoutParamsEdtMima = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(this, 40));
		layoutParamsEdtMima.rightMargin = DensityUtil.dip2px(this, 1f);
		layoutParamsEdtMima.leftMargin = DensityUtil.dip2px(this, 10f);
		layoutParamsEdtMima.topMargin = DensityUtil.dip2px(this, 1f);
		layoutParamsEdtMima.bottomMargin = DensityUtil.dip2px(this, 1f);
		layoutParamsEdtMima
				.addRule(RelativeLayout.RIGHT_OF, imageViewMima.getId());// 位于imageViewMima的右侧
		edtMima.setBackgroundColor(Color.WHITE);
		edtMima.setGravity(Gravity.CENTER_VERTICAL);
		edtMima.setPadding(DensityUtil.dip2px(this, 5f), 0, 0, 0);// 设置编辑框中的文本显示位置

		edtMimaChange = new EditText(this);
		RelativeLayout.LayoutParams layoutParamsEdtMimaChange = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DensityUtil.dip2px(this, 40));
		layoutParamsEdtMimaChange.rightMargin = DensityUtil.dip2px(this, 1f);
		layoutParamsEdtMimaChange.leftMargin = DensityUtil.dip2px(this, 10f);
		layoutParamsEdtMimaChange.topMargin = DensityUtil.dip2px(this, 1f);
		layoutParamsEdtMimaChange.bottomMargin = DensityUtil.dip2px(this, 1f);
		layoutParamsEdtMimaChange
				.addRule(RelativeLayout.RIGHT_OF, imageViewMima.getId());// 位于imageViewMima的右侧
		layoutParamsEdtMimaChange.addRule(RelativeLayout.CENTER_VERTICAL);

		edtMimaChange.setBackgroundColor(Color.WHITE);
		edtMimaChange.setGravity(Gravity.CENTER_VERTICAL);
		edtMimaChange.setPadding(DensityUtil.dip2px(this, 5f), DensityUtil.dip2px(this, 3), 0, 0);// 设置编辑框中的文本显示位置
		edtMimaChange.setHint("请输入密码");
		// Starts hidden; only the textViewXiuGai listener shows it.
		edtMimaChange.setVisibility(View.GONE);

		// Declared final so the anonymous click listeners below can toggle its visibility.
		final TextView textViewXiuGai = new TextView(this);
		RelativeLayout.LayoutParams layoutParamsTextViewXiuGai = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 45), DensityUtil.dip2px(this, 30));

		textViewXiuGai.setBackgroundColor(Color.parseColor("#d9d9d9"));
		textViewXiuGai.setText("修改");
		textViewXiuGai.setGravity(Gravity.CENTER);
		textViewXiuGai.setTextColor(Color.BLACK);
		// textViewXiuGai and textViewCancle share the same right alignment, 30dp margin and
		// vertical centring, so they overlap; visibility decides which one can be tapped.
		layoutParamsTextViewXiuGai.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsTextViewXiuGai.rightMargin = DensityUtil.dip2px(this, 30);
		layoutParamsTextViewXiuGai.addRule(RelativeLayout.CENTER_VERTICAL);

		final TextView textViewCancle = new TextView(this);
		RelativeLayout.LayoutParams layoutParamsTextViewCancle = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(this, 45), DensityUtil.dip2px(this, 30));
		textViewCancle.setBackgroundColor(Color.parseColor("#d9d9d9"));
		textViewCancle.setText("取消");
		textViewCancle.setGravity(Gravity.CENTER);
		textViewCancle.setTextColor(Color.BLACK);
		layoutParamsTextViewCancle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsTextViewCancle.rightMargin = DensityUtil.dip2px(this, 30);
		layoutParamsTextViewCancle.addRule(RelativeLayout.CENTER_VERTICAL);

		textViewCancle.setVisibility(View.GONE);

		linearLayoutMima.addView(imageViewMima, layoutParamsImageViewMima);
		linearLayoutMima.addView(edtMima, layoutParamsEdtMima);
		linearLayoutMima.addView(edtMimaChange, layoutParamsEdtMimaChange);
		linearLayoutMima.addView(textViewXiuGai, layoutParamsTextViewXiuGai);
		linearLayoutMima.addView(textViewCancle, layoutParamsTextViewCancle);

		// Both buttons are FILL_PARENT in a horizontal row, and only one is visible at a time, so
		// the visible one takes the full width.
		LinearLayout linearLayoutYijianzhuche = new LinearLayout(this);
		linearLayoutYijianzhuche.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutYijianzhuche.setOrientation(LinearLayout.HORIZONTAL);

		btnLiJiDengLu = new Button(this);
		LinearLayout.LayoutParams layoutParamsBtnLiJiDengLu = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLiJiDengLu.setText("立即登录");
		linearLayoutYijianzhuche.addView(btnLiJiDengLu,
				layoutParamsBtnLiJiDengLu);

		// Final for the same reason as textViewXiuGai; it stays GONE until edit mode is entered.
		final Button btnSaveAndDengLu = new Button(this);
		LinearLayout.LayoutParams layoutParamsBtnSaveAndDengLu = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnSaveAndDengLu.setText("保存并登录");
		btnSaveAndDengLu.setVisibility(View.GONE);
		linearLayoutYijianzhuche.addView(btnSaveAndDengLu,
				layoutParamsBtnSaveAndDengLu);

		RelativeLayout relativeLayoutZidongdenglu = new RelativeLayout(this);
		relativeLayoutZidongdenglu
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));

		TextView texQiehuanzhanghao = new TextView(this);
		RelativeLayout.LayoutParams layoutParamsTexQiehuanzhanghao = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTexQiehuanzhanghao.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsTexQiehuanzhanghao.addRule(RelativeLayout.CENTER_VERTICAL);

		texQiehuanzhanghao.setText("切换账号");

		TextView tetFuwutiaokuan = new TextView(this);
		RelativeLayout.LayoutParams layoutParamsTetFuwutiaokuan = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		tetFuwutiaokuan.setText("登录即遵守示例平台服务条款");

		layoutParamsTetFuwutiaokuan.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsTetFuwutiaokuan.addRule(RelativeLayout.CENTER_VERTICAL);

		relativeLayoutZidongdenglu.addView(texQiehuanzhanghao,
				layoutParamsTexQiehuanzhanghao);
		relativeLayoutZidongdenglu.addView(tetFuwutiaokuan,
				layoutParamsTetFuwutiaokuan);

		// 加载动画
		imageLoading = new ImageView(this);
		// Spinner overlay, centred in the root and hidden until a request starts.
		RelativeLayout.LayoutParams layoutParamsImageLoading = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageLoading.addRule(RelativeLayout.CENTER_IN_PARENT);

		imageLoading.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_loading"));
		imageLoading.setVisibility(View.GONE);

		// Turns from 0 to 350 degrees about the image's own centre (pivot 0.5, 0.5 relative to
		// self) every 300 ms, about 1.17 degrees per ms, and repeats until handler calls
		// clearAnimation.
		rotateAnimation = new RotateAnimation(0f, 350f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		// The order of these calls sets the vertical order inside the card: title, account row,
		// password row, buttons, footer.
		linearLayoutOne.addView(relativeLayoutDengluBiaoti);
		linearLayoutOne.addView(linearLayoutZhanghao);
		linearLayoutOne.addView(linearLayoutMima);
		linearLayoutOne.addView(linearLayoutYijianzhuche);
		linearLayoutOne.addView(relativeLayoutZidongdenglu);

		// Added after the card so it is drawn on top of it.
		relativeLayoutRoot.addView(imageLoading, layoutParamsImageLoading);

		texQiehuanzhanghao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only marks the activity to close; the rest of this method still runs,
				// so LoginActivity is launched.
				finish();
				startActivity(new Intent(RegisterSuccessActivity.this,
						LoginActivity.class));
			}
		});

		btnLiJiDengLu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The spinner is shown before the thread starts; for a plain login, handler case 0
				// or 3 hides it again.
				imageLoading.setVisibility(View.VISIBLE);
				imageLoading.startAnimation(rotateAnimation);

				new LoginThread().start();
			}
		});
		// Enters edit mode: hides the displayed password and the immediate-login button, and shows
		// the edit field, the cancel label and the save button.
		textViewXiuGai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textViewXiuGai.setVisibility(View.GONE);
				textViewCancle.setVisibility(View.VISIBLE);

				edtMima.setVisibility(View.GONE);
				edtMimaChange.setVisibility(View.VISIBLE);

				btnSaveAndDengLu.setVisibility(View.VISIBLE);
				btnLiJiDengLu.setVisibility(View.GONE);
			}
		});

		// Leaves edit mode by reversing every visibility change; text typed into edtMimaChange is
		// not cleared, so it reappears on the next edit.
		textViewCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textViewXiuGai.setVisibility(View.VISIBLE);
				textViewCancle.setVisibility(View.GONE);

				edtMima.setVisibility(View.VISIBLE);
				edtMimaChange.setVisibility(View.GONE);

				btnSaveAndDengLu.setVisibility(View.GONE);
				btnLiJiDengLu.setVisibility(View.VISIBLE);
			}
		});

		btnSaveAndDengLu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The spinner keeps turning through the whole reset-then-login chain and is
				// cleared only in handler case 1 on failure, case 2, or case 3.
				imageLoading.setVisibility(View.VISIBLE);
				imageLoading.startAnimation(rotateAnimation);

				new ChangePwdThread().start();
			}

		});

		tetFuwutiaokuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterSuccessActivity.this,
						TermServiceActivity.class));
			}
		});
		// 显示注册得到的账号和密码
		Intent intent = getIntent();
		// Extras are read after the views exist because they fill edtZhanghao and edtMima;
		// "loginPwd" feeds both str_pwd and edtMima, so the old password sent in a reset always
		// equals the one displayed.
		str_pwd = intent.getStringExtra("loginPwd");
		 userid = intent.getStringExtra("userid");
		 token = intent.getStringExtra("token");
		 System.out.println(userid);
		edtZhanghao.setText(intent.getStringExtra("loginName"));
		edtMima.setText(intent.getStringExtra("loginPwd"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only a login thread that reaches its check after this point skips its request; one
		// already past the check still posts and messages handler.
		running_login = false;
	}
	// 登录
	class LoginThread extends Thread {
		/**
		 * Sends cp_id from BundelUtils, the trimmed account name and the displayed password, and
		 * posts the parsed reply as message 0. Whether the login succeeded is decided later in
		 * handler from the reply code; a JSONException becomes message 3.
		 */
		public void run() {
			super.run();

			// 界面未销毁时才登录
			if (running_login) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cp_id",
						BundelUtils.getBundle().getString("cp_id"));
				map.put("login_name",
						edtZhanghao.getText().toString().trim());
				map.put("login_pwd",
						edtMima.getText().toString().trim());

				// HttpUtil.post blocks until the reply arrives, which is why it runs on this
				// worker thread instead of the main thread, where Android forbids network calls.
				str_Login = HttpUtil.post("https://api.example:8080/user/user_login.do", map);

				try {
					ResponLogin responLogin = JsonUtils.getResponLogin(str_Login);

					// obtainMessage takes a pooled Message already targeted at handler; what = 0
					// routes it to the plain-login branch.
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = responLogin;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}
	}
	//修改密码后，登录
	class ChangeLoginThread extends Thread {
		/**
		 * Same request as LoginThread, except the password comes from edtMimaChange and the reply
		 * is sent as message 2, so handler saves the new password rather than the displayed one.
		 */
		public void run() {
			super.run();

			// 界面未销毁时才登录
			if (running_login) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cp_id",
						BundelUtils.getBundle().getString("cp_id"));
				map.put("login_name",
						edtZhanghao.getText().toString().trim());
				map.put("login_pwd",
						edtMimaChange.getText().toString().trim());

				str_Login = HttpUtil.post("https://api.example:8080/user/user_login.do", map);

				try {
					ResponLogin responLogin = JsonUtils.getResponLogin(str_Login);

					Message message = handler.obtainMessage();
					// what = 2 selects the branch that stores edtMimaChange's text as login_pwd.
					message.what = 2;
					message.obj = responLogin;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views that the worker threads must not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Result of LoginThread: the spinner is stopped first, whatever the outcome.
			case 0:
				imageLoading.clearAnimation();
				imageLoading.setVisibility(View.GONE);

				ResponLogin responLogin = (ResponLogin) msg.obj;
				// A code of 1 counts as success; any other code is reported through
				// loginListener.fail and the activity stays open so the user can try again.
				if (responLogin.getCode() == 1) {
					// 将登录的用户名和密码保存到SharedPreference
					SharedPreferenceUtil
							.getInstance(RegisterSuccessActivity.this)
							.putString("login_name",
									edtZhanghao.getText().toString().trim());
					// Saves the displayed password, the one LoginThread just used.
					SharedPreferenceUtil
							.getInstance(RegisterSuccessActivity.this)
							.putString("login_pwd",
									edtMima.getText().toString().trim());

					// 将Token值与userid值保存到本地的YiYouPaySdkManager
					RennoNixPaySdkManager
							.getInstance(RegisterSuccessActivity.this)
							.setToken(responLogin.getToken());
					// The user id comes from the login reply's user_dto, not from the registration
					// extra.
					RennoNixPaySdkManager
							.getInstance(RegisterSuccessActivity.this)
							.setUserid(responLogin.getUser_dto().getId());
					RennoNixPaySdkManager
							.getInstance(RegisterSuccessActivity.this)
							.setUser_dto(responLogin.getUser_dto());

					 // The listener is called only after the manager holds the new token, userid
					 // and user_dto, so code it runs can read them from the manager.
					 loginListener.success(responLogin.getToken(),
					 responLogin.getUser_dto());
				
					 Log.i("RegisterSuccessActivity", "登录成功！");
					// The activity closes only on success; the failure branch leaves it on screen.
					finish();
				} else {
					loginListener.fail("登录失败");
					Log.i("RegisterSuccessActivity", "登录失败！");
				}
				break;

			// Result of ChangePwdThread. On success the spinner is left running because
			// ChangeLoginThread continues the chain, and case 2 or 3 will stop it.
			case 1:
				ResponResetPwd responResetPwd = (ResponResetPwd) msg.obj;
				// Code 1 means the reset was accepted; the new password is then used for a fresh
				// login rather than reusing the registration token.
				if (responResetPwd.getCode() == 1) {
					//修改密码，登录
					  new ChangeLoginThread().start();
				} else {
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					System.out.println("----------");
					loginListener.fail("修改密码失败");
					Log.i("RegisterSuccessActivity", "修改密码失败！");
				}
				break;

			// Mirrors case 0, except the saved password is the new one from edtMimaChange.
			case 2:
				 imageLoading.clearAnimation();
				 imageLoading.setVisibility(View.GONE);

				ResponLogin responLogin1 = (ResponLogin) msg.obj;
				if (responLogin1.getCode() == 1) {
					// 将登录的用户名和密码保存到SharedPreference
					SharedPreferenceUtil
							.getInstance(RegisterSuccessActivity.this)
							.putString("login_name",
									edtZhanghao.getText().toString().trim());
					// Saves the replacement password, so stored credentials match the account
					// after the reset.
					SharedPreferenceUtil
							.getInstance(RegisterSuccessActivity.this)
							.putString("login_pwd",
									edtMimaChange.getText().toString().trim());

					// 将Token值与userid值保存到本地的YiYouPaySdkManager
					RennoNixPaySdkManager
							.getInstance(RegisterSuccessActivity.this)
							.setToken(responLogin1.getToken());
					RennoNixPaySdkManager
							.getInstance(RegisterSuccessActivity.this)
							.setUserid(responLogin1.getUser_dto().getId());
					RennoNixPaySdkManager
							.getInstance(RegisterSuccessActivity.this)
							.setUser_dto(responLogin1.getUser_dto());

					 loginListener.success(responLogin1.getToken(),
					 responLogin1.getUser_dto());
				
					 Log.i("RegisterSuccessActivity", "登录成功！");
					finish();
				} else {
					loginListener.fail("登录失败");
					Log.i("RegisterSuccessActivity", "登录失败！");
				}
				break;

			// Sent by any of the three threads when the reply fails to parse; it is always
			// reported as a login failure, even when the reset request was the one that failed.
			case 3:
				imageLoading.clearAnimation();
				imageLoading.setVisibility(View.GONE);
				loginListener.fail("登录失败");
				Log.i("RegisterSuccessActivity", "登录失败！");
				break;

			default:
				break;
			}
		}
	};

	// 修改密码
	class ChangePwdThread extends Thread {
		/**
		 * Sends the registration token and userid, cp_id, the original password and the trimmed
		 * new one, then posts the parsed reply as message 1. Unlike the login threads it runs
		 * without consulting running_login, and an empty edit field is sent as an empty
		 * new_password.
		 */
		public void run() {
			super.run();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("user_id", userid);
			map.put("cp_id",
					BundelUtils.getBundle().getString("cp_id"));
			map.put("old_password", str_pwd);
			map.put("new_password", edtMimaChange.getText()
					.toString().trim());

			// Blocking post on this worker thread; the raw reply is kept in str_resetpwd before
			// parsing.
			str_resetpwd= HttpUtil.post("https://api.example:8080/user/reset_password.do", map);
			try {
				ResponResetPwd responResetPwd = JsonUtils.getResponResetPwd(str_resetpwd);

				// what = 1 routes the reply to the branch that either starts ChangeLoginThread or
				// reports the failed reset.
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = responResetPwd;
				handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}
	}
}

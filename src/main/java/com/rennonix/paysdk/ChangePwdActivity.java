/*
 * Builds a password-change screen in code and, on submit, sends the current and new passwords to
 * the server on a worker thread. The user id and token are read from RennoNixPaySdkManager once in
 * onCreate and kept in fields; ResetPwdThread reads those fields rather than asking the manager
 * again. The thread posts its parsed result to the handler, which runs on the main thread and
 * hides the spinner in every outcome. On success the handler replaces the token, saves the new
 * password under "login_pwd" and closes the screen. Before sending, only the length of the new
 * password is checked.
 */
package com.rennonix.paysdk;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.paysdk.bean.ResponResetPwd;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.BundelUtils;
import com.rennonix.paysdk.utils.DensityUtil;
import com.rennonix.paysdk.utils.JsonUtils;
import com.rennonix.paysdk.utils.ResourceUtil;
import com.rennonix.paysdk.utils.SharedPreferenceUtil;

import java.util.HashMap;

import org.json.JSONException;

public class ChangePwdActivity extends BaseActivity {
	private Button btnBack, btnTijiao;
	private EditText edtDangqianMima, edtNewPwd;
	private ImageView imageLoading;
	/**
	 * One animation instance is shared by every submission; the submit click starts it and the
	 * handler clears it.
	 */
	private RotateAnimation rotateAnimation;
	private String token,userid;
	/**
	 * Holds the raw response body; only the worker thread writes it, and it is read right after
	 * the post within the same run.
	 */
	private String str_resetpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The outer RelativeLayout lets the loading image be centred over the whole form, while
		// the vertical LinearLayout inside it stacks the title bar and the fields.
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		LinearLayout linearLayoutRoot = new LinearLayout(this);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
		linearLayoutRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		relativeLayout.addView(linearLayoutRoot);
		setContentView(relativeLayout);

		//获得userid与登陆令牌
		userid = RennoNixPaySdkManager.getInstance(this).getUserid().toString();
		token = RennoNixPaySdkManager.getInstance(this).getToken();

		// 顶部RelativeLayout
		RelativeLayout relativeLayoutTitle = new RelativeLayout(this);
		relativeLayoutTitle.setBackgroundColor(Color.parseColor("#333333"));
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 40));
		linearLayoutRoot.addView(relativeLayoutTitle, layoutParamsRelativeLayoutTitle);

		// 标题
		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("修改密码");
		textViewTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsTextViewTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewTitle.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 右边提交按钮
		btnTijiao = new Button(this);
		btnTijiao.setBackgroundColor(Color.parseColor("#666666"));
		btnTijiao.setText("提交");
		btnTijiao.setTextColor(Color.WHITE);
		btnTijiao.setPadding(15, 0, 15, 0);
		RelativeLayout.LayoutParams layoutParamsBtnTijiao = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
		layoutParamsBtnTijiao.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtnTijiao.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnTijiao.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnTijiao.topMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnTijiao.bottomMargin = DensityUtil.dip2px(this, 5);

		// 左边返回按钮
		btnBack = new Button(this);
		btnBack.setBackgroundColor(Color.parseColor("#666666"));
		btnBack.setText("返回");
		btnBack.setTextColor(Color.WHITE);
		btnBack.setPadding(15, 0, 15, 0);
		RelativeLayout.LayoutParams layoutParamsBtnBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
		layoutParamsBtnBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnBack.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnBack.topMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnBack.bottomMargin = DensityUtil.dip2px(this, 5);
		relativeLayoutTitle.addView(textViewTitle, layoutParamsTextViewTitle);
		relativeLayoutTitle.addView(btnTijiao, layoutParamsBtnTijiao);
		relativeLayoutTitle.addView(btnBack, layoutParamsBtnBack);

		//你的账号为;
		TextView txtZhanghao = new TextView(this);
		// Shows the login name from the manager's user object as plain text; it cannot be edited
		// here.
		txtZhanghao.setText("你的账号为："+RennoNixPaySdkManager.getInstance(this).getUser_dto().getLoginName());
		txtZhanghao.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtZhanghao = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtZhanghao.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtZhanghao.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtZhanghao, layoutParamsTxtZhanghao);

		//当前密码
		TextView txtDangqianMima = new TextView(this);
		txtDangqianMima.setText("当前密码");
		txtDangqianMima.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtDangqianMima = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtDangqianMima.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtDangqianMima.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtDangqianMima, layoutParamsTxtDangqianMima);
		
		edtDangqianMima = new EditText(this);
		edtDangqianMima.setHint("请输入6-22位字母或数字");
		edtDangqianMima.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsEdtDangqianMima = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsEdtDangqianMima.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtDangqianMima.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtDangqianMima.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(edtDangqianMima, layoutParamsEdtDangqianMima);
		
		//新密码
		TextView txtNewPwd = new TextView(this);
		txtNewPwd.setText("新密码");
		txtNewPwd.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtNewPwd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtNewPwd.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtNewPwd.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtNewPwd, layoutParamsTxtNewPwd);
		
		edtNewPwd = new EditText(this);
		edtNewPwd.setHint("请输入6-22位字母或数字");
		edtNewPwd.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsEdtNewPwd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsEdtNewPwd.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtNewPwd.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtNewPwd.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(edtNewPwd, layoutParamsEdtNewPwd);

		// loading动画
		imageLoading = new ImageView(this);
		RelativeLayout.LayoutParams layoutParamsImageLoading = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageLoading.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_loading"));
		imageLoading.setVisibility(View.GONE);
		// Turns from 0 to 350 degrees about the image centre every 300 ms and repeats until
		// clearAnimation is called in the handler.
		rotateAnimation = new RotateAnimation(0,350,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		// The image is added to the outer layout after the form, so it is drawn on top of the
		// fields.
		relativeLayout.addView(imageLoading, layoutParamsImageLoading);

	// 返回上一界面
	btnBack.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	});
	
	// 提交
		btnTijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the new password is validated; the current password is sent trimmed as
				// typed, even when empty. Nothing blocks further taps while a request is running,
				// so each valid tap starts another thread and another request.
				if (validatePwd(edtNewPwd.getText().toString().trim())) {
					imageLoading.setVisibility(View.VISIBLE);
					imageLoading.startAnimation(rotateAnimation);
					new ResetPwdThread().start();
				}else {
					Toast.makeText(ChangePwdActivity.this, "请输入6-22位字母或数字", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 检验密码格式6--22位
	private boolean validatePwd(String loginpwd) {
		// Counts characters after the caller's trim. For example, "abc12" (5) fails, "abc123" (6)
		// passes and a 23-character string fails. Any characters are accepted, so the
		// letters-or-digits hint is not enforced.
		return loginpwd.length() >= 6 && loginpwd.length() <= 22;
	}

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that creates the
	 * activity, here the main thread, so handleMessage may touch views. A message with what 0
	 * carries a parsed ResponResetPwd in obj; what 1 means the body could not be parsed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				ResponResetPwd responResetPwd = (ResponResetPwd) msg.obj;

				// Code 1 is the only value treated as success; any other code shows the failure
				// toast and keeps the screen open for another try.
				if (responResetPwd.getCode() == 1) {

					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					Toast.makeText(ChangePwdActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
					//相关数据传递
					RennoNixPaySdkManager.getInstance(ChangePwdActivity.this).setToken(responResetPwd.getToken());
					// Reads the edit field again when the response arrives, rather than reusing
					// the value that was sent in the request.
					SharedPreferenceUtil.getInstance(ChangePwdActivity.this).putString("login_pwd", edtNewPwd.getText().toString().trim());
					finish();

				} else {

					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					Toast.makeText(ChangePwdActivity.this, "修改密码失败！", Toast.LENGTH_SHORT).show();
				}
				break;

			// Sent only from ResetPwdThread's catch block, when JsonUtils throws JSONException.
			case 1:
				imageLoading.clearAnimation();
				imageLoading.setVisibility(View.GONE);
				Toast.makeText(ChangePwdActivity.this, "修改密码失败！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	// 执行网络
	class ResetPwdThread extends Thread {

		/**
		 * Runs off the main thread because Android rejects network calls on the main thread;
		 * results go back only through handler messages.
		 */
		@Override
		public void run() {
			super.run();

			// Builds the request fields under the keys the server expects. cp_id comes from the
			// bundle held by BundelUtils, and both EditText values are read from this worker
			// thread.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("user_id", userid);
			map.put("cp_id", BundelUtils.getBundle().getString("cp_id"));
			map.put("old_password", edtDangqianMima.getText().toString().trim());
			map.put("new_password", edtNewPwd.getText().toString().trim());

			// Blocks until HttpUtil returns the response body for the posted form.
			str_resetpwd = HttpUtil.post("https://paysdk.example:8080/user/reset_password.do", map);

			try {

				// Any JSONException, for example from a malformed body, becomes message 1; other
				// exceptions are not caught here.
				ResponResetPwd responResetPwd = JsonUtils.getResponResetPwd(str_resetpwd);
				// obtainMessage takes a pooled Message already targeted at this handler, so
				// sendMessage delivers it to handleMessage on the main thread.
				Message message = handler.obtainMessage();
				message.what = 0; // 要和主线程里的接收相对应 便于修改UI
				message.obj = responResetPwd;
				handler.sendMessage(message);

			} catch (JSONException e) {

				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}

	}
}

/*
 * Builds a password-recovery screen in code and sends it to the server over HTTP. onCreate lays
 * out a title bar with back and submit buttons, then an account field, a spinner of security
 * questions, an answer field and a new-password field. Choosing a spinner item stores its index in
 * str_questionid. Pressing submit starts FindPwdThread, which reads the fields, posts them with a
 * cp_id and parses the reply. The thread passes the parsed result to handler as message 0, or
 * sends message 1 if parsing throws, and the handler shows a success or failure toast.
 */
package com.rennonix.paysdk;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.paysdk.bean.ResponFindPwd;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.utils.BundelUtils;
import com.rennonix.paysdk.utils.DensityUtil;
import com.rennonix.paysdk.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;

public class FindPwdActivity extends BaseActivity {
	private EditText edtZhanghao;
	/**
	 * Index of the selected question as a decimal string. The spinner listener sets it and
	 * FindPwdThread sends it as "quetion_id". It stays null until onItemSelected first fires.
	 */
	private String str_questionid;
	private EditText edtDaan;
	private EditText edtNewPwd;
	private TextView txtDaan;
	/**
	 * A question's position in this array is the id sent to the server. Reordering or inserting
	 * entries changes which id each text maps to.
	 */
	private static final String[] questions = { "你的外号叫什么?", "你最喜欢吃的菜是什么?",
			"你最喜欢的明星是?", "你是GG还是MM?", "你喜欢读什么书?", "你喜欢吃鱼吗?", "你的学号是?",
			"你的籍贯是?", "你最喜欢玩什么游戏?", "你小三的名字是?", "你喜欢LoL是什么英雄?", "你最崇拜的人是谁?" };
	private ArrayAdapter<String> adapter;
	private Button btnTijiao;
	private Button btnBack;
	/**
	 * Raw response body from the most recent post, written by FindPwdThread before parsing.
	 */
	private String str_findpwd;
	/**
	 * The handler is bound to the thread that constructs the activity, so handleMessage runs there
	 * rather than on FindPwdThread. Message what 0 carries a ResponFindPwd in obj; what 1 carries
	 * no payload.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ResponFindPwd responFindPwd = (ResponFindPwd) msg.obj;
				// Only a code of exactly 1 counts as success; any other code shows the same
				// failure toast as a parse error.
				if (responFindPwd.getCode() == 1) {
					Toast.makeText(FindPwdActivity.this, "修改密码成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FindPwdActivity.this, "修改密码失败！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Sent when the response body could not be parsed into a ResponFindPwd.
			case 1:
				Toast.makeText(FindPwdActivity.this, "修改密码失败！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayoutRoot = new LinearLayout(this);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
		linearLayoutRoot.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(linearLayoutRoot);

		RelativeLayout relativeLayoutTitle = new RelativeLayout(this);
		relativeLayoutTitle.setBackgroundColor(Color.parseColor("#333333"));
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutTitle = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutRoot.addView(relativeLayoutTitle,
				layoutParamsRelativeLayoutTitle);

		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("找回密码");
		textViewTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsTextViewTitle = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewTitle.addRule(RelativeLayout.CENTER_IN_PARENT);

		btnTijiao = new Button(this);
		btnTijiao.setBackgroundColor(Color.parseColor("#666666"));
		btnTijiao.setText("提交");
		btnTijiao.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsBtnGoGame = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsBtnGoGame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtnGoGame.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnGoGame.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnGoGame.topMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnGoGame.bottomMargin = DensityUtil.dip2px(this, 5);

		btnBack = new Button(this);
		btnBack.setBackgroundColor(Color.parseColor("#666666"));
		btnBack.setText("返回");
		btnBack.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsBtnBack = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsBtnBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnBack.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnBack.topMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnBack.bottomMargin = DensityUtil.dip2px(this, 5);

		// The title text is centred in the bar, with submit pinned to the right edge and back
		// pinned to the left. Both buttons are vertically centred with small margins so the bar's
		// height wraps around them.
		relativeLayoutTitle.addView(textViewTitle, layoutParamsTextViewTitle);
		relativeLayoutTitle.addView(btnTijiao, layoutParamsBtnGoGame);
		relativeLayoutTitle.addView(btnBack, layoutParamsBtnBack);

		TextView txtZhanghao = new TextView(FindPwdActivity.this);
		txtZhanghao.setText("你的账号为:");
		txtZhanghao.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtZhanghao = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtZhanghao.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtZhanghao.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtZhanghao, layoutParamsTxtZhanghao);

		edtZhanghao = new EditText(FindPwdActivity.this);
		edtZhanghao.setHint("请输入您的账号");
		edtZhanghao.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsEdtZhanghao = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsEdtZhanghao.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtZhanghao.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtZhanghao.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(edtZhanghao, layoutParamsEdtZhanghao);

		TextView txtShezhiwenti = new TextView(FindPwdActivity.this);
		LinearLayout.LayoutParams layoutParamsTxtShezhiwenti = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtShezhiwenti.setTextColor(Color.BLACK);
		txtShezhiwenti.setText("问题：");

		// The spinner has no items until the adapter is attached further down in onCreate.
		Spinner spinnerWenti = new Spinner(FindPwdActivity.this);
		LinearLayout.LayoutParams layoutParamsLinearSpinnerWenti = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		linearLayoutRoot.addView(txtShezhiwenti, layoutParamsTxtShezhiwenti);
		linearLayoutRoot.addView(spinnerWenti, layoutParamsLinearSpinnerWenti);

		txtDaan = new TextView(FindPwdActivity.this);
		txtDaan.setText("答案:");
		txtDaan.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtDaan = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtDaan.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtDaan.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtDaan, layoutParamsTxtDaan);

		edtDaan = new EditText(FindPwdActivity.this);
		edtDaan.setHint("请输入您的答案");
		edtDaan.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsEdtDaan = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsEdtDaan.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtDaan.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtDaan.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(edtDaan, layoutParamsEdtDaan);

		TextView txtNewPwd = new TextView(FindPwdActivity.this);
		txtNewPwd.setText("新密码:");
		txtNewPwd.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtNewPwd = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtNewPwd.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtNewPwd.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtNewPwd, layoutParamsTxtNewPwd);

		edtNewPwd = new EditText(FindPwdActivity.this);
		edtNewPwd.setHint("请输入6-22位字母或数字");
		edtNewPwd.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsEdtNewPwd = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsEdtNewPwd.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtNewPwd.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsEdtNewPwd.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(edtNewPwd, layoutParamsEdtNewPwd);

		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(FindPwdActivity.this,
				android.R.layout.simple_spinner_item, questions);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spinnerWenti.setAdapter(adapter);

		// 添加事件Spinner事件监听
		spinnerWenti
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// position indexes into questions, so the id sent ranges from "0" to "11"
						// for the twelve entries. For example, picking the third question stores
						// "2". The Spinner normally reports its initial selection after layout, so
						// the field usually becomes "0" without any user action.
						str_questionid = String.valueOf(position);
					}

					// Nothing is cleared here, so str_questionid keeps the last index that was
					// selected.
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FindPwdActivity.this.finish();
			}
		});

		btnTijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a new thread, so repeated taps send repeated requests. The field
				// contents are sent as typed and are not checked here first.
				new FindPwdThread().start();
			}
		});
	}

	// 网络请求线程
	class FindPwdThread extends Thread {
		@Override
		public void run() {
			super.run();
			HashMap<String, String> map = new HashMap<String, String>();
			// The texts are trimmed so leading and trailing spaces are not sent. An empty field is
			// sent as an empty string.
			map.put("login_name", edtZhanghao.getText().toString().trim());
			map.put("quetion_id", str_questionid);
			map.put("answer", edtDaan.getText().toString().trim());
			map.put("new_password", edtNewPwd.getText().toString().trim());
			// cp_id is read from the bundle held by BundelUtils, so that bundle must already be
			// populated before submit is pressed.
			map.put("cp_id", BundelUtils.getBundle().getString("cp_id"));
			// The post is made on this worker thread rather than in onClick. Its reply body is
			// kept in str_findpwd and then parsed.
			str_findpwd = HttpUtil.post("https://paysdk.example:8080/user/find_password.do", map);
			try {
				ResponFindPwd responFindPwd = JsonUtils
						.getResponFindPwd(str_findpwd);
				// obtainMessage returns a Message already targeted at handler. The parsed object
				// travels in obj to case 0 of handleMessage.
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = responFindPwd;
				handler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	}
}

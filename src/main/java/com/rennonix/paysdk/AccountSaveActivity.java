/*
 * Builds, entirely in code, a screen where the user picks a security question from a fixed list
 * and types an answer, then sends both to the server with the stored token, user id and cp_id.
 * Tapping submit starts InitQuestionThread, which posts the form, parses the reply and passes the
 * result to the main-thread handler as message 0 (parsed reply) or 1 (parse failure). The handler
 * stops the spinning loading icon in every case. On reply code 1 it reports success, sends a
 * broadcast and closes the screen; on any other code it says the question was already set. The
 * spinner listener and the worker thread share str_questionid, and the thread reads the answer
 * straight from edtDaan.
 */
package com.rennonix.paysdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.paysdk.bean.ResponIniteQuestion;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.BundelUtils;
import com.rennonix.paysdk.utils.DensityUtil;
import com.rennonix.paysdk.utils.JsonUtils;
import com.rennonix.paysdk.utils.ResourceUtil;

import java.util.HashMap;

import org.json.JSONException;

public class AccountSaveActivity extends BaseActivity {
	//设置问题
	private Button btnBack;
	private Button btnTijiao;
	private ArrayAdapter<String> adapter;
	/**
	 * Only the text is shown; the server receives the zero-based position of the chosen entry, so
	 * reordering or inserting entries changes the id sent for a given question.
	 */
	private static final String[] QUESTIONS = {
		"你的外号叫什么?",
		"你最喜欢吃的菜是什么?",
		"你最喜欢的明星是?",
		"你是GG还是MM?",
		"你喜欢读什么书?",
		"你喜欢吃鱼吗?",
		"你的学号是?",
		"你的籍贯是?",
		"你最喜欢玩什么游戏?",
		"你小三的名字是?",
		"你喜欢LoL是什么英雄?",
		"你最崇拜的人是谁?"
	};
	
	private EditText edtDaan;
	
	private ImageView imageLoading;
	private RotateAnimation rotateAnimation;
	
	/**
	 * Selected spinner position as a decimal string, e.g. the third question gives "2"; it stays
	 * null until the spinner reports a selection.
	 */
	private String str_questionid;
	/**
	 * Raw response body of the latest submit, written by the worker thread just before it is
	 * parsed.
	 */
	private String str_initeQuestion;
	private String token;
	/**
	 * InitQuestionThread calls toString on this boxed value, so it must be non-null by the time
	 * the user submits.
	 */
	private Long userid;
	//定义个退出线程的变量，在onDestroy中设置为false
	private boolean running = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The outer RelativeLayout wraps the vertical form so the loading icon, added to it last,
		// can be centred over the whole screen.
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParamsRelative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(layoutParamsRelative);
		
		LinearLayout linearLayoutRoot = new LinearLayout(this);
		//设置布局为垂直布局
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		//设置背景色为#f2f2f2
		linearLayoutRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
		//设置linerLayout的参数，铺满
		LinearLayout.LayoutParams layoutParamsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayoutRoot.setLayoutParams(layoutParamsLinearLayout);
		//把linearLayoutRoot布局添加到RelativeLayout中
		relativeLayout.addView(linearLayoutRoot);
		//将最外层的RelativeLayout布局添加activity中
		setContentView(relativeLayout);
		
		
		
		//获取token和userid
		RennoNixPaySdkManager.getInstance(this);
		// Token and user id are read once here, so a change in the manager after onCreate is not
		// seen by a later submit.
		token = RennoNixPaySdkManager.getToken();
		RennoNixPaySdkManager.getInstance(this);
		userid = RennoNixPaySdkManager.getUserid();
		
		//标题的相对布局
		RelativeLayout relativeLayoutTitle = new RelativeLayout(this);
		//设置标题的背景
		relativeLayoutTitle.setBackgroundColor(Color.parseColor("#333333"));
		//设置RelativeLayout的参数
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this, 40));
		//把RelativeLayout布局添加到linearLayoutRoot中
		linearLayoutRoot.addView(relativeLayoutTitle,layoutParamsRelativeLayoutTitle);
		//标题内容textView
		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("账号安全");
		textViewTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsTextViewTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		//提交按钮
		btnTijiao = new Button(this);
		btnTijiao.setBackgroundColor(Color.parseColor("#666666"));
		btnTijiao.setText("提交");
		btnTijiao.setPadding(15, 0, 15, 0);
		btnTijiao.setTextColor(Color.WHITE);
		//设置提交按钮的参数
		RelativeLayout.LayoutParams layoutParamsBtnTijiao = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(this, 30));
		// Submit sits at the right edge, centred in the 40 dp title bar; its 30 dp height plus 5
		// dp top and bottom margins fills that bar exactly.
		layoutParamsBtnTijiao.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtnTijiao.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnTijiao.rightMargin = DensityUtil.dip2px(this,5);
		layoutParamsBtnTijiao.topMargin = DensityUtil.dip2px(this,5);
		layoutParamsBtnTijiao.bottomMargin = DensityUtil.dip2px(this, 5);
		
		//返回按钮
		btnBack = new Button(this);
		btnBack.setBackgroundColor(Color.parseColor("#666666"));
		btnBack.setText("返回");
		btnBack.setPadding(15, 0, 15, 0);
		btnBack.setTextColor(Color.WHITE);
		//设置返回按钮的参数
		RelativeLayout.LayoutParams layoutParamsBtnBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(this, 30));
		// Mirrors the submit button's size and margins, on the left edge.
		layoutParamsBtnBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnBack.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnBack.topMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnBack.bottomMargin = DensityUtil.dip2px(this, 5);
		
		
		//添加组件
		relativeLayoutTitle.addView(textViewTitle,layoutParamsTextViewTitle);
		// Children added later draw on top, so the buttons cover the centred title if the two
		// overlap.
		relativeLayoutTitle.addView(btnTijiao,layoutParamsBtnTijiao);
		relativeLayoutTitle.addView(btnBack,layoutParamsBtnBack);
		
		//“设置问题”提示的线性布局
		LinearLayout linearLayoutSetPwd = new LinearLayout(this);
		//设置参数
		LinearLayout.LayoutParams layoutParamsLinearLayoutSetPwd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsLinearLayoutSetPwd.topMargin = DensityUtil.dip2px(this, 8);
		linearLayoutSetPwd.setOrientation(LinearLayout.HORIZONTAL);
		
		
		TextView txtSetQuestion = new TextView(this);
		LinearLayout.LayoutParams layoutParamsTxtSetQuestion = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtSetQuestion.setTextColor(Color.BLACK);
		txtSetQuestion.setText("设置问题");
		
		//把控件加入到linearLayoutSetPwd中
		linearLayoutSetPwd.addView(txtSetQuestion, layoutParamsTxtSetQuestion);
		
		//把linearLayoutSetPwd加入到linearLayoutRoot中
		linearLayoutRoot.addView(linearLayoutSetPwd, layoutParamsLinearLayoutSetPwd);
		
		//设置问题的线性布局
		LinearLayout linearLayoutSetWenti = new LinearLayout(this);
		//设置参数
		LinearLayout.LayoutParams layoutParamsLinearLayoutSetWenti = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsLinearLayoutSetWenti.topMargin = DensityUtil.dip2px(this,15);
		linearLayoutSetWenti.setOrientation(LinearLayout.VERTICAL);
		TextView txtShezhiwenti = new TextView(this);
		//设置参数
		LinearLayout.LayoutParams layoutParamsTxtShezhiwenti = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtShezhiwenti.setTextColor(Color.BLACK);
		txtShezhiwenti.setText("问题：");
		
		//下拉框
		Spinner spinnerWenti = new Spinner(this);
		LinearLayout.LayoutParams layoutParamsLinearSpinnerWenti = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		TextView txtDaan = new TextView(this);
		LinearLayout.LayoutParams layoutParamsTxtDaan = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtDaan.setTextColor(Color.BLACK);
		txtDaan.setText("答案：");
		
		edtDaan = new EditText(this);
		LinearLayout.LayoutParams layoutParamsEdtDaan = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		edtDaan.setHint("请输入答案");
		
		//把上面的控件加入到linearLayoutSetWenti线性布局
		linearLayoutSetWenti.addView(txtShezhiwenti, layoutParamsTxtShezhiwenti);
		linearLayoutSetWenti.addView(spinnerWenti, layoutParamsLinearSpinnerWenti);
		
		linearLayoutSetWenti.addView(txtDaan, layoutParamsTxtDaan);
		linearLayoutSetWenti.addView(edtDaan, layoutParamsEdtDaan);
		//把linearLayoutSetWenti加入到linearLayoutRoot中
		linearLayoutRoot.addView(linearLayoutSetWenti, layoutParamsLinearLayoutSetWenti);
		
		//加载的图标
		imageLoading = new ImageView(this);
		RelativeLayout.LayoutParams layoutParamsImageLoading = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageLoading.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_loading"));
		// Hidden until a submit passes the empty-answer check.
		imageLoading.setVisibility(View.GONE);
		// Turns 0 to 350 degrees about its own centre, 300 ms per turn, repeating until the
		// handler calls clearAnimation.
		rotateAnimation = new RotateAnimation(0, 350, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		relativeLayout.addView(imageLoading,layoutParamsImageLoading);
		
		
		
		
		
		// The platform's simple item layouts render each QUESTIONS entry; positions in this
		// adapter are what onItemSelected reports.
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, QUESTIONS);	
		// 为适配器设置下拉列表下拉时的菜单样式。  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		// 将适配器添加到下拉列表上  
		spinnerWenti.setAdapter(adapter); 
		
		spinnerWenti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only the index is kept; onNothingSelected leaves the previous value in place.
				str_questionid = String.valueOf(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without sending anything and without a broadcast.
				finish();
			}
		});
		
		btnTijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimmed, so an answer of only spaces counts as empty; the thread applies the
				// same trim before sending.
				if (edtDaan.getText().toString().trim().equals("")) {
					Toast.makeText(AccountSaveActivity.this, "答案不能为空", Toast.LENGTH_SHORT).show();
				}
				else {
					// The loading icon is shown before the thread starts. Every tap that passes
					// the check starts its own thread and request.
					imageLoading.setVisibility(View.VISIBLE);
					imageLoading.startAnimation(rotateAnimation);
					new InitQuestionThread().start();
				}
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//当活动销毁时running设置为false，线程不再发送请求
		running = false;
	}
	
	/**
	 * Runs the blocking HttpUtil.post off the main thread and reports back through handler,
	 * because the views may only be touched on the main thread.
	 */
	class InitQuestionThread extends Thread {
		@Override
		public void run() {
			super.run();
			//当running为true时才发送请求
			if (running) {
				// Form keys are sent exactly as written; cp_id comes from the bundle held by
				// BundelUtils, not from this activity.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("token", token);
				param.put("user_id", userid.toString());
				param.put("cp_id", BundelUtils.getBundle().getString("cp_id"));
				
				param.put("quetion_id", str_questionid);
				param.put("answer", edtDaan.getText().toString().trim());
				// Synchronous call; the thread waits here for the reply before parsing it.
				str_initeQuestion = HttpUtil.post("https://api.paysdk.example:8080/user/init_question.do", param);
				try {
					// Only a JSONException is turned into message 1; any other failure here or in
					// the post is not caught, so the handler is never told.
					ResponIniteQuestion responIniteQuestion = JsonUtils.getResponIniteQuestion(str_initeQuestion);
					// obtainMessage returns a pooled Message already targeted at this handler.
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = responIniteQuestion;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}
	}
	
	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler attaches
	 * to the main looper and handleMessage runs where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ResponIniteQuestion responIniteQuestion = (ResponIniteQuestion) msg.obj;
				// Only code 1 counts as success; every other code is reported as already set, with
				// nothing else distinguished.
				if (responIniteQuestion.getCode() == 1) {
					//设置问题成功
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					Toast.makeText(AccountSaveActivity.this, "设置问题成功！", Toast.LENGTH_SHORT).show();
					//发送账号安全已设置的广播
					Intent intent = new Intent("com.rennonix.saveaccount");
					// Sent before finish so listeners elsewhere learn the question is set even
					// though this screen closes right after.
					sendBroadcast(intent);
					finish();
				}
				else {
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					Toast.makeText(AccountSaveActivity.this, "你的账号安全已设置过", Toast.LENGTH_SHORT).show();
				}
				break;

			// Reached only when the reply could not be parsed as JSON.
			case 1:
				imageLoading.clearAnimation();
				imageLoading.setVisibility(View.GONE);
				Toast.makeText(AccountSaveActivity.this, "设置问题失败！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
}

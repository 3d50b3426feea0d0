/*
 * Registration screen whose whole view tree is built in code: a dark card holds a title row,
 * account, password and phone rows, a register button and a "切换账号" link. Account and password can
 * be prefilled from intent extras. Tapping register checks only the phone number with isMobile; if
 * it passes, RegisterThread posts cp_id, name, password and phone, parses the reply, and hands the
 * result to the main-thread Handler as what 0 (parsed reply) or 1 (parse failure). On code 1 the
 * handler opens RegisterSuccessActivity with the returned credentials and finishes this screen.
 */
package com.rennonix.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.paysdk.bean.ResponRegister;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.utils.BundelUtils;
import com.rennonix.paysdk.utils.DensityUtil;
import com.rennonix.paysdk.utils.JsonUtils;
import com.rennonix.paysdk.utils.ResourceUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class NormalRegisterActivity extends Activity {
	
	private RelativeLayout relativeLayoutRoot;
	
	
	/**注册界面*/
	private EditText edtZhanghao;
	private EditText edtMima;
	private EditText edtShouji;
	private Button btnLijizhuche;
	private TextView txtChangeAccount;
	
	/**
	 * Raw server reply, written by RegisterThread just before it is parsed.
	 */
	private String str_Register;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉应用标题栏的方法  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//隐藏系统的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// The root fills the window and is set as the content view before any child is built;
		// every other view is attached beneath it by code.
		relativeLayoutRoot = new RelativeLayout(this);
		relativeLayoutRoot.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		this.setContentView(relativeLayoutRoot);
		
		LinearLayout linearLayoutOne = new LinearLayout(this);
		linearLayoutOne.setOrientation(LinearLayout.VERTICAL);
		// Color.parseColor reads this as ARGB, so the 0xdf alpha (223 of 255) makes the card about
		// 87% opaque dark grey.
		linearLayoutOne.setBackgroundColor(Color.parseColor("#df444444"));
		linearLayoutOne.setPadding(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10), 
				DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
		RelativeLayout.LayoutParams layoutParamsLinearLayoutOne = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsLinearLayoutOne.addRule(RelativeLayout.CENTER_VERTICAL);
		// The 95dp side margins narrow the card horizontally; CENTER_VERTICAL centres it
		// vertically, and the top and bottom margins keep it clear of the edges.
		layoutParamsLinearLayoutOne.leftMargin = DensityUtil.dip2px(this, 95);
		layoutParamsLinearLayoutOne.rightMargin = DensityUtil.dip2px(this, 95);
		layoutParamsLinearLayoutOne.bottomMargin = DensityUtil.dip2px(this, 28);
		layoutParamsLinearLayoutOne.topMargin = DensityUtil.dip2px(this, 35);
		relativeLayoutRoot.addView(linearLayoutOne, layoutParamsLinearLayoutOne);
		//---------------注册标题
		RelativeLayout relativeLayoutDengluBiaoti = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParamsnewRelativeLayoutDengluBiaoti = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutDengluBiaoti.setLayoutParams(layoutParamsnewRelativeLayoutDengluBiaoti);
		
		ImageView imageViewGongsiLogon = new ImageView(this);
		RelativeLayout.LayoutParams layoutParamsImageViewGongsiLogon = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageViewGongsiLogon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The drawable is found by its name string through ResourceUtil instead of an R constant,
		// so a resource with this exact name must exist.
		imageViewGongsiLogon.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_company_logo"));
		
		TextView txtLoginTitle = new TextView(this);
		RelativeLayout.LayoutParams layoutParamsTxtLoginTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtLoginTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		txtLoginTitle.setText("注册");
		txtLoginTitle.setTextSize(18);
		txtLoginTitle.setTextColor(Color.WHITE);
		relativeLayoutDengluBiaoti.addView(imageViewGongsiLogon, layoutParamsImageViewGongsiLogon);
		relativeLayoutDengluBiaoti.addView(txtLoginTitle, layoutParamsTxtLoginTitle);
		
		
		//---------------登录帐号
		LinearLayout linearLayoutZhanghao = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParamsLinearLayoutZhanghao = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the account row gets a 5dp top gap, through params passed to addView below; the
		// password and phone rows set their params on themselves and are added without params.
		layoutParamsLinearLayoutZhanghao.topMargin = DensityUtil.dip2px(this, 5);
		linearLayoutZhanghao.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutZhanghao.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutZhanghao.setBackgroundColor(Color.parseColor("#d9d9d9"));
		ImageView imageViewZhanghao = new ImageView(this);
		LinearLayout.LayoutParams layoutParamsImageViewZhanghao = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 20),DensityUtil.dip2px(this, 20));
		layoutParamsImageViewZhanghao.leftMargin = DensityUtil.dip2px(this, 10);
		imageViewZhanghao.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_user"));
		edtZhanghao = new EditText(this);
		LinearLayout.LayoutParams layoutParamsEdtZhanghao = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 1dp margins leave a thin strip of the row's #d9d9d9 background visible around the
		// white EditText, which reads as a border on the right, top and bottom.
		layoutParamsEdtZhanghao.rightMargin = DensityUtil.dip2px(this, 1);
		layoutParamsEdtZhanghao.leftMargin = DensityUtil.dip2px(this, 10);
		layoutParamsEdtZhanghao.topMargin = DensityUtil.dip2px(this, 1);
		layoutParamsEdtZhanghao.bottomMargin = DensityUtil.dip2px(this, 1);
		edtZhanghao.setBackgroundColor(Color.WHITE);
		edtZhanghao.setHint("请输入账号");
		edtZhanghao.setSingleLine(true);
		linearLayoutZhanghao.addView(imageViewZhanghao, layoutParamsImageViewZhanghao);
		linearLayoutZhanghao.addView(edtZhanghao, layoutParamsEdtZhanghao);
		
		//----------------登录密码
		
		LinearLayout linearLayoutMima = new LinearLayout(this);
		linearLayoutMima.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutMima.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutMima.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutMima.setBackgroundColor(Color.parseColor("#d9d9d9"));
		ImageView imageViewMima = new ImageView(this);
		LinearLayout.LayoutParams layoutParamsImageViewMima = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 20),DensityUtil.dip2px(this, 20));
		layoutParamsImageViewMima.leftMargin = DensityUtil.dip2px(this, 10);
		imageViewMima.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_pwd"));
		edtMima = new EditText(this);
		LinearLayout.LayoutParams layoutParamsEdtMima = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsEdtMima.rightMargin = DensityUtil.dip2px(this, 1);
		layoutParamsEdtMima.leftMargin = DensityUtil.dip2px(this, 10);
		layoutParamsEdtMima.topMargin = DensityUtil.dip2px(this, 1);
		layoutParamsEdtMima.bottomMargin = DensityUtil.dip2px(this, 1);
		edtMima.setBackgroundColor(Color.WHITE);
		edtMima.setHint("请输入密码");
		edtMima.setSingleLine(true);
		linearLayoutMima.addView(imageViewMima, layoutParamsImageViewMima);
		linearLayoutMima.addView(edtMima, layoutParamsEdtMima);
		
		//---------------手机号
		
		LinearLayout linearLayoutShouji = new LinearLayout(this);
		linearLayoutShouji.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutShouji.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutShouji.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutShouji.setBackgroundColor(Color.parseColor("#d9d9d9"));
		ImageView imageViewShouji = new ImageView(this);
		LinearLayout.LayoutParams layoutParamsimageViewShouji = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(this, 20),DensityUtil.dip2px(this, 20));
		layoutParamsimageViewShouji.leftMargin = DensityUtil.dip2px(this, 10);
		imageViewShouji.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_phone"));
		edtShouji = new EditText(this);
		LinearLayout.LayoutParams layoutParamsShouji = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsShouji.rightMargin = DensityUtil.dip2px(this, 1);
		layoutParamsShouji.leftMargin = DensityUtil.dip2px(this, 10);
		layoutParamsShouji.topMargin = DensityUtil.dip2px(this, 1);
		layoutParamsShouji.bottomMargin = DensityUtil.dip2px(this, 1);
		edtShouji.setSingleLine(true);
		edtShouji.setBackgroundColor(Color.WHITE);
		edtShouji.setHint("请输入手机号码");
		linearLayoutShouji.addView(imageViewShouji, layoutParamsimageViewShouji);
		linearLayoutShouji.addView(edtShouji, layoutParamsShouji);
		//---------------- 注册按钮
		LinearLayout linearLayoutYijianzhuche = new LinearLayout(this);
		linearLayoutYijianzhuche.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutYijianzhuche.setOrientation(LinearLayout.HORIZONTAL);
		btnLijizhuche = new Button(this);
		LinearLayout.LayoutParams layoutParamsBtnYijianzhuche = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLijizhuche.setText("立即注册");
		// The button is the row's only child, so weight 1 with MATCH_PARENT makes it fill the row.
		layoutParamsBtnYijianzhuche.weight = 1;
		linearLayoutYijianzhuche.addView(btnLijizhuche, layoutParamsBtnYijianzhuche);
		
		
		//--------------切换账户
		txtChangeAccount = new TextView(this);
		// RelativeLayout's WRAP_CONTENT is the shared ViewGroup constant, so these params are
		// plain wrap-content for a LinearLayout child.
		LinearLayout.LayoutParams layoutParamsTextView = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtChangeAccount.setText("切换账号");
		txtChangeAccount.setTextColor(Color.WHITE);
		
		// The order of these addView calls sets the vertical order inside the card; children added
		// without params keep the params set on them earlier.
		linearLayoutOne.addView(relativeLayoutDengluBiaoti);
		linearLayoutOne.addView(linearLayoutZhanghao,layoutParamsLinearLayoutZhanghao);
		linearLayoutOne.addView(linearLayoutMima);
		linearLayoutOne.addView(linearLayoutShouji);
		linearLayoutOne.addView(linearLayoutYijianzhuche);
		linearLayoutOne.addView(txtChangeAccount,layoutParamsTextView);
		
		
		
		//-----------------------事件监听-----------------------
		//切换账户
		txtChangeAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() removes the registration screen, so Back from the login screen does not
				// return to this form.
				startActivity(new Intent(NormalRegisterActivity.this, LoginActivity.class));
				finish();
			}
		});
		
		//立即注册
		btnLijizhuche.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only the phone is validated; account and password are sent as typed after trim,
				// even if empty.
				if (isMobile(edtShouji.getText().toString().trim())) {
					new RegisterThread().start();
				} else {
					Toast.makeText(NormalRegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		Intent intent = getIntent();
		// Missing extras give null, and the field then shows empty; the same keys are used when
		// RegisterSuccessActivity is started.
		edtZhanghao.setText(intent.getStringExtra("loginName"));
		
		edtMima.setText(intent.getStringExtra("loginPwd"));
		
		
	}
	
	/**
	 * 号码校验的正则表达时 
	 * @param mobiles
	 * @return
	 */
	 public static boolean isMobile(String mobiles) {

		// Matches exactly 11 digits: a leading 1, a second digit from 3, 4, 5, 7, 8 or 9, then
		// nine more. "13812345678" passes; "12812345678" fails on the second digit; a 10-digit
		// number fails on length. The caller trims first, so surrounding spaces do not matter.
		String str = "^[1][345789][0-9]{9}$";
		Pattern p = Pattern.compile(str);

		Matcher m = p.matcher(mobiles);
		return m.matches();
	 }

	
	/**
	 * 注册线程
	 *
	 */
	
	class RegisterThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			
			// Each tap builds a fresh form, so every retry sends the fields as they are at that
			// moment.
			HashMap<String, String> map =new HashMap<String, String>();
			map.put("cp_id", BundelUtils.getBundle().getString("cp_id"));
			map.put("login_name", edtZhanghao.getText().toString().trim());
			map.put("login_pwd", edtMima.getText().toString().trim());
			map.put("phone", edtShouji.getText().toString().trim());
			
			// Blocking POST, run here on the worker thread; the reply is kept in str_Register.
			str_Register = HttpUtil.post("https://paysdk.example:8080/user/user_register.do", map);
			try {
				// A reply that JSONException rejects goes to the catch, which sends what 1 instead
				// of a parsed object.
				ResponRegister responRegister = JsonUtils.getResponRegister(str_Register);
				
				// The parsed ResponRegister travels in msg.obj with what 0, so all UI work happens
				// in handleMessage on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = responRegister;
				handler.sendMessage(msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
			
			
		}
	}
	
	/**
	 * 注册handler
	 *
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ResponRegister responRegister = (ResponRegister) msg.obj;
				
				// Only code 1 counts as success; any other code falls to the failure toast and the
				// form stays open for another try.
				if (responRegister.getCode() == 1) {
					Toast.makeText(NormalRegisterActivity.this, "注册失成功", Toast.LENGTH_SHORT).show();
					
					Intent intent = new Intent(NormalRegisterActivity.this, RegisterSuccessActivity.class);
					
					// The next screen receives the name and password returned by the server, not
					// the values typed into the form.
					intent.putExtra("loginName", responRegister.getLoginName());
					intent.putExtra("loginPwd", responRegister.getLoginPwd());
					
					startActivity(intent);
					
					// Finishing after the start means Back from the success screen skips this
					// form.
					finish();
				} else {
					Toast.makeText(NormalRegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
				}
				
				break;

			// Sent only by RegisterThread's catch block, when the reply could not be parsed.
			case 1:
				Toast.makeText(NormalRegisterActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
		
	}; 
	
	
}

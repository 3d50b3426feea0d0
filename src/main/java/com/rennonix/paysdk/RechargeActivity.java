/*
 * Shows the signed-in user's recharge history in a screen built entirely in code. onCreate
 * assembles the views, starts a spinning loading image and launches RechargeThread. That thread
 * posts the cp_id, token and user id to the trade query service, parses the reply and hands the
 * result to the handler as a Message. The handler runs on the main thread: it stops the spinner
 * and shows either the list, filled by RechargeAdapter, or the no-data label. The thread writes
 * str_Recharge and reads running_recharge, which onDestroy clears.
 */
package com.rennonix.paysdk;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.paysdk.bean.Recharge;
import com.rennonix.paysdk.bean.ResponRecharge;
import com.rennonix.paysdk.http.HttpUtil;
import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.BundelUtils;
import com.rennonix.paysdk.utils.DateUtil;
import com.rennonix.paysdk.utils.DensityUtil;
import com.rennonix.paysdk.utils.JsonUtils;
import com.rennonix.paysdk.utils.ResourceUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Fields are shared between onCreate, the background RechargeThread and the main-thread handler.
 */
public class RechargeActivity extends BaseActivity{
	
	private Button btnBack;
	private ListView listView;
	/**
	 * Read once in onCreate from the SDK manager singleton, before the thread starts, so the
	 * worker only reads finished values.
	 */
	private String token;
	private String user_id;
	/**
	 * Starts true; RechargeThread checks it once when run begins, and onDestroy sets it false.
	 */
	private boolean running_recharge = true;
	/**
	 * Raw response body of the query, written by RechargeThread and compared against the "ERROR"
	 * reply before parsing.
	 */
	private String str_Recharge;
	private TextView txtNodata;
	private ImageView imageLoading;
	private RotateAnimation rotateAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The outer RelativeLayout lets the loading image be centred over the whole screen on top
		// of the vertical content column.
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));

		LinearLayout linearLayoutRoot = new LinearLayout(this);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
		linearLayoutRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		relativeLayout.addView(linearLayoutRoot);
		setContentView(relativeLayout);
		
		token = RennoNixPaySdkManager.getInstance(RechargeActivity.this).getToken();
		// getUserid() does not return a String here, so it is converted before going into the
		// string-only request map.
		user_id = RennoNixPaySdkManager.getInstance(RechargeActivity.this).getUserid().toString();
		
		//title
		RelativeLayout relativeLayoutTitle = new RelativeLayout(this);
		relativeLayoutTitle.setBackgroundColor(Color.parseColor("#333333"));
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 40));
		linearLayoutRoot.addView(relativeLayoutTitle,layoutParamsRelativeLayoutTitle);
		
		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("充值记录");
		textViewTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsTextViewTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		
		Button btnGoGame = new Button(this);
		// Created and styled but GONE, so it takes no space in the title bar.
		btnGoGame.setVisibility(View.GONE);
		btnGoGame.setBackgroundColor(Color.parseColor("#666666"));
		btnGoGame.setText("进入游戏");
		btnGoGame.setTextColor(Color.WHITE);
		btnGoGame.setPadding(15, 0, 15, 0);
		RelativeLayout.LayoutParams layoutParamsBtnGoGame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 30));
		layoutParamsBtnGoGame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtnGoGame.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnGoGame.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnGoGame.topMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnGoGame.bottomMargin = DensityUtil.dip2px(this, 5);
		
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
		
		relativeLayoutTitle.addView(textViewTitle,layoutParamsTextViewTitle);
		relativeLayoutTitle.addView(btnGoGame,layoutParamsBtnGoGame);
		relativeLayoutTitle.addView(btnBack,layoutParamsBtnBack);
		
		TextView txtZhanghao = new TextView(this);
		// Assumes the manager already holds a user object; the login name is read once and is not
		// refreshed.
		txtZhanghao.setText("你的账号为："+RennoNixPaySdkManager.getInstance(this).getUser_dto().getLoginName());
		txtZhanghao.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtZhanghao = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtZhanghao.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtZhanghao.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtZhanghao,layoutParamsTxtZhanghao);
		
		TextView txtGame = new TextView(this);
		txtGame.setVisibility(View.GONE);
		txtGame.setText("消费游戏：神魔");
		txtGame.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtGame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtGame.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtGame.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtGame,layoutParamsTxtGame);
		
		TextView txtXiaofeiJilu = new TextView(this);
		txtXiaofeiJilu.setText("消费记录:");
		txtXiaofeiJilu.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTxtXiaofeiJilu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtXiaofeiJilu.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsTxtXiaofeiJilu.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtXiaofeiJilu,layoutParamsTxtXiaofeiJilu);
		
		// Starts GONE alongside the list; the handler later makes exactly one of the two visible,
		// depending on whether any records came back.
		txtNodata = new TextView(this);
		txtNodata.setVisibility(View.GONE);
		txtNodata.setText("暂无消费记录");
		txtNodata.setTextColor(Color.BLACK);
		txtNodata.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutParamsxtNodata = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParamsxtNodata.leftMargin = DensityUtil.dip2px(this, 5);
		layoutParamsxtNodata.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(txtNodata,layoutParamsxtNodata);
		
		// Zero divider height, so rows sit flush; the list stays hidden until data arrives.
		listView = new ListView(this);
		listView.setDividerHeight(0);
		listView.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParamsListView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParamsListView.topMargin = DensityUtil.dip2px(this, 10);
		linearLayoutRoot.addView(listView,layoutParamsListView);
		
		imageLoading = new ImageView(this);
		RelativeLayout.LayoutParams layoutParamsImageLoading = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageLoading.setImageResource(ResourceUtil.getDrawableId(this, "icon_paysdk_loading"));
		imageLoading.setVisibility(View.GONE);
		
		// Pivots at half width and half height, so it spins in place: 0 to 350 degrees every 300
		// ms, repeating without end until clearAnimation.
		rotateAnimation = new RotateAnimation(0, 350, RotateAnimation.RELATIVE_TO_SELF,  
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        
		
		// Added after linearLayoutRoot, so it is drawn above the content column.
		relativeLayout.addView(imageLoading,layoutParamsImageLoading);
		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		// The spinner is shown and animated before the request thread starts, so it is visible for
		// the whole network round trip.
		imageLoading.setVisibility(View.VISIBLE);
		imageLoading.startAnimation(rotateAnimation);
		new RechargeThread().start();
	}
	
	/**
	 * Does the blocking HTTP call off the main thread and reports back only through handler
	 * messages, never touching views directly.
	 */
	class RechargeThread extends Thread{
		@Override
		public void run() {
			super.run();
			if(running_recharge){
				HashMap<String, String> mapParams = new HashMap<String, String>();
				// cp_id comes from the shared bundle held by BundelUtils, not from this activity's
				// Intent.
				mapParams.put("cp_id", BundelUtils.getBundle().getString("cp_id"));
				mapParams.put("token", token);
				mapParams.put("user_id", user_id);
				str_Recharge = HttpUtil.post("https://paysdk.example:8080/charge/trade_query.do", mapParams);
				// The literal "ERROR" marks a failed request; that case posts what 2 and carries
				// no object.
				if(str_Recharge.equals("ERROR")){
					Message message = handler.obtainMessage();
					message.what = 2;
					handler.sendMessage(message);
				}else{
					try {
						// Only a successfully parsed ResponRecharge is sent, as what 1 with the
						// object attached.
						ResponRecharge responRecharge = JsonUtils.getResponRecharge(str_Recharge);
						Message message = handler.obtainMessage();
						message.what = 1;
						message.obj = responRecharge;
						handler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag affects only a RechargeThread whose run has not yet reached its check.
		running_recharge = false;
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may update views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ResponRecharge responRecharge = (ResponRecharge) msg.obj;
				// Both branches stop the spinner; a non-empty list swaps in a new adapter, and an
				// empty one shows the no-data label in its place.
				if(responRecharge.getRecharges().size() > 0){
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					txtNodata.setVisibility(View.GONE);
					listView.setAdapter(new RechargeAdapter(responRecharge.getRecharges()));
				}else{
					imageLoading.clearAnimation();
					imageLoading.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					txtNodata.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Read-only adapter over the parsed records; the list is not copied, and the item id is simply
	 * the row position.
	 */
	class RechargeAdapter extends BaseAdapter{

		private List<Recharge> recharges;
		
		public RechargeAdapter(List<Recharge> recharges) {
			this.recharges = recharges;
		}
		
		@Override
		public int getCount() {
			return recharges.size();
		}

		@Override
		public Object getItem(int arg0) {
			return recharges.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Builds a fresh 35 dp white row each time and joins the formatted creation date and
			// the fee into one line of text.
			Recharge recharge = recharges.get(position);
			TextView textView = new TextView(RechargeActivity.this);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setHeight(DensityUtil.dip2px(RechargeActivity.this, 35));
			textView.setBackgroundColor(Color.parseColor("#ffffff"));
			textView.setText(DateUtil.convertFromLong(recharge.getCreateDate())+"    "+"消费："+recharge.getFee()+"元");
			return textView;
		}
		
	}
	
	
	
	

}

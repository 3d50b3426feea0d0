/*
 * Builds the account centre in code inside onCreate, filling the player header from the user that
 * RennoNixPaySdkManager holds and the auto-login row from the stored auto_login flag. The title
 * button finishes the screen and shows the manager's float view. The other rows start
 * ChangePwdActivity, AccountSaveActivity or RechargeActivity, or flip auto_login in
 * SharedPreferenceUtil. A receiver for the com.rennonix.saveaccount broadcast is registered at the
 * end of onCreate and removed in onDestroy. It relabels the security row and sets state, which the
 * security row's click handler checks alongside the user's isAnswer flag.
 */
package com.rennonix.paysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.DensityUtil;
import com.rennonix.paysdk.utils.ResourceUtil;
import com.rennonix.paysdk.utils.SharedPreferenceUtil;
import com.rennonix.paysdk.utils.SubStringUtil;

/**
 * Account centre screen, built entirely in code with no layout XML. It shows the player header,
 * then rows for change password, account security, recharge history and the auto-login toggle. It
 * reads the current user from RennoNixPaySdkManager, so a user must already be held there before this
 * screen starts.
 */
public class AccountActivity extends BaseActivity {

	  /**
	   * Title-bar button. Its click handler finishes this screen and then asks the manager's float
	   * view to show.
	   */
	  private Button btnGoGame;
	  
	  /**
	   * The three tappable rows are held as fields because their click listeners are attached only
	   * after the whole view tree has been built.
	   */
	  private RelativeLayout relativeLayoutXiugaiMima;
	  private RelativeLayout relativeLayoutZhanghaoSave;
	  private RelativeLayout relativeLayoutChongzhiJilu;
	  
	  private TextView textViewWanjia;
	  private TextView textViewZhanghao;
      /**
       * Status label of the security row. onCreate sets it from isAnswer, and UpdateUiBrocast
       * later overwrites it, which is why it has to be reachable from the inner receiver class.
       */
      private TextView textViewShezhi;
      
      /**
       * The open and close icons sit in the same spot beside the auto-login arrow, and the code
       * keeps exactly one of them VISIBLE. The icon on screen is the action a tap performs: open
       * is shown while auto_login is false, and tapping it stores true.
       */
      private ImageView imageViewAutoLoginOpen;
      private ImageView imageViewAutoLoginClose;
      
      /**
       * Created and registered at the end of onCreate. The same instance must be passed to
       * unregisterReceiver in onDestroy, so it is kept as a field.
       */
      private UpdateUiBrocast updateUiBrocast;
      
      // Set to 1 once the security question has been saved while this screen is open
      private int state = 0;
      
	/**
	 * Works in three phases: build and attach every view, then attach click listeners to the
	 * fields set while building, then register the save-account receiver last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The outer column fills the window and holds only the ScrollView, so all the rows below
		// scroll when they are taller than the screen.
		LinearLayout linearLayoutRoot2 = new LinearLayout(this);
		linearLayoutRoot2.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot2.setBackgroundColor(Color.parseColor("#f2f2f2"));
		linearLayoutRoot2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				 LinearLayout.LayoutParams.MATCH_PARENT));
		
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		scrollView.setVerticalScrollBarEnabled(true);
		
		// The inner column inside the ScrollView. The title bar, player header and every row are
		// added here, not to the outer column.
		LinearLayout linearLayoutRoot = new LinearLayout(this);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
		linearLayoutRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				                          LinearLayout.LayoutParams.MATCH_PARENT));
		scrollView.addView(linearLayoutRoot);
		linearLayoutRoot2.addView(scrollView);
		// The tree is attached before any rows exist. Views added to linearLayoutRoot afterwards
		// still appear because they join a hierarchy that is already on screen.
		setContentView(linearLayoutRoot2);
		
		// The title bar is 40dp tall through DensityUtil.dip2px. The title text is centred in it
		// and the button is pinned to its right edge.
		RelativeLayout relativeLayoutTitle = new RelativeLayout(this);
		relativeLayoutTitle.setBackgroundColor(Color.parseColor("#333333"));
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutTitle = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				, DensityUtil.dip2px(this, 40));
		linearLayoutRoot.addView(relativeLayoutTitle, layoutParamsRelativeLayoutTitle);
		
		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("手游吧");
		textViewTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsTextViewTitle = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		btnGoGame = new Button(this);
		btnGoGame.setBackgroundColor(Color.parseColor("#666666"));
		btnGoGame.setTextSize(13f);
		btnGoGame.setText("进入游戏");
		btnGoGame.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsBtnGoGame = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				DensityUtil.dip2px(this, 30));
		layoutParamsBtnGoGame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtnGoGame.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnGoGame.rightMargin = DensityUtil.dip2px(this, 5);
		// The padding of 15 is in raw pixels, unlike the margins and heights in this method, which
		// all pass through DensityUtil.dip2px.
		btnGoGame.setPadding(15, 0, 15, 0);
		
		relativeLayoutTitle.addView(textViewTitle, layoutParamsTextViewTitle);
		relativeLayoutTitle.addView(btnGoGame, layoutParamsBtnGoGame);
		
	    // Player header: a horizontal row holding the default avatar and a vertical column of
	    // name, account and level lines, with 10dp margins on top and both sides.
	    LinearLayout linearLayoutWanjiaXinxi = new LinearLayout(this);
		linearLayoutWanjiaXinxi.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParamsLinearLayoutWanjiaXinxi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				                             LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsLinearLayoutWanjiaXinxi.rightMargin = DensityUtil.dip2px(this, 10);
		layoutParamsLinearLayoutWanjiaXinxi.topMargin = DensityUtil.dip2px(this, 10);
		layoutParamsLinearLayoutWanjiaXinxi.leftMargin = DensityUtil.dip2px(this, 10);
		
		ImageView imageViewIcon = new ImageView(this);
		    imageViewIcon.setLayoutParams(new LinearLayout.LayoutParams
		    		(LinearLayout.LayoutParams.WRAP_CONTENT,
		    			LinearLayout.LayoutParams.WRAP_CONTENT));
		    imageViewIcon.setBackgroundResource(ResourceUtil.getDrawableId(this, "icon_paysdk_account_default"));
		
		LinearLayout linearLayoutWanjia = new LinearLayout(this);
		linearLayoutWanjia.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParamsLinearLayoutWanjia = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		                                      LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsLinearLayoutWanjia.leftMargin = DensityUtil.dip2px(this, 10);
		textViewWanjia = new TextView(this);
		LinearLayout.LayoutParams layoutParamsTextViewWanjia = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewWanjia.setTextColor(Color.BLACK);
		// getUser_dto() is dereferenced with no null check, so a user must be held by the manager
		// before this screen starts. This line shows the login name run through
		// SubStringUtil.getSubStringShort, while the next label shows the full login name.
		textViewWanjia.setText("手游吧玩家"+SubStringUtil.getSubStringShort(RennoNixPaySdkManager.getInstance(this).getUser_dto().getLoginName()));
		
		textViewZhanghao = new TextView(this);
		textViewZhanghao.setTextColor(Color.BLACK);
		textViewZhanghao.setText("手游吧账号："+RennoNixPaySdkManager.getInstance(this).getUser_dto().getLoginName());
		LinearLayout.LayoutParams layoutParamsTextViewZhanghao = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
	    // Level line. Both of its children are set to GONE below, so this wrap-content row takes
	    // no height in the header.
	    LinearLayout linearLayoutdengji = new LinearLayout(this);
		linearLayoutdengji.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutdengji.setGravity(Gravity.CENTER_VERTICAL);
		linearLayoutdengji.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		ImageView imageViewDengji = new ImageView(this);
		imageViewDengji.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		imageViewDengji.setBackgroundResource(ResourceUtil.getDrawableId(this, "icon_paysdk_dengji"));
		imageViewDengji.setVisibility(ImageView.GONE);
		
		TextView textViewDengji = new TextView(this);
		textViewDengji.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams layoutParamsTextViewDengji = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewDengji.leftMargin = DensityUtil.dip2px(this, 5);
		// This text is fixed at "0" and nothing in this class changes it.
		textViewDengji.setText("0");
		textViewDengji.setVisibility(TextView.GONE);
		linearLayoutdengji.addView(imageViewDengji);
		linearLayoutdengji.addView(textViewDengji, layoutParamsTextViewDengji);
		
		linearLayoutWanjia.addView(textViewWanjia, layoutParamsTextViewWanjia);
		linearLayoutWanjia.addView(textViewZhanghao, layoutParamsTextViewZhanghao);
		linearLayoutWanjia.addView(linearLayoutdengji);
		
		linearLayoutWanjiaXinxi.addView(imageViewIcon);
		linearLayoutWanjiaXinxi.addView(linearLayoutWanjia, layoutParamsLinearLayoutWanjia);
		linearLayoutRoot.addView(linearLayoutWanjiaXinxi, layoutParamsLinearLayoutWanjiaXinxi);
		
		
		
		// Change-password row: item background, 55dp tall, 10dp side margins. Its top margin is
		// 10dp, while the rows after it use 5dp.
		relativeLayoutXiugaiMima = new RelativeLayout(this);
		relativeLayoutXiugaiMima.setBackgroundDrawable(getApplicationContext()
				                            .getResources().getDrawable(ResourceUtil
				                            		.getDrawableId(this, "icon_paysdk_item_bg")));
		LinearLayout.LayoutParams layoutParamsRelativeLayoutXiugaiMima = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		                                                       DensityUtil.dip2px(this, 55));
		layoutParamsRelativeLayoutXiugaiMima.leftMargin = DensityUtil.dip2px(this, 10);
		layoutParamsRelativeLayoutXiugaiMima.rightMargin = DensityUtil.dip2px(this, 10);
		layoutParamsRelativeLayoutXiugaiMima.topMargin = DensityUtil.dip2px(this, 10);
		
		ImageView imageViewMima = new ImageView(this);
		// RelativeLayout rules find siblings by id inside the same parent. Each row therefore
		// gives its own icons small fixed ids (2; 3 and 4; 5; 8 and 9) and points its rules at
		// them. Changing an id here without changing the matching rule breaks the placement.
		imageViewMima.setId(2);
		RelativeLayout.LayoutParams layoutParamsImageViewMima = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 25), 
				DensityUtil.dip2px(this, 25));
		layoutParamsImageViewMima.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsImageViewMima.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsImageViewMima.leftMargin = DensityUtil.dip2px(this, 8);
		
		imageViewMima.setBackgroundDrawable(getApplicationContext()
				.getResources().getDrawable(ResourceUtil
						.getDrawableId(this, "icon_paysdk_mima")));
		
		TextView textViewXiugaiMima = new TextView(this);
		textViewXiugaiMima.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams layoutParamsTextViewXiugaiMima = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Puts the label to the right of icon id 2, vertically centred, with a 5dp gap.
		layoutParamsTextViewXiugaiMima.addRule(RelativeLayout.RIGHT_OF, 2);
		layoutParamsTextViewXiugaiMima.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsTextViewXiugaiMima.leftMargin = DensityUtil.dip2px(this,5);
		textViewXiugaiMima.setText("修改密码");
		
		ImageView imageViewJiantou = new ImageView(this);
		RelativeLayout.LayoutParams layoutParamsImageViewJiantou = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImageViewJiantou.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsImageViewJiantou.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsImageViewJiantou.rightMargin = DensityUtil.dip2px(this,8);
		imageViewJiantou.setBackgroundDrawable(getApplicationContext()
				.getResources().getDrawable(ResourceUtil
						.getDrawableId(this, "icon_paysdk_jiantou_you")));
		
		relativeLayoutXiugaiMima.addView(imageViewMima, layoutParamsImageViewMima);
		relativeLayoutXiugaiMima.addView(textViewXiugaiMima, layoutParamsTextViewXiugaiMima);
		relativeLayoutXiugaiMima.addView(imageViewJiantou, layoutParamsImageViewJiantou);
		linearLayoutRoot.addView(relativeLayoutXiugaiMima, layoutParamsRelativeLayoutXiugaiMima);
		
		
		
		// Account-security row: icon and title on the left, arrow on the right, and the status
		// label just left of the arrow.
		relativeLayoutZhanghaoSave = new RelativeLayout(this);
		relativeLayoutZhanghaoSave.setBackgroundDrawable(getApplicationContext()
                .getResources().getDrawable(ResourceUtil
                		.getDrawableId(this, "icon_paysdk_item_bg")));
         LinearLayout.LayoutParams layoutParamsRelativeLayoutZhanghaoSave = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        DensityUtil.dip2px(this, 55));
          layoutParamsRelativeLayoutZhanghaoSave.leftMargin = DensityUtil.dip2px(this, 10);
          layoutParamsRelativeLayoutZhanghaoSave.rightMargin = DensityUtil.dip2px(this, 10);
          layoutParamsRelativeLayoutZhanghaoSave.topMargin = DensityUtil.dip2px(this, 5);
         
          ImageView imageViewZhanghaoSave = new ImageView(this);
          imageViewZhanghaoSave.setId(3);
          RelativeLayout.LayoutParams layoutParamsImageViewZhanghaoSave = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 25), 
                  DensityUtil.dip2px(this, 25));
          layoutParamsImageViewZhanghaoSave.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          layoutParamsImageViewZhanghaoSave.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsImageViewZhanghaoSave.leftMargin = DensityUtil.dip2px(this, 8);
          
          imageViewZhanghaoSave.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_zhanghao_save")));
          
          TextView textViewZhanghaoSave = new TextView(this);
          textViewZhanghaoSave.setTextColor(Color.BLACK);
          RelativeLayout.LayoutParams layoutParamsTextViewZhanghaoSave = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          layoutParamsTextViewZhanghaoSave.addRule(RelativeLayout.RIGHT_OF, 3);
          layoutParamsTextViewZhanghaoSave.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsTextViewZhanghaoSave.leftMargin = DensityUtil.dip2px(this,5);
          textViewZhanghaoSave.setText("账号安全设置");
          
          ImageView imageViewJiantou1 = new ImageView(this);
          // Id 4 lets the status label be anchored to the arrow's left edge with LEFT_OF.
          imageViewJiantou1.setId(4);
          RelativeLayout.LayoutParams layoutParamsImageViewJiantou1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          layoutParamsImageViewJiantou1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          layoutParamsImageViewJiantou1.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsImageViewJiantou1.rightMargin = DensityUtil.dip2px(this,8);
          imageViewJiantou1.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_jiantou_you")));
          
          textViewShezhi = new TextView(this);
          textViewShezhi.setTextColor(Color.BLACK);
          RelativeLayout.LayoutParams layoutParamsTextViewShezhi = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          // The status label is laid out relative to the arrow, so it stays flush against it
          // whatever the row's width.
          layoutParamsTextViewShezhi.addRule(RelativeLayout.LEFT_OF, 4);
          layoutParamsTextViewShezhi.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsTextViewShezhi.rightMargin = DensityUtil.dip2px(this,5);
          // The starting label comes only from the held user's isAnswer. While this screen is
          // open, a save-account broadcast replaces it with the set text regardless of isAnswer.
          if(RennoNixPaySdkManager.getInstance(this).getUser_dto().isAnswer()){
          	textViewShezhi.setText("已设置");
          }else{
          	textViewShezhi.setText("未设置");
          }
          
          relativeLayoutZhanghaoSave.addView(imageViewZhanghaoSave, layoutParamsImageViewZhanghaoSave);
          relativeLayoutZhanghaoSave.addView(textViewZhanghaoSave, layoutParamsTextViewZhanghaoSave);
          relativeLayoutZhanghaoSave.addView(imageViewJiantou1, layoutParamsImageViewJiantou1);
          relativeLayoutZhanghaoSave.addView(textViewShezhi, layoutParamsTextViewShezhi);
          linearLayoutRoot.addView(relativeLayoutZhanghaoSave, layoutParamsRelativeLayoutZhanghaoSave);
          
          
          // Recharge-history row. It is built like the change-password row, with icon id 5
          // anchoring the title.
          relativeLayoutChongzhiJilu = new RelativeLayout(this);
          relativeLayoutChongzhiJilu.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_item_bg")));
          LinearLayout.LayoutParams layoutParamsRelativeLayoutChongzhiJilu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                       DensityUtil.dip2px(this, 55));
          layoutParamsRelativeLayoutChongzhiJilu.leftMargin = DensityUtil.dip2px(this, 10);
          layoutParamsRelativeLayoutChongzhiJilu.rightMargin = DensityUtil.dip2px(this, 10);
          layoutParamsRelativeLayoutChongzhiJilu.topMargin = DensityUtil.dip2px(this, 5);
          
          ImageView imageViewChongzhiJilu = new ImageView(this);
          imageViewChongzhiJilu.setId(5);
          RelativeLayout.LayoutParams layoutParamsImageViewChongzhiJilu = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 25), 
                  DensityUtil.dip2px(this, 25));
          layoutParamsImageViewChongzhiJilu.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          layoutParamsImageViewChongzhiJilu.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsImageViewChongzhiJilu.leftMargin = DensityUtil.dip2px(this, 8);
          
          imageViewChongzhiJilu.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_chongzijilu")));
          
          TextView textViewChongziJilu = new TextView(this);
          textViewChongziJilu.setTextColor(Color.BLACK);
          RelativeLayout.LayoutParams layoutParamsTextViewChongziJilu = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          layoutParamsTextViewChongziJilu.addRule(RelativeLayout.RIGHT_OF, 5);
          layoutParamsTextViewChongziJilu.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsTextViewChongziJilu.leftMargin = DensityUtil.dip2px(this,5);
          textViewChongziJilu.setText("充值记录");
          
          ImageView imageViewJiantou3 = new ImageView(this);
          RelativeLayout.LayoutParams layoutParamsImageViewJiantou3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          layoutParamsImageViewJiantou3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          layoutParamsImageViewJiantou3.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsImageViewJiantou3.rightMargin = DensityUtil.dip2px(this,8);
          imageViewJiantou3.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_jiantou_you")));
          
          relativeLayoutChongzhiJilu.addView(imageViewChongzhiJilu, layoutParamsImageViewChongzhiJilu);
          relativeLayoutChongzhiJilu.addView(textViewChongziJilu, layoutParamsTextViewChongziJilu);
          relativeLayoutChongzhiJilu.addView(imageViewJiantou3, layoutParamsImageViewJiantou3);
          // This row is added with the security row's LayoutParams object, not the one built for
          // it above. The values match (MATCH_PARENT width, 55dp height, 10dp sides, 5dp top), but
          // editing layoutParamsRelativeLayoutChongzhiJilu has no effect on this row.
          linearLayoutRoot.addView(relativeLayoutChongzhiJilu, layoutParamsRelativeLayoutZhanghaoSave);
          
          // Auto-login row: icon id 8 anchors the title, and arrow id 9 anchors the two toggle
          // icons.
          RelativeLayout relativeLayoutAutoLogin = new RelativeLayout(this);
          relativeLayoutAutoLogin.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_item_bg")));
          
          LinearLayout.LayoutParams layoutParamsRelativeLayoutAutoLogin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                       DensityUtil.dip2px(this, 55));
          layoutParamsRelativeLayoutAutoLogin.leftMargin = DensityUtil.dip2px(this, 10);
          layoutParamsRelativeLayoutAutoLogin.rightMargin = DensityUtil.dip2px(this, 10);
          layoutParamsRelativeLayoutAutoLogin.topMargin = DensityUtil.dip2px(this, 5);
          
          ImageView imageViewAutoLogin = new ImageView(this);
          imageViewAutoLogin.setId(8);
          RelativeLayout.LayoutParams layoutParamsImageViewAutoLogin = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 25), 
                  DensityUtil.dip2px(this, 25));
          layoutParamsImageViewAutoLogin.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          layoutParamsImageViewAutoLogin.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsImageViewAutoLogin.leftMargin = DensityUtil.dip2px(this, 8);
          imageViewAutoLogin.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_autologin")));
          
          TextView textViewAuto = new TextView(this);
          textViewAuto.setTextColor(Color.BLACK);
          RelativeLayout.LayoutParams layoutParamsTextViewAuto = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          layoutParamsTextViewAuto.addRule(RelativeLayout.RIGHT_OF, 8);
          layoutParamsTextViewAuto.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsTextViewAuto.leftMargin = DensityUtil.dip2px(this,5);
          textViewAuto.setText("自动登录游戏");
          
          ImageView imageViewJiantou5 = new ImageView(this);
          // Both toggle icons are placed LEFT_OF id 9 with the same margins, so they overlap
          // exactly and only visibility decides which one shows.
          imageViewJiantou5.setId(9);
          RelativeLayout.LayoutParams layoutParamsImageViewJiantou5 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          layoutParamsImageViewJiantou5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          layoutParamsImageViewJiantou5.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsImageViewJiantou5.rightMargin = DensityUtil.dip2px(this,8);
          imageViewJiantou5.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_jiantou_you")));
          
          imageViewAutoLoginOpen = new ImageView(this);
          RelativeLayout.LayoutParams layoutParamsImageViewAutoLoginOpen = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                          DensityUtil.dip2px(this, 25));
          // Height is 25dp through dip2px, but width follows the drawable, so the open and close
          // images may have different widths.
          layoutParamsImageViewAutoLoginOpen.addRule(RelativeLayout.LEFT_OF, 9);
          layoutParamsImageViewAutoLoginOpen.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsImageViewAutoLoginOpen.rightMargin = DensityUtil.dip2px(this, 5);
          imageViewAutoLoginOpen.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_autologin_open")));
          
          imageViewAutoLoginClose = new ImageView(this);
          RelativeLayout.LayoutParams layoutParamsImageViewAutoLoginClose = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                  DensityUtil.dip2px(this, 25));
          layoutParamsImageViewAutoLoginClose.addRule(RelativeLayout.LEFT_OF, 9);
          layoutParamsImageViewAutoLoginClose.addRule(RelativeLayout.CENTER_VERTICAL);
          layoutParamsImageViewAutoLoginClose.rightMargin = DensityUtil.dip2px(this, 5);
          imageViewAutoLoginClose.setBackgroundDrawable(getApplicationContext()
                  .getResources().getDrawable(ResourceUtil
                          .getDrawableId(this, "icon_paysdk_autologin_close")));
          
          relativeLayoutAutoLogin.addView(imageViewAutoLogin, layoutParamsImageViewAutoLogin);
          relativeLayoutAutoLogin.addView(textViewAuto, layoutParamsTextViewAuto);
          relativeLayoutAutoLogin.addView(imageViewJiantou5, layoutParamsImageViewJiantou5);
          relativeLayoutAutoLogin.addView(imageViewAutoLoginOpen, layoutParamsImageViewAutoLoginOpen);
          relativeLayoutAutoLogin.addView(imageViewAutoLoginClose, layoutParamsImageViewAutoLoginClose);
          linearLayoutRoot.addView(relativeLayoutAutoLogin, layoutParamsRelativeLayoutAutoLogin);
          
          // Reads the stored flag once to set the starting icon. When it reads true, the close
          // icon is shown; otherwise the open icon is shown. Either way, the visible icon offers
          // the opposite of the current setting.
          boolean flag =SharedPreferenceUtil.getInstance(this).getBoolean
         			("auto_login");
          if(flag){
          	
          	imageViewAutoLoginOpen.setVisibility(ImageView.GONE);
          	imageViewAutoLoginClose.setVisibility(ImageView.VISIBLE);
          }else{
          	imageViewAutoLoginOpen.setVisibility(ImageView.VISIBLE);
          	imageViewAutoLoginClose.setVisibility(ImageView.GONE);
          }
         
		// The listeners below rely on the fields assigned while building the rows, so they must
		// stay after the building code.
		btnGoGame.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				          // finish() only schedules the activity to close and does not stop this
				          // method, so the float view's show() still runs on the same click.
				          AccountActivity.this.finish();
				          RennoNixPaySdkManager.getInstance(AccountActivity.this).getFloatView().show();
					}
				});
		
		// Opens ChangePwdActivity on top of this screen. This screen stays in the back stack and
		// keeps its receiver registered.
		relativeLayoutXiugaiMima.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, ChangePwdActivity.class);
		        startActivity(intent);
			}
		});
		
		relativeLayoutZhanghaoSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two checks cover different sources. isAnswer comes from the manager's user
				// object, and state == 1 records a save broadcast received while this screen was
				// open. If either is set, the user gets a toast instead of AccountSaveActivity, so
				// the save screen cannot be opened twice from here.
				if(RennoNixPaySdkManager.getInstance(AccountActivity.this).getUser_dto().isAnswer() || state == 1){
                    Toast.makeText(AccountActivity.this, "你已经设置过了", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(AccountActivity.this, AccountSaveActivity.class);
	                startActivity(intent);
				}
			}
		});
		
		// Opens RechargeActivity with no extras. Whatever it needs, it must get on its own.
		relativeLayoutChongzhiJilu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, RechargeActivity.class);
	            startActivity(intent);
			}
		});
		
		// Turning auto-login on: swap the icons first, then write true under auto_login.
		imageViewAutoLoginOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				imageViewAutoLoginOpen.setVisibility(ImageView.GONE);
				imageViewAutoLoginClose.setVisibility(ImageView.VISIBLE);
				SharedPreferenceUtil.getInstance(AccountActivity.this)
						.putBoolean("auto_login", true);
				// The toast follows the value read back from the store, not the constant just
				// written, so it reports whatever SharedPreferenceUtil returns for auto_login.
				boolean flag = SharedPreferenceUtil.getInstance(
						AccountActivity.this).getBoolean(
						"auto_login");
				if (flag) {
					Toast.makeText(AccountActivity.this, "自动登录开启",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AccountActivity.this, "自动登录关闭",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Mirror of the open handler: show the open icon again, write false, then toast from the
		// value read back.
		imageViewAutoLoginClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				imageViewAutoLoginClose.setVisibility(ImageView.GONE);
				imageViewAutoLoginOpen.setVisibility(ImageView.VISIBLE);
				SharedPreferenceUtil.getInstance(AccountActivity.this)
						.putBoolean("auto_login", false);
				boolean flag = SharedPreferenceUtil.getInstance(
						AccountActivity.this).getBoolean(
						"auto_login");
				// Same read-back rule as the open handler. The message shown is the one matching
				// the stored value.
				if (flag) {
					Toast.makeText(AccountActivity.this, "自动登录开启",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AccountActivity.this, "自动登录关闭",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// Registration comes last in onCreate, so the receiver can only fire after textViewShezhi
		// exists. The action string must match the one the save flow broadcasts, or the label
		// never updates.
		updateUiBrocast = new UpdateUiBrocast();
		IntentFilter intentFilter = new IntentFilter("com.rennonix.saveaccount");
		registerReceiver(updateUiBrocast, intentFilter);
	}
	
	/**
	 * A non-static inner class, so onReceive can reach this activity's textViewShezhi and state.
	 * Receivers registered with registerReceiver(receiver, filter) get their onReceive calls on
	 * the main thread, which makes the direct view update here valid.
	 */
	class UpdateUiBrocast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			textViewShezhi.setText("已设置");
			// Once set, every later tap on the security row shows the already-set toast for the
			// rest of this activity's life, whatever isAnswer reports.
			state = 1;
		}
		
	}

	/**
	 * Pairs with the registerReceiver call in onCreate and unregisters the same instance. Every
	 * AccountActivity that reached the end of onCreate holds one registration that must be
	 * released here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateUiBrocast);
	}
	
	
}

/*
 * Shows a forum page inside a WebView beneath a title bar whose single button closes the screen
 * and brings back the manager's floating view. A thin horizontal bar tracks loading:
 * MyWebViewClient shows it when a page starts and hides it when one finishes, while
 * MyWebChromeClient fills it with the load percentage. Every link is loaded in the same WebView,
 * and script alerts are accepted without a dialog.
 */
package com.rennonix.paysdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.DensityUtil;

public class BBSActivity extends BaseActivity {

	private Button btnGoGame;
	/**
	 * Shared by both client classes, so it must exist before loadUrl triggers their callbacks.
	 */
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayoutRoot = new LinearLayout(this);
		//設置布局为垂直布局
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		//設置背景色为#f2f2f2
		linearLayoutRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
		//設置linerLayout的参数，铺滿
		LinearLayout.LayoutParams layoutParamsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayoutRoot.setLayoutParams(layoutParamsLinearLayout);
		setContentView(linearLayoutRoot);
		
		//標題的相對布局
		RelativeLayout relativeLayoutTitle = new RelativeLayout(this);
		//設置標題的背景
		relativeLayoutTitle.setBackgroundColor(Color.parseColor("#333333"));
		//設置RelativeLayout的参数
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this, 40));
		//把RelativeLayout布局添加到linearLayoutRoot中
		linearLayoutRoot.addView(relativeLayoutTitle,layoutParamsRelativeLayoutTitle);
		//標題內容textView
		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("游戏论坛");
		textViewTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsTextViewTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		//进入游戏按鈕
		btnGoGame = new Button(this);
		btnGoGame.setBackgroundColor(Color.parseColor("#666666"));
		btnGoGame.setText("进入游戏");
		btnGoGame.setTextColor(Color.WHITE);
		btnGoGame.setPadding(15, 0, 15, 0);
		//設置进入游戏按鈕的参数
		RelativeLayout.LayoutParams layoutParamsBtnGoGame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(this, 30));
		layoutParamsBtnGoGame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtnGoGame.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnGoGame.rightMargin = DensityUtil.dip2px(this,5);
		layoutParamsBtnGoGame.topMargin = DensityUtil.dip2px(this,5);
		layoutParamsBtnGoGame.bottomMargin = DensityUtil.dip2px(this, 5);
		//添加二級組件
		relativeLayoutTitle.addView(textViewTitle,layoutParamsTextViewTitle);
		relativeLayoutTitle.addView(btnGoGame,layoutParamsBtnGoGame);
		
		//进入游戏按鈕
		btnGoGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish only schedules the close, so the floating view is still shown by the
				// following lines.
				finish();
				//进入游戏后显示悬浮球
				RennoNixPaySdkManager.getInstance(BBSActivity.this);
				RennoNixPaySdkManager.getFloatView().show();
			}
		});
		
		
		MyWebChromeClient mUIWebChromeClient = new MyWebChromeClient();
		MyWebViewClient mUIWebViewClient = new MyWebViewClient();
		
		// Horizontal style with a maximum of 100 matches the 0 to 100 values from
		// onProgressChanged; the bar is 5 dp tall.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		
		LinearLayout.LayoutParams layoutParamsProgressBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this, 5));
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		
		linearLayoutRoot.addView(progressBar,layoutParamsProgressBar);
		
		WebView  mWebView=new WebView(this);
		
		LinearLayout.LayoutParams layoutParamsWebView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// Added after the progress bar, so the bar sits between the title and the page.
		linearLayoutRoot.addView(mWebView,layoutParamsWebView);
		
		/*
		 * 其中mWebView.setWebViewClient(mUIWebViewClient);表示，跳转连接时，还在当前webview中响应
		 * mWebView.setWebChromeClient(mUIWebChromeClient); //表示，更新progressBar的进度
		 */
		mWebView.setWebViewClient(mUIWebViewClient);
		mWebView.setWebChromeClient(mUIWebChromeClient);
		// Both clients are set before loadUrl so the first page already reports start, progress
		// and finish.
		mWebView.loadUrl("https://www.paysdk.example/bbs/forum.php?mod=forum");
	}

	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// With a maximum of 100, a newProgress of 40 fills 40 percent of the bar.
			progressBar.setProgress(newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming and returning true marks the alert as handled, so no dialog appears and
			// the page's script carries on as if the user had pressed OK.
			result.confirm();
			return true;
		}
	}
	
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each tapped link inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// Hidden after every finished page, so the bar appears only while a load is in
			// progress.
			progressBar.setVisibility(View.GONE);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

}

/*
 * Shows the terms-of-service web page inside the app while hiding the SDK's floating view.
 * onCreate builds a title bar with a close button, a thin horizontal progress bar and a WebView,
 * and then loads the page. MyWebViewClient keeps every link in this WebView and shows the bar
 * while a page loads. MyWebChromeClient feeds load progress into the bar and confirms JavaScript
 * alerts at once.
 */
package com.rennonix.paysdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.paysdk.manager.RennoNixPaySdkManager;
import com.rennonix.paysdk.utils.DensityUtil;

public class TermServiceActivity extends BaseActivity{
	private Button btnGoGame;
	private WebView webView;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//根布局
		LinearLayout linearLayoutRoot = new LinearLayout(this);
		linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
		linearLayoutRoot.setBackgroundColor(Color.parseColor("#f2f2f2"));
		linearLayoutRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(linearLayoutRoot);
		/**
		 * 隐藏浮标
		 */
		RennoNixPaySdkManager.getInstance(this).getFloatView().hide();
		//title
		RelativeLayout relativeLayoutTitle = new RelativeLayout(this);
		relativeLayoutTitle.setBackgroundColor(Color.parseColor("#333333"));
		RelativeLayout.LayoutParams layoutParamsRelativeLayoutTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 40));
		linearLayoutRoot.addView(relativeLayoutTitle,layoutParamsRelativeLayoutTitle);
		
		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("手游吧");
		textViewTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsTextViewTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		
		// Despite its label, pressing it only closes this screen and returns to the previous
		// activity.
		btnGoGame = new Button(this);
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
		
		relativeLayoutTitle.addView(textViewTitle,layoutParamsTextViewTitle);
		relativeLayoutTitle.addView(btnGoGame,layoutParamsBtnGoGame);
		btnGoGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The horizontal style with max 100 matches the 0 to 100 range that onProgressChanged
		// reports, so progress is passed through with no scaling.
		progressBar = new ProgressBar(this, null,android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams layoutParamsProgressBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 5));
		progressBar.setMax(100);
		// Starts hidden; onPageStarted shows it and onPageFinished hides it again.
		progressBar.setVisibility(View.GONE);
		linearLayoutRoot.addView(progressBar,layoutParamsProgressBar);
		
		RelativeLayout relativeLayoutWebView = new RelativeLayout(this);
		relativeLayoutWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		webView = new WebView(this);
		LinearLayout.LayoutParams layoutParamsWebView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		relativeLayoutWebView.addView(webView,layoutParamsWebView);
		linearLayoutRoot.addView(relativeLayoutWebView);
		
		WebSettings webSettings = webView.getSettings();   
		// JavaScript is turned on so the loaded page's scripts run.
		webSettings.setJavaScriptEnabled(true);  
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		
		webView.loadUrl("https://paysdk.example:8080/user/fuwutiaokuan.html");
		
	}
	/**
	 * 加载网页
	 */
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in this view and returning true keeps link navigation inside the app
			// instead of handing it to an outside browser.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	/**
	 *webview 弹出对话框
	 */
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming at once and returning true means no dialog appears and the page's alert
			// call returns immediately.
			result.confirm();
			return true;
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Called repeatedly while a page loads; e.g. at 60 the bar is drawn 60 percent full.
			progressBar.setProgress(newProgress);
		}
		
	}
}

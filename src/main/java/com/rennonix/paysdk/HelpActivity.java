/*
 * Shows a help web page in an embedded WebView below a title bar. The bar's button closes this
 * screen and shows the SDK's floating view through RennoNixPaySdkManager. MyWebViewClient keeps
 * link navigation inside the WebView and shows a thin progress bar while each page loads.
 * MyWebChromeClient feeds the load progress to that bar and confirms JavaScript alerts without
 * displaying them.
 */
package com.rennonix.paysdk;

import android.annotation.SuppressLint;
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

public class HelpActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private Button btnGoGame;

	@SuppressLint("SetJavaScriptEnabled")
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
				DensityUtil.dip2px(this, 40));
		linearLayoutRoot.addView(relativeLayoutTitle,
				layoutParamsRelativeLayoutTitle);

		TextView textViewTitle = new TextView(this);
		textViewTitle.setText("手游吧");
		textViewTitle.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams layoutParamsTextViewTitle = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTextViewTitle.addRule(RelativeLayout.CENTER_IN_PARENT);

		btnGoGame = new Button(this);
		btnGoGame.setBackgroundColor(Color.parseColor("#666666"));
		btnGoGame.setText("进入游戏");
		btnGoGame.setTextColor(Color.WHITE);
		btnGoGame.setPadding(15, 0, 15, 0);
		RelativeLayout.LayoutParams layoutParamsBtnGoGame = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(this, 30));
		layoutParamsBtnGoGame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsBtnGoGame.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParamsBtnGoGame.rightMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnGoGame.topMargin = DensityUtil.dip2px(this, 5);
		layoutParamsBtnGoGame.bottomMargin = DensityUtil.dip2px(this, 5);

		relativeLayoutTitle.addView(textViewTitle, layoutParamsTextViewTitle);
		relativeLayoutTitle.addView(btnGoGame, layoutParamsBtnGoGame);
		btnGoGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish only requests that the activity end, so the calls below still run.
				// getInstance is called first with this activity and its return value is unused;
				// the float view is then fetched statically and shown.
				HelpActivity.this.finish();
				RennoNixPaySdkManager.getInstance(HelpActivity.this);
				RennoNixPaySdkManager.getFloatView().show();
			}
		});

		// The horizontal style gives a determinate bar. With max 100, it matches the 0–100
		// progress values the WebChromeClient reports. It stays hidden until a page starts
		// loading.
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams layoutParamsProgressBar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 5));
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		linearLayoutRoot.addView(progressBar, layoutParamsProgressBar);

		// The WebView is added after the progress bar, so the bar sits between the title bar and
		// the page.
		webView = new WebView(this);
		LinearLayout.LayoutParams layoutParamsWebView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayoutRoot.addView(webView, layoutParamsWebView);

		// JavaScript is enabled so that scripts in the help page run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.loadUrl("https://paysdk.example:8080/charge/help.html");
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url in this same view and returning true keeps navigation inside the
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The bar is hidden when a page finishes and shown again by onPageStarted for each new
			// page.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100, which matches setMax(100) on the bar.
			progressBar.setProgress(newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// confirm() completes the alert at once, and returning true suppresses the default
			// dialog. As a result, alert() calls on the page display nothing.
			result.confirm();
			return true;
		}
	}
}

/*
 * Hosts a ProgressWebView inside a LinearLayout page, with JavaScript enabled, form-data saving
 * on, zoom off and UTF-8 as the default text encoding. loadUrl passes URLs straight to the web
 * view. The page also carries file-chooser request codes, upload callback fields for single and
 * multiple Uri results, and setters that store an activity and a title view.
 */
package com.evravio.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * webview页面
 * 
 */
public class WebViewPage extends LinearLayout {
	
	private Activity activity;
	
	TextView titleTextView;
	public ProgressWebView webView;
	
	
	/**
	 * There are two codes so that a chooser result can be sent to the single-Uri callback or to
	 * the Uri-array callback.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	public WebViewPage(Context context) {
		super(context);
		initUI(context);
	}

	@SuppressWarnings("deprecation")
	protected void initUI(Context context) {
		webView = new ProgressWebView(context);
		webView.requestFocus(View.FOCUS_DOWN); //获取焦点
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the web view any space left along the layout's orientation.
		lp.weight = 1;
		addView(webView, lp);
	}
	
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setTitleTextView(TextView textView) {
		this.titleTextView = textView;
	}
	
}

/*
 * Shows a web page whose URL comes from the "webview_url" extra, inside the fish_webview_page
 * layout with a back button, a title and a close image. onCreate reads the extras, sets up the
 * window and then calls initProgressWebView. That method builds the Tencent X5 based
 * ProgressWebView, exposes a JavaScriptImp as "KKKSDK", configures storage, and loads the URL or
 * an inline offline notice. The WebViewClient hands tel, weixin and alipays links to other apps
 * and chooses which http(s) links the view loads itself. The WebChromeClient trims titles and
 * opens file pickers whose results return through onActivityResult.
 */
package com.evravio.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.api.JavaScriptImp;
import com.evravio.sdk.ui.ProgressWebView;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.ResourceUtil;
import com.evravio.sdk.util.ToastUitl;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebviewPageActivity extends Activity {
    /**
     * Set once in onCreate. If it is empty the activity finishes before any view is built.
     */
    private String url;
    /**
     * Stays null unless the starting intent has an "extend" extra.
     */
    public String extend;
    private TextView titleView;

    /**
     * The request codes that onActivityResult uses to tell the single-Uri picker flow from the
     * Uri-array flow.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * The pending picker callbacks. Each is set when a picker opens and reset to null after it is
     * answered, so a late or repeated result finds null and is ignored.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    protected ValueCallback<Uri> uploadFile;

    /**
     * Stays null when onCreate finishes early on an empty URL, so doFinish, onActivityResult and
     * onDestroy all check it.
     */
    private ProgressWebView progressWebView;

    /**
     * Steps back through the page history while there is any, and only then closes. For example,
     * after following one link, the first press returns to the start page and the second press
     * finishes.
     */
    private void doFinish() {
        if (progressWebView != null) {
            if (progressWebView.canGoBack()) {
                progressWebView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(Context context) {

        // The view is built with this activity, not the context parameter.
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);

        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Registered before any page loads, so scripts on the first page can already reach the
        // "KKKSDK" object.
        progressWebView.addJavascriptInterface(new JavaScriptImp(this),
                "KKKSDK");
        // Looked up by name through ResourceUtil. This works only because onCreate has already
        // called setContentView.
        FrameLayout webContainer = (FrameLayout) findViewById(ResourceUtil
                .getResourceId(this, "id", "fish_webview_container"));
        webContainer.addView(progressWebView);
        WebSettings webSetting = progressWebView.getSettings();

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setSaveFormData(true);
        webSetting.setSavePassword(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);

        // The cache, database and geolocation stores live in app-private directories from getDir,
        // each created on first use.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // getInstance is called only after createInstance has set up the manager for this context.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        if (ApiClient.isNetworkAvailable(this)) {
            progressWebView.loadUrl(this.url);
        } else {
            // Offline, the URL is never requested. An inline HTML network-error notice is shown
            // instead.
            progressWebView.loadData("网络异常,请检查重试",
                    "text/html; charset=UTF-8", null);
        }


        progressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Any certificate error cancels the request, so a page with an invalid certificate
                // does not load.
                handler.cancel();


            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                SdkLogger.logDebug("url = " + url);

                boolean handled = false;
                Uri uri = Uri.parse(url);
                // These three schemes are never loaded in the WebView. They are sent as
                // ACTION_VIEW intents to whatever app handles them.
                if ("tel".equals(uri.getScheme())
                        || "weixin".equals(uri.getScheme())
                        || "alipays".equals(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);

                    // If no app can take the link, only weixin shows an install-WeChat toast and
                    // closes the page. Unhandled tel and alipays links are dropped silently.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);

                    } else {

                        SdkLogger.logDebug("package not exists");
                        if ("weixin".equals(uri.getScheme())) {
                            ToastUitl.ToastMessage(WebviewPageActivity.this, "请安装微信客户端后再使用");
                            finish();
                        }
                    }
                    handled = true;

                } else {

                    // Returning false lets the WebView load the http(s) URL itself. That happens
                    // when there is no history yet, no hit-test result, or an unknown hit type, as
                    // with a redirect on the first page. Other http(s) links are loaded explicitly
                    // and reported as handled. Any remaining scheme is marked handled without
                    // being loaded.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        // let the WebView load the page itself unless this is a link click in history
                        if (!view.canGoBack() || hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return handled;
                        }
                        view.loadUrl(url);
                    }
                    handled = true;
                }


                return handled;
            }

        });

        progressWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

                // Offline, the title is forced to a network-error text. titleView is already set
                // because onCreate assigns it before initProgressWebView runs.
                if (!ApiClient.isNetworkAvailable(view.getContext())) {
                    titleView.setText("网络异常");
                    return;

                } else if (titleView != null) {
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        String content = view.getTitle();
                        // Titles longer than 10 characters are cut. A 15-character title shows its
                        // first 10 characters followed by "...".
                        if (content.length() > 10) {
                            content = content.substring(0, 10) + "...";
                        }
                        // This check runs after trimming, which does not touch "weixin" (6
                        // characters). That title is replaced by the Chinese name of WeChat.
                        if ("weixin".equals(content)) {
                            content = "微信";
                        }
                        titleView.setText(content);
                    }

                }
            }

            // Returning true takes ownership of filePathCallback. It must later receive a value,
            // which onActivityResult delivers.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

        });
    }

    /**
     * Stores the single-Uri callback, then opens a system chooser for any openable content of any
     * MIME type, under request code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        SdkLogger.logDebug("open FileChooser");

        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    /**
     * The same picker for the Uri-array callback, built as an explicit ACTION_CHOOSER intent,
     * under request code 2.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        SdkLogger.logDebug("open FileChooser For Android5");

        mUploadMessageForAndroid5 = uploadMsg;

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");

        startActivityForResult(chooserIntent,
                FILECHOOSER_RESULTCODE_FOR_ANDROID_5);

    }

    /**
     * Delivers a picked file to whichever callback is waiting. A cancel or a missing intent gives
     * null to the single-Uri callback and an empty array to the array callback. Only
     * intent.getData is read, so at most one file is returned. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        SdkLogger.logDebug("webview onActivityResult");
        if (progressWebView != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                SdkLogger.logDebug("onActivityResult FILECHOOSER_RESULTCODE");
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                SdkLogger.logDebug("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");

                if (null == mUploadMessageForAndroid5) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
            }
        }

    }

    /**
     * Back follows the page history through doFinish instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        doFinish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        this.url = getIntent().getStringExtra("webview_url");

        // With no URL, a toast is shown and the activity finishes. No layout is set and
        // progressWebView stays null.
        if (TextUtils.isEmpty(this.url)) {
            ToastUitl.ToastMessage(this, "url为空");
            finish();
        } else {
            if (getIntent().hasExtra("extend")) {
                extend = getIntent().getStringExtra("extend");
            }
            SdkLogger.logDebug(url);
            try {
                // A failure to set hardware acceleration is printed and ignored, and setup
                // continues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Must come before setContentView, since Android rejects window feature requests after
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(ResourceUtil.getResourceId(this,
                    "layout", "fish_webview_page"));
            ((Button) findViewById(ResourceUtil.getResourceId(this, "id",
                    "fish_webview_back"))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFinish();
                }
            });


            // Resolved before initProgressWebView, so the title callbacks can write to it.
            this.titleView = ((TextView) findViewById(ResourceUtil.getResourceId(
                    this, "id", "fish_webview_title")));

            ((ImageView) findViewById(ResourceUtil.getResourceId(this, "id",
                    "fish_close"))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close image finishes at once, ignoring page history, unlike the back
                    // button.
                    finish();
                }
            });

            initProgressWebView(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed only if it was created, which an empty URL prevents.
        if (progressWebView != null) {
            progressWebView.destroy();
        }
    }
}

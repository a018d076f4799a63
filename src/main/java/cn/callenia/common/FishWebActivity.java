/*
 * Shows a web page whose URL comes from the "gm_url" intent extra, inside a layout found by
 * resource name. It exposes MyJavaScript to the page so that a verification result can reach the
 * callback taken from CommonSdkMangerImpl. Back and close buttons, and the system back key, go
 * through doFinish or finish. Image picking for page file inputs uses startActivityForResult, and
 * the pending ValueCallback is kept in a field until onActivityResult delivers the choice once and
 * clears it.
 */
package cn.callenia.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callenia.common.api.FishCallback;
import cn.callenia.common.util.Logger;
import cn.callenia.control.CommonSdkMangerImpl;

public class FishWebActivity extends Activity {
    private WebView gmWebView;
    private String url;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the single-Uri chooser. onActivityResult tells it apart from the value 2
     * used for the Uri-array path.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    TextView titleView;
    /**
     * The page's result callback, read once in onCreate. It may be null, and MyJavaScript checks
     * for that before calling it.
     */
    FishCallback kkkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the view is built so that initGMWebView can hand it to the JavaScript
        // bridge.
        kkkCallback = CommonSdkMangerImpl.getInstance().webCallback;
        Intent intent = getIntent();
        url = intent.getStringExtra("gm_url");
        Logger.d(url);
        // Android requires window features to be requested before setContentView, which is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are resolved by name at runtime, so each named resource must exist
        // in the host app's package. getIdentifier returns 0 when a name is missing.
        setContentView(getResources().getIdentifier("fish_common_webview_page", "layout", getPackageName()));
        Button backButton = (Button) findViewById(getResources().getIdentifier("fish_webview_back", "id", getPackageName()));
        backButton.setOnClickListener(new BackClickListener(this));
        titleView = (TextView) findViewById(getResources().getIdentifier("fish_webview_title", "id", getPackageName()));
        ImageView closeView = (ImageView) findViewById(getResources().getIdentifier("fish_close", "id", getPackageName()));
        closeView.setOnClickListener(new CloseClickListener(this));
        initGMWebView(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
    private void initGMWebView(Context context) {
        gmWebView = (WebView) findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
        gmWebView.setVisibility(View.VISIBLE);
        gmWebView.getSettings().setJavaScriptEnabled(true);
        gmWebView.getSettings().setDomStorageEnabled(true);
        gmWebView.setVerticalScrollBarEnabled(true);
        gmWebView.getSettings().setSupportZoom(true);
        gmWebView.getSettings().setSaveFormData(true);
        gmWebView.getSettings().setSavePassword(true);
        gmWebView.getSettings().setJavaScriptEnabled(true);
        gmWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        gmWebView.getSettings().setDomStorageEnabled(true);
        gmWebView.getSettings().setDatabaseEnabled(true);
        gmWebView.getSettings().setDatabasePath(context.getCacheDir().getAbsolutePath());
        // The strict greater-than check means API 21 itself skips this call, and only API 22 and
        // up get the never-allow setting.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            gmWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        gmWebView.loadUrl(url);
        // Makes MyJavaScript callable from page scripts under the global name KKKINTESDK, for
        // example KKKINTESDK.onVerifyFinished(text).
        gmWebView.addJavascriptInterface(new MyJavaScript(kkkCallback), "KKKINTESDK");
        gmWebView.setWebViewClient(new GmWebViewClient(this));
        gmWebView.setWebChromeClient(new FishWebChromeClient(this));
    }

    /**
     * Keeps the callback so onActivityResult can complete it, then opens a chooser filtered to
     * openable image content under request code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        FishWebActivity.this.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    /**
     * Same flow for the Uri-array callback, using an explicit ACTION_CHOOSER wrapper and request
     * code 2. Only one pending callback of each kind is held, so a second call replaces the first
     * before it is answered.
     */
    final void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * Each pending callback is answered at most once and then nulled. If the user cancels or no
     * intent comes back, the old path receives null while the array path receives an empty array.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Logger.d("webview onActivityResult");
        if (gmWebView == null) {
            return;
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {//5.0以下
            Logger.d("onActivityResult FILECHOOSER_RESULTCODE");
            if (null == mUploadMessage) {
                return;
            }

            Uri result = null;

            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            Logger.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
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

    @Override
    public void onBackPressed() {
        doFinish();
    }

    /**
     * Steps the WebView back one history entry while it can. Only when no earlier page remains
     * does this close the activity.
     */
    final void doFinish() {
        if (gmWebView != null && gmWebView.canGoBack()) {
            gmWebView.goBack();
        } else {
            this.finish();
        }
    }

    /**
     * Reports true when there is an active network that is connected or connecting. It returns
     * false when there is no active network at all.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}

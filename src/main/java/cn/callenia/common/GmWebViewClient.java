/*
 * Intercepts navigations in FishWebActivity's WebView. It hands tel: links to the system, and
 * decides whether http(s) links load natively or through an explicit loadUrl.
 */
package cn.callenia.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callenia.common.util.Logger;

class GmWebViewClient extends WebViewClient {
    final FishWebActivity activity;

    GmWebViewClient(FishWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.d("onPageStarted");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.d("onPageFinished");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        Logger.d("hitTestResult = " + hitTestResult);
        Logger.d("url = " + url);
        // A tel: URL starts an ACTION_VIEW intent, such as a dialer, and the method then returns
        // true so the WebView itself does not try to load it.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            // Returning false lets the WebView load the URL itself. That happens for the first
            // page, since there is no history yet, or when there is no hit-test result.
            if (!view.canGoBack() || hitTestResult == null) {
                Logger.d("!view.canGoBack()");
                return false;
            }
            // Loading is also left to the WebView when the touch target is unknown, has no extra,
            // or its extra contains the gm.sample.example host.
            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE || hitTestResult.getExtra() == null || hitTestResult.getExtra().contains("gm.sample.example")) {
                return false;
            }
            // Other http(s) links are loaded explicitly and reported as handled. Schemes other
            // than tel and http(s) also return true, so nothing loads for them.
            view.loadUrl(url);
        }
        return true;
    }
}

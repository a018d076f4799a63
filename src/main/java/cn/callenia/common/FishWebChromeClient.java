/*
 * Puts the pages of a FishWebActivity's web view into that activity's UI. It hands file-chooser
 * requests to the activity, and it sets the activity's title view from each received page title,
 * shortened to fit, or to a fixed network-error text when the device is offline.
 */
package cn.callenia.common;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.callenia.common.util.Logger;

class FishWebChromeClient extends WebChromeClient {

    /**
     * Owning activity; it supplies the file-chooser handler, the title view and the network check.
     */
    final FishWebActivity activity;

    FishWebChromeClient(FishWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // The activity keeps filePathCallback and is expected to deliver the chosen files through
        // it.
        activity.openFileChooserImplForAndroid5(filePathCallback);
        // Returning true tells the WebView the request is handled, so it waits for
        // filePathCallback.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger.d("webview title:" + view.getTitle());
        // When offline, the error text replaces the page title, whatever the page reported.
        if (!FishWebActivity.isNetworkConnected(view.getContext()))
            activity.titleView.setText("网络异常");
        else if (activity.titleView != null && !TextUtils.isEmpty(view.getTitle())) {
            String titlStr = view.getTitle();
            // Titles over 10 characters keep their first 10 plus "...", so a 15-character title
            // becomes 13 characters.
            if (titlStr.length() > 10)
                titlStr = titlStr.substring(0, 10) + "...";
            activity.titleView.setText(titlStr);
        }
    }

}

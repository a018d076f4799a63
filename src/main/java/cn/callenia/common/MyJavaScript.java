/*
 * Bridge object exposed to page JavaScript. A verification result string sent from the page goes
 * straight to the FishCallback it was built with.
 */
package cn.callenia.common;

import android.webkit.JavascriptInterface;

import cn.callenia.common.api.FishCallback;
import cn.callenia.common.util.Logger;

public class MyJavaScript {
    FishCallback kkkCallback;

    public MyJavaScript(FishCallback kkkCallback) {
        this.kkkCallback = kkkCallback;
    }

    /**
     * Only methods marked JavascriptInterface are callable from pages on API 17 and up. The call
     * arrives on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void onVerifyFinished(String str) {
        Logger.d("onVerifyFinished=" + str);
        if (kkkCallback != null) {
            kkkCallback.onSuccess(str);
        }
    }
}

/*
 * Forwards taps on the web page's back button to FishWebActivity.doFinish, which steps back
 * through WebView history before closing the page.
 */
package cn.callenia.common;

import android.view.View;

/**
 * 点击返回按钮
 */
class BackClickListener implements View.OnClickListener {
    final FishWebActivity activity;

    BackClickListener(FishWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.doFinish();
    }
}

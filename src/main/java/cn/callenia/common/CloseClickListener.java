/*
 * Closes the hosting FishWebActivity on tap, at once, without walking back through the WebView
 * history the way the back button does.
 */
package cn.callenia.common;

import android.view.View;

/**
 * 点击关闭按钮
 */
class CloseClickListener implements View.OnClickListener {
    final FishWebActivity activity;

    CloseClickListener(FishWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Extra channel calls outside CommonInterface: APK update reporting to a Handler, a window-focus
 * notice and a showReLoginBefore hook.
 */
package cn.callenia.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public interface IChannelInterface {
    void updateApk(Context context, boolean isNotCallFrUser, Handler updateCallBack);

    void onWindowFocusChanged();

    void showReLoginBefore(Activity activity);
}

/*
 * Welcome-screen setup that reports its outcome through a FishCallback.
 */
package cn.callenia.common.api;

import android.app.Activity;

public interface IWelcome {
    void initWelcomeActivity(Activity activity, FishCallback callback);
}

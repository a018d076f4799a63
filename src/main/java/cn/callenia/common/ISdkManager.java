/*
 * Declares the single entry surface a game calls: SDK start-up through initCommonSdk, the login,
 * charge, exit, relogin and personal-center views, role data reports carrying ExtendData,
 * forwarding of Activity lifecycle events, application-stage plugin setup, and lookups of channel,
 * version and user identifiers. initCommonSdk is the only method that takes an SdkCallBack, whose
 * methods cover login, init, exit, charge, relogin and real-name results. The VIP, welcome and
 * bind-phone calls instead report through a FishCallback passed with each call. No implementation
 * appears here, so any required call order rests with the implementing class.
 */
package cn.callenia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import cn.callenia.common.api.FishCallback;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.CommonSdkLoginInfo;
import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.entry.InitInfo;

public interface ISdkManager {
    void initCommonSdk(Activity activity, InitInfo info, SdkCallBack callBack);
    void showLoginView(Activity activity, CommonSdkLoginInfo info);
    void showChargeView(Activity activity, ChargeInfo charge);
    /**
     * showExitView and showPersonView answer with a boolean instead of reporting through a
     * callback.
     */
    boolean showExitView(Activity activity);
    void showReLogionView(Activity activity, CommonSdkLoginInfo info);
    boolean showPersonView(Activity activity);
    void controlFlowView(Activity activity, boolean isDisplayed);
    void onDestroy(Activity activity);
    void sendExtendData(Activity activity, ExtendData extend);
    void sendExtendDataRoleCreate(Activity activity, ExtendData extend);
    void sendExtendDataRoleLevelUpdate(Activity activity, ExtendData extend);
    void updateApk(Context context, boolean isNotCallFrUser, Handler updateCallBack);
    void onStop(Activity activity);
    void onWindowFocusChanged();
    /**
     * Unlike ActivityCycle, onActivityResult and onNewIntent here receive no Activity, while
     * onStop, onPause, onResume, onRestart and onStart do.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onPause(Activity activity);
    void onResume(Activity activity);
    void onRestart(Activity activity);
    void onStart(Activity activity);
    void onNewIntent(Intent data);
    void onConfigurationChanged(Configuration newConfig);
    int getPlatformChanleId(Context context);
    String getKKKChanleId(Context context);
    String getCurrentChannelName();
    String getCurrentVersionName();
    String getCurrentCommonSdkVersionName();
    String getCurrentUserId(Activity activity);
    /**
     * Two overloads: one takes only a Context, the other an Application plus its base Context, the
     * same shape as IApplication.initPluginInAppcation.
     */
    void initPluginInAppcation(Context context);
    void initPluginInAppcation(Application app, Context baseContext);
    void initGamesApi(Application app);
    boolean hasExitView(Context context);
    void sysUserId(String userId);
    void postGiftCode(String code);
    void showReLoginBefore(Activity activity);
    void openGmPage(Context context, String gameUrl);
    int getUserAge();
    void getVipGrade(FishCallback callback);
    void initWelcomeActivity(Activity activity, FishCallback callback);
    void checkBindPhone(FishCallback callback);
    void showBindPhoneView(Context context, FishCallback webCallback);
}

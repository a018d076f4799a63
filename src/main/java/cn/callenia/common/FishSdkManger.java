/*
 * Acts as the single entry point a game calls into, and forwards almost every call to one shared
 * ISdkManager held in a static field. That manager is created lazily by getSdkManager, which only
 * the application attach, plugin init and initCommonSdk paths reach. So one of those must run
 * before any other method here, or the forwarding calls hit a null field. Each getSdkManager call
 * also rewrites the static endpoint URLs in ApiUrls, so later network code reads whichever host
 * set was applied last.
 */
package cn.callenia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import cn.callenia.common.api.FishCallback;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.entry.InitInfo;
import cn.callenia.common.util.Logger;
import cn.callenia.control.ApiUrls;

public class FishSdkManger {
    private Activity mActivity;
    private Context mContext;
    /**
     * Static and shared across all FishSdkManger instances. It stays null until getSdkManager
     * runs, and every delegating method below dereferences it directly.
     */
    private static ISdkManager sdkManagerImpl;
    /**
     * Backing field for the lazily created singleton returned by getInstance.
     */
    private static FishSdkManger instance;

    public String getHost() {
        return ApiUrls.initUrl;
    }

    /**
     * Saves the host choice as an int under key "host" in the private "host" preferences file,
     * using a synchronous commit. getSdkManager reads it back with a default of 1, but
     * loadChangeHost only logs it.
     */
    public void setChangeHost(Activity act, int host) {
        SharedPreferences settings = act.getSharedPreferences("host",
                act.MODE_PRIVATE);
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt("host", host);
        settings_editor.commit();
    }

    private void loadChangeHost(int stored_host) {
        Logger.d("loadChangeHost " + stored_host);
        // the stored host is only logged; the online hosts are always used
        switch (3) {
            case 1:
                changeHostDemo();
                break;
            case 2:
                changeHostTest();
                break;
            case 3:
                changeHostOnline();
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites the shared ApiUrls endpoints with the demo host set. Unlike changeHostOnline, it
     * does not assign checkBindPhoneUrl or bindPhoneUrl, so those keep whatever value they held
     * before.
     */
    public void changeHostDemo() {
        ApiUrls.makeOrderUrl = "https://pay.demo.example?ct=pay&ac=make_order";
        ApiUrls.incomeWayUrl = "https://pay.demo.example/?ct=pay&ac=income_way";
        ApiUrls.loginUrl = "https://user.demo.example/?ct=user&ac=login";
        ApiUrls.addRoleUrl = "https://role.demo.example/?ct=role&ac=add";
        ApiUrls.roleLoginUrl = "https://role.demo.example/?ct=role&ac=login";
        ApiUrls.roleLevelUrl = "https://role.demo.example/?ct=role&ac=level";
        ApiUrls.errorLogUrl = "https://log.demo.example/?ct=monitor&ac=error";
        ApiUrls.refreshTokenUrl = "https://sdk.demo.example/?ct=init&ac=refresh_token";
        ApiUrls.initUrl = "https://sdk.demo.example/?ct=init";
        ApiUrls.noticeFileUrl = "https://files.sample.example/yisdk/notice.demo.json";

        ApiUrls.payNotifyUrl = "https://pay.demo.example/?ct=pay&ac=notify";
        ApiUrls.fishNotifyUrl = "https://pay.demo.example/?ct=notify&channel=3k";
        ApiUrls.qq3kNotifyUrl = "https://pay.demo.example/?ct=notify&channel=qq3k";
        ApiUrls.yyb3kNotifyUrl = "https://pay.demo.example/?ct=notify&channel=yyb3k";
        ApiUrls.bdcpsNotifyUrl = "https://pay.demo.example/?channel=bdcps&ac=notify";

    }

    /**
     * Same endpoint rewrite as changeHostDemo, pointing at the test hosts. The two bind-phone URLs
     * are again left unchanged.
     */
    public void changeHostTest() {
        ApiUrls.makeOrderUrl = "https://pay.test.example?ct=pay&ac=make_order";
        ApiUrls.incomeWayUrl = "https://pay.test.example/?ct=pay&ac=income_way";
        ApiUrls.loginUrl = "https://user.test.example/?ct=user&ac=login";
        ApiUrls.addRoleUrl = "https://role.test.example/?ct=role&ac=add";
        ApiUrls.roleLoginUrl = "https://role.test.example/?ct=role&ac=login";
        ApiUrls.roleLevelUrl = "https://role.test.example/?ct=role&ac=level";
        ApiUrls.errorLogUrl = "https://log.test.example/?ct=monitor&ac=error";
        ApiUrls.refreshTokenUrl = "https://sdk.test.example/?ct=init&ac=refresh_token";
        ApiUrls.initUrl = "https://sdk.test.example/?ct=init";
        ApiUrls.noticeFileUrl = "https://files.sample.example/yisdk/notice.test.json";

        ApiUrls.payNotifyUrl = "https://pay.test.example/?ct=pay&ac=notify";
        ApiUrls.fishNotifyUrl = "https://pay.test.example/?ct=notify&channel=3k";
        ApiUrls.qq3kNotifyUrl = "https://pay.test.example/?ct=notify&channel=qq3k";
        ApiUrls.yyb3kNotifyUrl = "https://pay.test.example/?ct=notify&channel=yyb3k";
        ApiUrls.bdcpsNotifyUrl = "https://pay.test.example/?channel=bdcps&ac=notify";

    }

    /**
     * Rewrites the ApiUrls endpoints to the online hosts. This is the only variant that also sets
     * checkBindPhoneUrl and bindPhoneUrl.
     */
    public void changeHostOnline() {
        ApiUrls.makeOrderUrl = "https://pay.online.example/?ct=pay&ac=make_order";
        ApiUrls.incomeWayUrl = "https://pay.online.example/?ct=pay&ac=income_way";
        ApiUrls.loginUrl = "https://user.online.example/?ct=user&ac=login";
        ApiUrls.addRoleUrl = "https://role.online.example/?ct=role&ac=add";
        ApiUrls.roleLoginUrl = "https://role.online.example/?ct=role&ac=login";
        ApiUrls.roleLevelUrl = "https://role.online.example/?ct=role&ac=level";
        ApiUrls.errorLogUrl = "https://log.online.example/?ct=monitor&ac=error";
        ApiUrls.refreshTokenUrl = "https://sdk.online.example/?ct=init&ac=refresh_token";
        ApiUrls.initUrl = "https://sdk.online.example/?ct=init";
        ApiUrls.noticeFileUrl = "http://files.online.example/yisdk/notice.json";
        ApiUrls.checkBindPhoneUrl = "https://user.online.example/?ct=user&ac=check_bind_phone";
        ApiUrls.bindPhoneUrl = "https://user.online.example/?ct=user&ac=bind_phone";

        ApiUrls.payNotifyUrl = "https://pay.online.example/?ct=pay&ac=notify";
        ApiUrls.fishNotifyUrl = "https://pay.online.example/?ct=notify&channel=fish";
        ApiUrls.qq3kNotifyUrl = "https://pay.online.example/?ct=notify&channel=qq3k";
        ApiUrls.yyb3kNotifyUrl = "https://pay.online.example/?ct=notify&channel=yyb3k";
        ApiUrls.bdcpsNotifyUrl = "https://pay.online.example/?channel=bdcps&ac=notify";
    }

    /**
     * Reapplies the host URLs on every call, not just the first, then creates the manager once
     * through SdkManagerProvider and reuses it. If the provider returns null, later calls try to
     * obtain it again.
     */
    private ISdkManager getSdkManager(Context context) {
        SharedPreferences settings = context.getSharedPreferences("host",
                context.MODE_PRIVATE);
        int stored_host = settings.getInt("host", 1);
        loadChangeHost(stored_host);
        if (sdkManagerImpl == null) {
            sdkManagerImpl = SdkManagerProvider.getSdkManager(context);
        }
        return sdkManagerImpl;
    }

    /**
     * Does not go through getSdkManager, so it depends on applicationAttachBaseContext having
     * already filled sdkManagerImpl. Android calls attachBaseContext before Application.onCreate,
     * which gives that order when both hooks are wired in.
     */
    public void applicationOnCreate(Application application) {
        sdkManagerImpl.initGamesApi(application);
    }

    public void applicationAttachBaseContext(Context application) {
        getSdkManager(application).initPluginInAppcation(application);
    }

    public void initPluginInAppcation(Application application, Context context) {
        getSdkManager(context).initPluginInAppcation(application, context);
    }

    /**
     * Like the two plugin-init methods, this goes through getSdkManager, so it also reapplies the
     * host URLs and can be the call that first creates the manager.
     */
    public void initCommonSdk(final Activity activity, final InitInfo initInfo, final SdkCallBack initCallback) {
        getSdkManager(activity).initCommonSdk(activity, initInfo, initCallback);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances. Note that the
     * ISdkManager it fronts is static anyway.
     */
    public synchronized static FishSdkManger getInstance() {
        if (instance == null) {
            instance = new FishSdkManger();
        }
        return instance;
    }

    /**
     * Logs both version names and then opens the login view with a null second argument. Neither
     * this method nor reLogin lets the caller supply that argument.
     */
    public void login(Activity activity) {
        Log.i("commonsdk", "当前融合版本" + sdkManagerImpl.getCurrentCommonSdkVersionName());
        Log.i("commonsdk", "当前sdk版本" + sdkManagerImpl.getCurrentVersionName());
        sdkManagerImpl.showLoginView(activity, null);
    }

    public void charge(Activity activity, ChargeInfo chargeInfo) {
        sdkManagerImpl.showChargeView(activity, chargeInfo);
    }

    public boolean exitView(Activity activity) {
        return sdkManagerImpl.showExitView(activity);
    }

    public void reLogin(Activity activity) {
        sdkManagerImpl.showReLogionView(activity, null);
    }

    public void controlFlowButton(Activity act, boolean isDisplay) {
        sdkManagerImpl.controlFlowView(act, isDisplay);
    }

    public void onDestroy(Activity act) {
        sdkManagerImpl.onDestroy(act);
    }

    public void roleEnter(Activity act, ExtendData data) {
        sdkManagerImpl.sendExtendData(act, data);
    }

    public void roleCreate(Activity act, ExtendData data) {
        sdkManagerImpl.sendExtendDataRoleCreate(act, data);
    }

    public void roleLevelUpdate(Activity act, ExtendData data) {
        sdkManagerImpl.sendExtendDataRoleLevelUpdate(act, data);
    }

    public void updateApk(Context mContext, boolean hasInitSdk, Handler handler) {
        sdkManagerImpl.updateApk(mContext, hasInitSdk, handler);
    }

    /**
     * Does nothing beyond logging, and always returns false whatever the activity is.
     */
    public boolean logOut(Activity activity) {
        Log.i("commonsdk", "logOut 接口已废弃");
        return false;
    }

    public void onStop(Activity act) {
        sdkManagerImpl.onStop(act);
    }

    public void onWindowFocusChanged() {
        sdkManagerImpl.onWindowFocusChanged();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        sdkManagerImpl.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Private, so it is reachable only from inside this class. The same holds for onResume.
     */
    private void onPause(Activity activity) {
        sdkManagerImpl.onPause(activity);
    }

    private void onResume(Activity activity) {
        sdkManagerImpl.onResume(activity);
    }

    public void onRestart(Activity act) {
        sdkManagerImpl.onRestart(act);
    }

    public void onStart(Activity act) {
        sdkManagerImpl.onStart(act);
    }

    public void onNewIntent(Intent intent) {
        sdkManagerImpl.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdkManagerImpl.onConfigurationChanged(newConfig);
    }

    /**
     * This and the getters that follow return values straight from the manager, with no caching or
     * null handling here.
     */
    public int getPlatformChannel(Context context) {
        return sdkManagerImpl.getPlatformChanleId(context);
    }

    public String getFishChannelId(final Context context) {
        return sdkManagerImpl.getKKKChanleId(context);
    }

    public String getCurrentChannelName() {
        return sdkManagerImpl.getCurrentChannelName();
    }

    public String getCurrentVersionName() {
        return sdkManagerImpl.getCurrentVersionName();
    }

    public String getCurrentCommonSdkVersionName() {
        return sdkManagerImpl.getCurrentCommonSdkVersionName();
    }

    public String getCurrentUserId(Activity activity) {
        return sdkManagerImpl.getCurrentUserId(activity);
    }

    public boolean hasExitView(Context activity) {
        return sdkManagerImpl.hasExitView(activity);
    }

    public void setUserId(String userId) {
        sdkManagerImpl.sysUserId(userId);
    }

    public void postGiftCode(String code) {
        sdkManagerImpl.postGiftCode(code);
    }

    public void openGM(Context context, String gm) {
        sdkManagerImpl.openGmPage(context, gm);
    }

    public int getUserAge() {
        return sdkManagerImpl.getUserAge();
    }

    public void getVipGrade(FishCallback callback) {
        sdkManagerImpl.getVipGrade(callback);
    }

    public void checkPhone(FishCallback callback) {
        sdkManagerImpl.checkBindPhone(callback);
    }

    public void showPhoneView(Context context, FishCallback callback) {
        sdkManagerImpl.showBindPhoneView(context, callback);
    }

    public boolean showPersonView(Activity activity) {
        return sdkManagerImpl.showPersonView(activity);
    }
}

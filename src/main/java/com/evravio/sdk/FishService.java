/*
 * Holds SDK state that the whole process shares in static fields: the init config, the restored
 * session, status flags and callbacks. It also runs the service's timed jobs. The init config
 * comes either from a network call, which parses and stores a good response, or synchronously from
 * that stored copy. On success, both paths download the menu icons, show the init notice and
 * restore the user session through autoLoadUser. The service starts a red-dot poll when it is
 * created. A logger timer starts only through startLoggerTask, and onDestroy cancels both timers.
 */
package com.evravio.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.evravio.sdk.api.ApiCallback;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.api.CommonFishCallBack;
import com.evravio.sdk.api.InitCallBack;
import com.evravio.sdk.api.LoginCallBack;
import com.evravio.sdk.api.RedDotCallback;
import com.evravio.sdk.store.SessionStore;
import com.evravio.sdk.download.DownloadTask;
import com.evravio.sdk.entry.InitConfig;
import com.evravio.sdk.entry.InitNotice;
import com.evravio.sdk.entry.RoleData;
import com.evravio.sdk.entry.Session;
import com.evravio.sdk.entry.UserInfo;
import com.evravio.sdk.ui.TipsDialog;
import com.evravio.sdk.ui.floatview.FloatBallController;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.FishStorage;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.ToastUitl;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/** SDK 后台服务：初始化数据、用户会话加载及定时任务 */
public class FishService extends Service {

    public static RoleData roleData = null;
    /**
     * Written by both getInitData methods, even with a failed parse, so it may hold null or a
     * config whose getCode() is not 0; both methods treat code 0 as success.
     */
    public static InitConfig initResult = null;
    public static LoginCallBack loginCallBack = null;
    public static CommonFishCallBack commonCallBack = null;
    /**
     * Each timer is created by its start method while null; the stop methods cancel and drop it,
     * so a later start call schedules it again.
     */
    private static Timer loggerTimer, redDotTimer;
    /**
     * Only ever set to true in this class, right after a config with code 0 is parsed; nothing
     * here resets it.
     */
    public static boolean isInit = false;
    public static boolean isLogin = false;
    /**
     * Filled by autoLoadUser while null. The red-dot poll only contacts the server while this is
     * non-null.
     */
    public static Session mSession = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    @Override
    public void onDestroy() {
        // With false, the service leaves the foreground state but keeps any notification it
        // posted.
        stopForeground(false);
        SdkLogger.logDebug("FishService onDestroy");
        // Cancelling both timers also clears their static references. Without this, the daemon
        // timers would keep firing after the service is gone, and a later start call would be a
        // no-op.
        stopRedDotTask();
        stopLoggerTask();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the red-dot poll with no initial delay.
        startRedDotTask(this);
    }

    /**
     * Acts only while no session is held. It prefers the session saved in SessionStore and adds
     * the phone-registration flag from that user's stored info. If no session was saved, it builds
     * one from the last stored user info and saves it. When neither source exists, mSession stays
     * null.
     */
    public static void autoLoadUser(Context context) {


        SessionStore sessionStore = SessionStore.getInstance(context);
        if (mSession == null) {
            mSession = sessionStore.load();
            if (mSession != null) {
                UserInfo userInfo = FishStorage.readUserInfoFor(context, mSession.userName);
                // Only ever raises the flag; a session already marked as phone-registered is never
                // cleared here.
                if (userInfo != null && userInfo.isPhoneReg()) {
                    mSession.isPhoneReg = true;
                }
            } else {
                UserInfo userInfo = FishStorage.readUserInfo(context);
                if (userInfo != null) {
                    mSession = new Session();
                    mSession.userName = userInfo.getUserName();
                    mSession.password = userInfo.getPassword();
                    mSession.isPhoneReg = userInfo.isPhoneReg();
                    mSession.mobile = userInfo.getMobile();
                    // Persisting the rebuilt session lets the next load find it directly in
                    // SessionStore.
                    sessionStore.save(mSession);
                }
            }
        } else {
            // Reached when a session is already held; nothing is reloaded.
            SdkLogger.logDebug("init no user");
        }
    }

    /** 下载浮窗菜单图片资源 */
    protected static void downloadFloatImages(Context context) {
        if (initResult != null && initResult.getMenuItems() != null) {
            for (int i = 1; i <= initResult.getMenuItems().size(); i++) {
                String uIcon = initResult.getMenuItems().get(i - 1).getIcon();
                String uIcon2 = initResult.getMenuItems().get(i - 1).getIcon2();
                File targetIconFile = FishStorage.cacheFile(i, uIcon);
                if (targetIconFile != null && !targetIconFile.exists()) {
                    new DownloadTask(context, uIcon, targetIconFile, 0).start();
                }
                File targetIcon2File = FishStorage.cacheFile(i, uIcon2);
                if (targetIcon2File != null && !targetIcon2File.exists()) {
                    new DownloadTask(context, uIcon2, targetIcon2File, 0).start();
                }
            }
        }

        if (initResult.getMenuAd() != null) {
            String adIconUrl = initResult.getMenuAd().getImage();
            File adIconFile = FishStorage.cacheFile(0, adIconUrl);
            if (adIconFile != null && !adIconFile.exists()) {
                new DownloadTask(context, adIconUrl, adIconFile, 0).start();
            }
        }
    }

    /**
     * 同步获取初始化数据,获取失败返回null.
     */
    public synchronized static InitConfig getInitData(Activity activity) {
        // Once a good config is held it is returned as is; a failed one (a network init that
        // answered an error) is replaced by the stored config, if there is one.
        if (initResult == null || initResult.getCode() != 0) {
            // Falls back to the copy saved by the network init. A failed parse still overwrites
            // initResult, which keeps the check above true, so the next call tries the stored data
            // again.
            initResult = InitConfig.parse(FishStorage.readInitData(activity));
            if (initResult != null && initResult.getCode() == 0) {
                // Same follow-up steps and order as the network success path, except that nothing
                // is saved.
                isInit = true;
                downloadFloatImages(activity);
                showInitNotice(activity, initResult.getInitNotice());
                autoLoadUser(activity);
            } else {
                return null;
            }
        }
        return initResult;
    }


    /**
     * 初始化配置数据.设置给initResult
     */
    protected static void getInitData(final boolean doOnUi, final Activity activity, final String fromId, final String gameId,
                                      final InitCallBack callback) {
        // Asks the server for the config for fromId and gameId. On code 0 it sets isInit, reports
        // success only when doOnUi is set, then downloads the icons, shows the notice, restores
        // the session and saves the raw response. On failure with doOnUi set, it shows a toast
        // with the server message, or a network text when parsing gave null, and reports code 1.
        ApiClient.getInstance(activity).initSdk(fromId, gameId, new ApiCallback() {
            @Override
            public void onResult(String result) {
                initResult = InitConfig.parse(result);
                if (initResult != null && initResult.getCode() == 0) {
                    isInit = true;
                    if (doOnUi) {
                        callback.callback(0, "初始化成功");
                    }
                    downloadFloatImages(activity);
                    showInitNotice(activity, initResult.getInitNotice());
                    autoLoadUser(activity);
                    // Only successful responses are stored, so getInitData(Activity) reads the
                    // last good config.
                    FishStorage.saveInitData(activity, result);
                } else {
                    if (doOnUi) {
                        ToastUitl.ToastMessage(activity, initResult == null ? "网络异常, 初始化失败" : "初始化失败, " + initResult.getMessage());
                        callback.callback(1, "初始化失败");
                    }
                }
            }
        });
        // When doOnUi is false, success is reported at once, before the server answers, and the
        // result handler never calls back afterwards.
        if (!doOnUi) {
            callback.callback(0, "初始化成功");
        }
    }

    /**
     * An instance method, but it clears the shared static timer.
     */
    public void stopLoggerTask() {
        if (loggerTimer != null) {
            loggerTimer.cancel();
            loggerTimer = null;
        }
    }

    public void stopRedDotTask() {
        if (redDotTimer != null) {
            redDotTimer.cancel();
            redDotTimer = null;
        }
    }

    /**
     * Does nothing without a session. The float ball is told only when at least one flag is true;
     * when both are false it is left unchanged.
     */
    public static void redDotUpdate(Context context) {
        if (mSession != null) {
            ApiClient.getInstance(context).checkRedDot(context, new RedDotCallback() {
                @Override
                public void onUpdate(boolean hasSimpleRedDot, boolean hasFullRedDot) {
                    if (!hasSimpleRedDot && !hasFullRedDot) {
                        SdkLogger.logDebug("红点无需更新");
                    } else {
                        SdkLogger.logDebug("检测到红点需要更新");
                        FloatBallController.getInstance().displayRedDot(hasSimpleRedDot, hasFullRedDot);
                    }
                }
            });
        }
    }


    /**
     * Logs the display with first argument 0, then picks the portrait or landscape image by the
     * current orientation. With an image it shows the ad dialog. Otherwise it shows a text dialog
     * whose button label depends on whether a URL is set.
     */
    private static void showInitNotice(final Activity activity, final InitNotice data) {
        if (data != null) {
            ApiClient.getInstance(activity).sendNoticeLog(0, data.getId(), 0);
            String imgUrl = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? data
                    .getImage() : data.getImageLand();
            if (!TextUtils.isEmpty(imgUrl)) {
                DialogHelper.showNoticeAdDialog(activity, imgUrl, data.getUrl(), data.getTitle());
            } else {
                // Without a URL the confirm button only closes the dialog; no click is logged and
                // nothing opens.
                final boolean showDetail = !TextUtils.isEmpty(data.getUrl());
                DialogHelper.showTipsOnlyNoCancel(activity, data.getTitle(), data.getContent(), showDetail ? "查看详情" : "好的, 我知道了")
                        .setOnConfirmListener(new TipsDialog.TipsActionListener() {
                            @Override
                            public void onConfirm() {
                                if (showDetail) {
                                    ApiClient.getInstance(activity).sendNoticeLog(1, data.getId(), 0);
                                    // A url type of "1" opens the URL in an outside app through
                                    // ACTION_VIEW. Any other value opens it in WebviewPageActivity
                                    // with flag 1.
                                    if ("1".equals(data.getUrlType())) {
                                        Uri uri = Uri.parse(data.getUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        activity.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(activity, WebviewPageActivity.class);
                                        intent.putExtra("webview_url", data.getUrl());
                                        intent.putExtra("flag", 1);
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Only one red-dot timer exists while the field is non-null, so repeated calls are no-ops. The
     * first run is immediate, then it repeats every 10 × 60 × 1000 = 600000 ms.
     */
    public static void startRedDotTask(Context context) {
        if (redDotTimer == null) {
            TimerTask redDotTask = new RedDotTask(context);
            // A daemon timer does not keep the process's VM alive. Its tasks run on the timer's
            // own background thread, not on the UI thread.
            redDotTimer = new Timer(true);
            redDotTimer.schedule(redDotTask, 0, 10 * 60 * 1000);
        }
    }

    public static void startLoggerTask(Context mContext) {
        // Same single-timer rule as the red-dot task, with a period of 3 × 60 × 1000 = 180000 ms.
        if (loggerTimer == null) {
            TimerTask logtask = new LoggerTask(mContext);
            loggerTimer = new Timer(true);
            loggerTimer.schedule(logtask, 0, 3 * 60 * 1000);
        }
    }

    /**
     * Each period sends three logs in a row: float view, registration step and menu.
     */
    private static class LoggerTask extends TimerTask {

        private Context context;

        public LoggerTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            ApiClient.getInstance(context).sendFloatViewLog();
            ApiClient.getInstance(context).sendRegStepLog();
            ApiClient.getInstance(context).sendMenuLog();
        }
    }

    /**
     * Each period runs redDotUpdate with the context given when the timer was started.
     */
    private static class RedDotTask extends TimerTask {
        private Context context;

        public RedDotTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            redDotUpdate(context);
        }
    }

}

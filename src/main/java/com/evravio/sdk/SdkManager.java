/*
 * Serves as the game-facing entry point of the SDK. init stores the activity and the two ids,
 * shows a current maintenance notice, and on a background thread starts FishService and loads init
 * data. login first makes sure init data exists, then opens LoginActivity. Login state, session,
 * callbacks and role data are kept in static fields of FishService. login, logout, switchAccount
 * and the float-ball methods all read or write those fields. The login path that still has to
 * fetch init data reads the activity and ids that only init sets, so init has to run first.
 */
package com.evravio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.evravio.sdk.api.AnimationCallBack;
import com.evravio.sdk.api.ApiCallback;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.api.CommonFishCallBack;
import com.evravio.sdk.api.ExitCallBack;
import com.evravio.sdk.api.InitCallBack;
import com.evravio.sdk.api.LoginCallBack;
import com.evravio.sdk.entry.FishInitInfo;
import com.evravio.sdk.entry.FishPayInfo;
import com.evravio.sdk.entry.RoleData;
import com.evravio.sdk.entry.TimedNotice;
import com.evravio.sdk.ui.TipsDialog;
import com.evravio.sdk.ui.floatview.FloatBallController;
import com.evravio.sdk.util.AppUtils;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.SdkLogger;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.utils.TbsLogClient;

public class SdkManager {

    /**
     * Set only by init. The background init calls in both init and login read these through
     * SdkManager.this, so before init they are null.
     */
    private Activity activity;
    private String fromId;
    private String gameId;
    /**
     * Only init changes this, and it can only turn it true. No method in this class resets it to
     * false.
     */
    private boolean landscape = false;

    /**
     * Shows the dialog only when three things hold: the response parses to a non-null notice,
     * AppUtils.isWithinPeriod reports the current time inside its start and end, and the content
     * is non-empty. In every other case the method does nothing.
     */
    private void showNotice(final Activity activity) {
        ApiClient.getInstance(activity).fetchDownTimeNotice(new ApiCallback() {
            @Override
            public void onResult(String result) {
                TimedNotice dto = TimedNotice.parse(result);
                if (dto != null) {
                    boolean inTime = AppUtils.isWithinPeriod(dto.getStartTime(), dto.getEndTime());
                    if (inTime) {
                        if (!TextUtils.isEmpty(dto.getContent())) {
                            DialogHelper.showTipsOnlyNoCancel(activity, "系统维护公告", dto.getContent(), "好的, 我知道了");
                        }
                    }
                }
            }
        });
    }

    /**
     * Every successful login path ends here. The callback goes into a static FishService field
     * rather than into the intent, and isLogin is cleared before LoginActivity is launched.
     */
    private void openLogin(Activity activity, LoginCallBack loginCallBack) {
        FloatBallController.getInstance().start(activity);
        FishService.startLoggerTask(activity);
        FishService.isLogin = false;
        FishService.loginCallBack = loginCallBack;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatView(Activity activity) {
        FloatBallController.getInstance().disappear();
    }

    public void showAnimation(Activity activity, AnimationCallBack callBack) {

    }

    /**
     * 退出游戏
     */
    public void exitGame(final Activity activity, final ExitCallBack callBack) {
        // DialogHelper shows the dialog before the listeners are attached. Confirm reports code 0
        // with "退出游戏", and close reports code 2 with "继续游戏".
        final TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                callBack.onFinish("退出游戏", 0);
            }
        });
        dialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                callBack.onFinish("继续游戏", 2);
            }
        });

    }

    /**
     * 游戏登录
     */
    public void login(final Activity activity, final LoginCallBack loginCallBack) {

        // If FishService.isInit is true, or init data can already be read, login opens at once.
        // Only when neither holds does it show a progress dialog and fetch init data first.
        if (!FishService.isInit) {
            if (FishService.getInitData(activity) == null) {

                final Dialog progressDialog = DialogHelper.showProgress(activity, "正在初始化...", false);
                // The fetch runs on a new background-priority HandlerThread, which keeps the
                // network work off the caller's thread.
                HandlerThread handlerThread = new HandlerThread("fishsdk", Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes true as the first argument, where init passes false. Code 0
                        // continues into openLogin; any other code dismisses the dialog and
                        // reports code 1 with null values to the login callback.
                        FishService.getInitData(true, SdkManager.this.activity, SdkManager.this.fromId, SdkManager.this.gameId, new InitCallBack() {
                            @Override
                            public void callback(int code, String message) {
                                progressDialog.dismiss();
                                if (code == 0) {
                                    openLogin(activity, loginCallBack);
                                } else {
                                    loginCallBack.callback(1, null, null, null, "初始化异常, 无法登陆");
                                }
                            }
                        });
                    }
                });
            } else {
                openLogin(activity, loginCallBack);
            }
        } else {
            openLogin(activity, loginCallBack);
        }
    }

    /**
     * 初始化方法
     */
    public void init(Activity activity, FishInitInfo info, final InitCallBack callBack) {
        // The fields must be assigned before the Runnable below is posted, because the Runnable
        // reads them through SdkManager.this.
        this.activity = activity;
        this.fromId = info.getFromId();
        this.gameId = info.getGameId();
        if (info.isLandS()) {
            this.landscape = true;
        }
        SdkLogger.logDebug("fromid: " + fromId + "gameID: " + gameId);
        // The notice request runs alongside the initialization posted below. Neither one waits for
        // the other.
        showNotice(activity);
        HandlerThread handlerThread = new HandlerThread("fishsdk", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Starts FishService from the background thread, then forwards the caller's
                // InitCallBack straight to getInitData, so the caller receives its code and
                // message.
                Intent intent = new Intent(SdkManager.this.activity, FishService.class);
                SdkManager.this.activity.startService(intent);

                FishService.getInitData(false, SdkManager.this.activity, SdkManager.this.fromId, SdkManager.this.gameId, callBack);
            }
        });
    }

    /**
     * 充值
     */
    public void pay(Activity activity, FishPayInfo info) {
        // ApiClient builds the H5 payment URL from info, and WebviewPageActivity receives it under
        // the "webview_url" extra.
        Intent intent = new Intent(activity, WebviewPageActivity.class);
        String url = ApiClient.getInstance(activity).buildH5PayUrl(info);
        intent.putExtra("webview_url", url);
        activity.startActivity(intent);
    }

    /**
     * A null roleData is only logged, so the role stored earlier in FishService stays in place.
     */
    public void reportRoleLogin(Activity activity, RoleData roleData) {
        SdkLogger.logDebug("****角色登录统计**");
        SdkLogger.logDebug(String.valueOf(roleData));
        if (roleData != null) {
            FishService.roleData = roleData;
        }
    }

    /**
     * Showing goes through showFloatView with a null createTime, so the ball still appears only
     * for a logged-in user with a session.
     */
    public void setFloatVisible(Activity activity, boolean isVisible) {
        if (isVisible) {
            showFloatView(activity, null);
        } else {
            hideFloatView(activity);
        }
    }

    /**
     * 展示浮标
     */
    public void showFloatView(final Activity activity, int[] createTime) {
        // Both conditions must hold. After logout or switchAccount the session is null, so this
        // call does nothing.
        if (FishService.isLogin && FishService.mSession != null) {
            FloatBallController.getInstance().displayFull(activity);
        }
    }

    /**
     * Clears the login flag and the session before stopping the service, then destroys the float
     * ball. After this, showFloatView stays inert until a new login.
     */
    public void logout(Context context) {
        FishService.isLogin = false;
        FishService.mSession = null;
        context.stopService(new Intent(context, FishService.class));//登出需要关闭service
        FloatBallController.getInstance().destroy();
    }

    /**
     * A null argument is ignored, so the callback registered earlier stays active.
     */
    public void setCommonCallBack(CommonFishCallBack commonCallBack) {
        if (commonCallBack != null) {
            FishService.commonCallBack = commonCallBack;
        }
    }

    public void setDebug(boolean isDebug){
        if(isDebug){
            SdkLogger.enabled = true;
        }else {
            SdkLogger.enabled = false;
        }
    }

    public void doNothing(int[] code){

    }

    /**
     * Unlike openLogin, this does not start the float ball or the logger task. It hides the ball,
     * clears the session, reloads the saved user, and opens LoginActivity with extra "type" set to
     * 1.
     */
    public void switchAccount(Activity activity, LoginCallBack loginCallBack) {
        setFloatVisible(activity, false);
        FishService.isLogin = false;
        FishService.mSession = null;
        FishService.autoLoadUser(activity);
        FishService.loginCallBack = loginCallBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * Stores roleData in the same FishService field as reportRoleLogin, so whichever of the two
     * ran last wins. A null value leaves the field unchanged.
     */
    public void reportRoleCreate(Activity activity, RoleData roleData) {
        SdkLogger.logDebug("****角色创建统计**");
        SdkLogger.logDebug(String.valueOf(roleData));
        if (roleData != null) {
            FishService.roleData = roleData;
        }
    }

    /**
     * The X5 listeners and callback only log progress. Exceptions thrown while writing the TBS log
     * to disk are swallowed, and so is any exception during setup, so a failed X5 init never
     * reaches the caller.
     */
    public void initX5(Context context) {
        try {
            QbSdk.setTbsLogClient(new TbsLogClient(context) {
                @Override
                public void writeLogToDisk() {
                    try {
                        super.writeLogToDisk();
                    } catch (Exception e) {
                    }
                }
            });
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    SdkLogger.logDebug("X5 InitFinished");
                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    SdkLogger.logDebug("X5 " + "onViewInitFinished is " + isX5Core);
                }
            };
            QbSdk.setTbsListener(new TbsListener() {

                // 下载进度监听
                @Override
                public void onDownloadProgress(int progress) {
                    SdkLogger.logDebug("X5 onDownloadProgress:" + progress);
                }

                @Override
                public void onInstallFinish(int resultCode) {
                    SdkLogger.logDebugTagged("app", "onInstallFinish is " + resultCode);
                }

                @Override
                public void onDownloadFinish(int resultCode) {
                    SdkLogger.logDebug("X5 " + "onDownloadFinish is " + resultCode);
                }
            });

            QbSdk.initX5Environment(context, cb);

        } catch (Exception e) {
            //ignore..
        }
    }

}

/*
 * Maps the common SDK interfaces onto the SdkCenterManger singleton for the "fish" channel. init
 * must run first: it stores the activity and both callbacks, builds the init data, starts the SDK
 * and registers a broadcast receiver. The small adapter classes then turn SDK results back into
 * calls on sdkCallBack or implCallback. Login success stores uid here, and both charge and the
 * role-login upload depend on it. DoRelease undoes init by unregistering the receiver and
 * releasing the SDK.
 */
package cn.callenia.common.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.callenia.common.api.CommonInterface;
import cn.callenia.common.api.IApplication;
import cn.callenia.common.api.IRoleDataAnaly;
import cn.callenia.common.api.ImplCallback;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.entry.CommonSdkLoginInfo;
import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.entry.InitInfo;
import cn.callenia.common.entry.ResultInfo;
import cn.callenia.common.util.Logger;
import cn.callenia.common.util.PhoneInfoUtil;
import cn.callenia.control.ApiUrls;
import cn.callenia.control.entry.CommonsdkState;

import com.evravio.sdk.SdkCenterManger;
import com.evravio.sdk.api.LoginCallBack;
import com.evravio.sdk.entry.FishInitInfo;
import com.evravio.sdk.entry.FishPayInfo;
import com.evravio.sdk.entry.RoleData;

/**
 * 渠道 SDK 适配器
 */
public class FishSdkAdapter implements
        CommonInterface, IApplication, IRoleDataAnaly {

    /**
     * Receives login results; set in init and used by LoginCallbackAdapter.
     */
    protected ImplCallback implCallback;
    /**
     * Receives init, exit, real-name and relogin results; set in init.
     */
    protected SdkCallBack sdkCallBack;
    /**
     * Most recent activity passed to a public method; LoginCallbackAdapter reads it to look up the
     * game id.
     */
    protected Activity activity;
    /**
     * Empty until a login succeeds; while empty, submitExtendData does nothing.
     */
    public String uid = "";
    private LoginCallBack loginCallBack;

    private SdkCenterManger sdkCenter;

    /**
     * One login callback is built here and shared by login and reLogin.
     */
    public FishSdkAdapter() {
        loginCallBack = new LoginCallbackAdapter(this);
    }

    @Override
    public void init(Activity activity, InitInfo info, SdkCallBack sdkCallBack,
                     ImplCallback implCallback) {

        this.activity = activity;
        this.sdkCallBack = sdkCallBack;
        this.implCallback = implCallback;
        FishInitInfo initInfo = new FishInitInfo();
        // A from-id of -1 means none was given, so the channel id read from the app is used
        // instead.
        if (info.getFromId3k() != -1)
            initInfo.setFromId(info.getFromId3k() + "");
        else
            initInfo.setFromId(PhoneInfoUtil.getChanleId(activity) + "");
        Logger.d("chanleId " + initInfo.getFromId());
        // Sets both the SDK's debug flag and Logger.DEBUG before the SDK is initialised.
        setDebug(info.isDebug());

        initInfo.setGameId(PhoneInfoUtil.getAppId(activity) + "");
        initInfo.setLandS(info.isLandScape());

        // Must follow the setters above, because initSdkCenter passes initInfo to the SDK.
        initSdkCenter(activity, info, initInfo);

        // Listens for the SDK's user-change and pay actions; it is unregistered in DoRelease.
        changeUserReceiver = new ChangeUserReceiver();
        IntentFilter filter = new IntentFilter("com.evravio.change.user");
        filter.addAction("com.evravio.sdk.pay.action");
        activity.registerReceiver(changeUserReceiver, filter);


    }

    /**
     * Turns the location index into pixel coordinates from getWidthAndHeight, then starts the SDK
     * with its init and real-name callbacks.
     */
    private void initSdkCenter(Activity activity, InitInfo info, FishInitInfo initInfo) {
        int xLocation = 0, yLocation = 0;
        int[] wh = PhoneInfoUtil.getWidthAndHeight(activity);
        // Indices 0 to 7 pick an edge, a middle or a corner; any other value keeps (0, 0). With
        // values {1080, 1920}, case 4 gives x 1080 and y 960.
        switch (info.getLocation()) {
            case 0:
                xLocation = 0;
                yLocation = 0;
                break;
            case 1:
                xLocation = 0;
                yLocation = wh[1] / 2;
                break;
            case 2:
                xLocation = 0;
                yLocation = wh[1];
                break;
            case 3:
                xLocation = wh[0];
                yLocation = 0;
                break;
            case 4:
                xLocation = wh[0];
                yLocation = wh[1] / 2;
                break;
            case 5:
                xLocation = wh[0];
                yLocation = wh[1];
                break;
            case 6:
                xLocation = wh[0] / 2;
                yLocation = 0;
                break;
            case 7:
                xLocation = wh[0] / 2;
                yLocation = wh[1];
                break;
        }
        initInfo.setxLocation(xLocation);
        initInfo.setyLocation(yLocation);

        sdkCenter = SdkCenterManger.getInstance();
        sdkCenter.init(activity, initInfo, new InitCallbackAdapter(this));
        sdkCenter.setCommonFishSdkCallBack(new RealNameCallbackAdapter(this));
    }

    /**
     * Static shortcuts to the SDK singleton; they need no adapter instance.
     */
    public static int getUserAge() {
        return SdkCenterManger.getInstance().getUserAge();
    }

    public static boolean isRealName() {
        return SdkCenterManger.getInstance().isRealName();
    }

    @Override
    public void login(Activity activity, CommonSdkLoginInfo commonSdkLoginInfo) {
        this.activity = activity;
        SdkCenterManger.getInstance().showloginView(activity, loginCallBack);
    }

    /**
     * Remembers the activity and charge info, then opens the SDK's charge view.
     */
    @Override
    public void charge(final Activity activity, ChargeInfo chargeInfo) {
        this.activity = activity;
        this.chargeInfo = chargeInfo;
        Logger.d("fish pay");
        FishPayInfo payInfo = new FishPayInfo();
        // Pay-only charges use the role id as the uid; otherwise the uid from the last successful
        // login is used.
        if (chargeInfo.isOnlyNeedPay()) {
            payInfo.setUid(chargeInfo.getRoleId());
            payInfo.setIsOnlyPay(true);
        } else {
            payInfo.setUid(uid);
            payInfo.setIsOnlyPay(false);
        }
        // The amount is divided by 100 before it is handed to the SDK, so 600 becomes 6.
        payInfo.setAmount(chargeInfo.getAmount() / 100);
        // The order id travels as callback info, so the notify URL can link the payment to its
        // order.
        payInfo.setCallbackInfo(chargeInfo.getOrderId());
        payInfo.setCallbackURL(ApiUrls.fishNotifyUrl);
        payInfo.setServerId(chargeInfo.getServerId());
        payInfo.setServerName(chargeInfo.getServerName());
        payInfo.setRoleId(chargeInfo.getRoleId());
        payInfo.setTimesTamp(System.currentTimeMillis() + "");
        SdkCenterManger.getInstance().showChargeView(activity, payInfo);
    }

    /**
     * Always returns null; this channel creates no order id here.
     */
    @Override
    public ResultInfo getOderId(ChargeInfo chargeInfo, Activity activity) {
        return null;
    }

    @Override
    public boolean showExitView(Activity activity) {
        this.activity = activity;
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallbackAdapter(this));
        return true;
    }

    /**
     * Always true, so callers are expected to use showExitView.
     */
    @Override
    public boolean hasExitView() {
        return true;
    }

    /**
     * Records the activity and always reports false.
     */
    @Override
    public boolean getAdult(Activity activity) {
        this.activity = activity;

        return false;
    }

    @Override
    public void setDebug(boolean isDebug) {
        if (isDebug) {
            SdkCenterManger.getInstance().setDebuggable(true);
            Logger.DEBUG = true;
        } else {
            SdkCenterManger.getInstance().setDebuggable(false);
            Logger.DEBUG = false;
        }
    }

    @Override
    public void reLogin(Activity activity, CommonSdkLoginInfo commonSdkLoginInfo) {
        this.activity = activity;
        SdkCenterManger.getInstance().showReloginView(activity, loginCallBack);
    }

    @Override
    public boolean showPersonView(Activity activity) {
        this.activity = activity;
        SdkCenterManger.getInstance().showPersonView(activity);
        return true;
    }

    @Override
    public void controlFlow(Activity activity, boolean isShowFloat) {
        if (isShowFloat) {
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        } else {
            SdkCenterManger.getInstance().controlFlowView(activity, false);
        }
    }

    /**
     * Any exception is swallowed, and it skips the steps after the one that threw.
     */
    @Override
    public void DoRelease(Activity activity) {
        try {
            activity.unregisterReceiver(changeUserReceiver);
            SdkCenterManger.getInstance().DoRelease(activity);
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = sp.edit();
            // Clears the stored "3k_uid" value in the default preferences.
            editor.putString("3k_uid", "");
            editor.commit();
        } catch (Exception e) {

        }
    }

    @Override
    public void initGamesApi(Application app) {
        Logger.d("fish.initGamesApi");
        SdkCenterManger.getInstance().initPluginInApplication(app);

    }

    /**
     * Nothing to do for this channel; initGamesApi does the application-level setup.
     */
    @Override
    public void initPluginInAppcation(Application app, Context context) {
    }

    @Override
    public String getUserId() {

        return CommonBackLoginInfo.getInstance().userId;
    }

    @Override
    public String getVersionName() {

        // Fixed values; getChannelID's "fish" is also sent in the login extra data.
        return "1.0.0";
    }

    @Override
    public String getChannelID() {

        return "fish";
    }

    /**
     * Runs only after a successful login has set uid, and uploads on a new thread for each call.
     */
    @Override
    public void submitExtendData(final Activity activity, final ExtendData data) {
        if(!TextUtils.isEmpty(uid))
            new Thread(new RoleDataUploader(this, data, activity)).start();
    }

    /**
     * Unlike submitExtendData, it sends on the calling thread and does not check uid.
     */
    @Override
    public void roleCreate(final Activity activity, final ExtendData data) {

        RoleData roleData = new RoleData();
        roleData.setRoleId(data.getRoleId());
        roleData.setRoleName(data.getRoleName());
        roleData.setRoleLevel(data.getRoleLevel());
        roleData.setServerId(data.getServceId());
        roleData.setServerName(data.getServceName());
        roleData.setUserMoney(data.getUserMoney());
        roleData.setVipLevel(data.getVipLevel());
        SdkCenterManger.getInstance().sendExtendDataRoleCreate(activity, roleData);
        Logger.d("******fish role create******");
    }

    /**
     * Level changes are not forwarded for this channel.
     */
    @Override
    public void roleLevelUpdate(Activity activity, ExtendData data) {

    }

    private ChangeUserReceiver changeUserReceiver;
    private ChargeInfo chargeInfo;

    /**
     * The pay action is registered too, but only a user change is acted on, and it is reported as
     * a successful relogin.
     */
    private class ChangeUserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evravio.change.user")) {
                Logger.d("ChangeUserRevice");
                sdkCallBack.onReloginFinish("切换成功", CommonsdkState.RELOGIN_SUCECSS);
            }
        }
    }

}

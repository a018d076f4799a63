/*
 * Each channel implements these calls: init receives the game's SdkCallBack together with an
 * ImplCallback, through which the channel reports login success or a failure code. getOderId turns
 * a ChargeInfo into a ResultInfo, where code 0 means success and data holds JSON text.
 * submitExtendData passes role data on, and the remaining methods cover views, exit handling,
 * debug mode and identity lookups.
 */
package cn.callenia.common.api;

import android.app.Activity;

import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.CommonSdkLoginInfo;
import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.entry.InitInfo;
import cn.callenia.common.entry.ResultInfo;

/**
 * 渠道接入接口
 */
public interface CommonInterface {
    void init(Activity activity, InitInfo info, SdkCallBack sdkCallBack, ImplCallback implCallback);

    void login(Activity activity, CommonSdkLoginInfo loginInfo);

    void charge(Activity activity, ChargeInfo chargeInfo);

    ResultInfo getOderId(ChargeInfo chargeInfo, Activity activity);

    boolean showExitView(Activity activity);

    boolean hasExitView();

    boolean getAdult(Activity activity);

    void setDebug(boolean isDebug);

    void reLogin(Activity activity, CommonSdkLoginInfo loginInfo);

    boolean showPersonView(Activity activity);

    void controlFlow(Activity activity, boolean isShowFloat);

    void DoRelease(Activity activity);

    String getUserId();

    String getVersionName();

    String getChannelID();

    void submitExtendData(Activity activity, ExtendData extendData);
}

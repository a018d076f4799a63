/*
 * A single shared facade for the SDK. It sends init, login, account switching, exit, role reports,
 * the animation and the floating view to one SdkManager, and reads user details from the static
 * session in FishService. A charge that is not pay-only first goes to ApiClient.checkCharge. doPay
 * then decrypts and parses the reply, and its real-name and charge-limit settings decide what
 * happens. It can pay at once, show a blocking hint dialog, or show a two-button dialog. All
 * dialogs share the baseHintDialog field, so showing a new one first dismisses the old one.
 */
package com.evravio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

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
import com.evravio.sdk.ui.BaseHintDialog;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCenterManger {

    /**
     * The one hint dialog now shown, or null. Click listeners read this field when they are
     * clicked, not when they are built, so they always dismiss whichever dialog is current at that
     * moment.
     */
    BaseHintDialog baseHintDialog = null;

    /**
     * Decrypts the checkCharge reply and branches on charge_real_name_cfg. A value of 0 goes on to
     * the limit check. A value of 1 shows a blocking real-name dialog and does not pay. A value of
     * 2 offers a choice between paying and opening AccountActivity. Any other value does nothing.
     */
    private void doPay(final Activity activity, final FishPayInfo info, String result) {

        try {
            String decryptResult = ApiClient.getInstance(activity).decryptResponse(result);
            SdkLogger.logDebug("decryptResult:" + decryptResult);
            JSONObject jsonObject = new JSONObject(decryptResult);
            // getInt throws JSONException when the key is missing. The catch below handles it, so
            // no dialog appears and no payment starts.
            int chargeCfg = jsonObject.getInt("charge_real_name_cfg");
            boolean limit = false;
            if (chargeCfg == 0) {
                limit = true;
            } else if (chargeCfg == 1) {
                // This passes null listeners. In mode 1, showChargeCheckRealName wires its own
                // action button and never uses the listeners.
                showChargeCheckRealName(activity, chargeCfg, null, null);
            }

            if (chargeCfg == 2) {
                // The first listener dismisses the dialog and pays with the info captured from
                // showChargeView. The second dismisses it and opens AccountActivity with arguments
                // 3 and 1.
                showChargeCheckRealName(activity, chargeCfg, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        goPay(activity, info);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        AccountActivity.startAccountActivity(activity, 3, 1, null);
                    }
                });
            }

            if (limit) {
                jsonObject = new JSONObject(decryptResult);
                // charge_limit_cfg has two fields. type only picks the dialog texts inside
                // showChargeCheck. mode picks the behaviour: 0 pays at once, 1 blocks, 2 offers a
                // choice, and any other value does nothing. A missing key fails the whole parse
                // through the catch below.
                JSONObject limitJson = jsonObject.getJSONObject("charge_limit_cfg");
                final int type = limitJson.getInt("type");
                final int mode = limitJson.getInt("mode");
                if (mode == 0) {
                    goPay(activity, info);
                } else if (mode == 1) {
                    // Mode 1 ignores the listeners, so null is enough here. Its own action button
                    // opens AccountActivity with arguments 3 and 2.
                    showChargeCheck(activity, mode, type, null, null);
                } else if (mode == 2) {
                    showChargeCheck(activity, mode, type, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (baseHintDialog != null) {
                                baseHintDialog.dismiss();
                            }
                            goPay(activity, info);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (baseHintDialog != null) {
                                baseHintDialog.dismiss();
                            }
                            AccountActivity.startAccountActivity(activity, 3, 2, null);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // On a parse failure the stack trace is printed and the method returns without showing
            // anything or paying.
            e.printStackTrace();
        }
    }

    /**
     * Created lazily by the synchronized getInstance. The constructor is private, so that is the
     * only way to obtain an instance.
     */
    private static SdkCenterManger instance;
    /**
     * Created once in the constructor. Each forwarding method below uses this same SdkManager.
     */
    private SdkManager impl;

    private SdkCenterManger() {
        impl = new SdkManager();
    }

    public void DoRelease(Context context) {
        impl.logout(context);
    }

    public void animation(Activity activity, AnimationCallBack animationCallBack) {
        impl.showAnimation(activity, animationCallBack);
    }

    public void controlFlowView(Activity activity, boolean isDisplayed) {
        impl.setFloatVisible(activity, isDisplayed);
    }

    public void createFloatView(int[] paramArrayOfInt) {
        impl.doNothing(paramArrayOfInt);
    }

    /**
     * Returns an empty string rather than null when there is no session. getUserPhone returns null
     * in the same case.
     */
    public String getUid() {

        if (FishService.mSession == null) {
            return "";
        }

        return FishService.mSession.oldId;
    }

    /**
     * Returns 0 with no session, which cannot be told apart from a stored age of 0.
     */
    public int getUserAge() {

        if (FishService.mSession != null) {
            return FishService.mSession.age;
        }

        return 0;
    }

    public String getUserPhone() {
        if (FishService.mSession != null) {
            return FishService.mSession.mobile;
        }
        return null;
    }

    public void init(Activity activity, FishInitInfo info, InitCallBack initcallback) {
        impl.init(activity, info, initcallback);
    }

    public void initPluginInApplication(Context context) {
        impl.initX5(context);
    }

    /**
     * Only a realNameStatus of exactly 1 counts as verified. Any other status, or no session,
     * gives false.
     */
    public boolean isRealName() {

        if (FishService.mSession != null && FishService.mSession.realNameStatus == 1) {
            return true;
        }

        return false;
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData roledata) {
        impl.reportRoleCreate(activity, roledata);
    }

    public void setCommonFishSdkCallBack(CommonFishCallBack commoncallback) {
        impl.setCommonCallBack(commoncallback);
    }

    public void setDebuggable(boolean isDebug) {
        impl.setDebug(isDebug);
    }

    /**
     * Shows the charge-limit dialog. Mode 0 and any value outside 0–2 only clear the previous
     * dialog. Mode 1 shows one action button that opens AccountActivity with 3 and 2. Mode 2 with
     * type 0 shows two bottom buttons wired to the caller's listeners. Mode 2 with any other type
     * falls back to a single action and ignores those listeners.
     */
    public void showChargeCheck(final Activity activity, final int mode, final int type, OnClickListener onClickListener, OnClickListener onClickListener2) {


        // The old dialog is cleared before branching. So even mode 0 removes it, and a dialog is
        // never left orphaned when the field is reassigned.
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }

        if (mode == 0) {

        } else if (mode == 1) {
            baseHintDialog = new BaseHintDialog(activity);
            // Type 0 uses the "set a limit" texts. Any other type uses the "limit exceeded" texts
            // and also shows the close image.
            if (type == 0) {
                baseHintDialog.setTitle("\u8bf7\u8bbe\u7f6e\u6bcf\u65e5\u5145\u503c\u9650\u989d");
                baseHintDialog.setContent("\u6839\u636e\u56fd\u5bb6\u653f\u7b56\u8981\u6c42,\u6e38\u620f\u8d26\u53f7\u5145\u503c\u524d\u9700\u5bf9\u6bcf\u65e5\u5145\u503c\u989d\u5ea6\u8fdb\u884c\u9650\u5b9a");
                baseHintDialog.setAction("\u524d\u5f80\u8bbe\u7f6e\u9650\u989d");
            } else {
                baseHintDialog.setTitle("\u8d85\u8fc7\u5145\u503c\u9650\u989d");
                baseHintDialog.setContent("\u60a8\u7684\u5145\u503c\u603b\u91d1\u989d\u5df2\u8d85\u8fc7\u60a8\u8bbe\u7f6e\u7684\u5145\u503c\u9650\u5236\uff0c\u5efa\u8bae\u524d\u5f80\u8bbe\u7f6e\u4e2d\u5fc3\u8fdb\u884c\u9650\u989d\u4fee\u6539");
                baseHintDialog.setAction("\u8c03\u6574\u5145\u503c\u9650\u989d");
                baseHintDialog.showCloseImage();
            }
            baseHintDialog.setActionClick(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();

                    }
                    AccountActivity.startAccountActivity(activity, 3, 2, null);

                }
            });
            baseHintDialog.show();
        } else if (mode == 2) {
            baseHintDialog = new BaseHintDialog(activity);
            if (type == 0) {
                baseHintDialog.setTitle("\u8bf7\u8bbe\u7f6e\u6bcf\u65e5\u5145\u503c\u9650\u989d");
                baseHintDialog.setContent("\u6839\u636e\u56fd\u5bb6\u653f\u7b56\u8981\u6c42,\u6e38\u620f\u8d26\u53f7\u5145\u503c\u524d\u9700\u5bf9\u6bcf\u65e5\u5145\u503c\u989d\u5ea6\u8fdb\u884c\u9650\u5b9a");
                // The two-label setAction pairs with setBottomActionClick in the same order: the
                // first label goes with onClickListener and the second with onClickListener2.
                baseHintDialog.setAction("\u7ee7\u7eed\u5145\u503c", "\u524d\u5f80\u8bbe\u7f6e");
                baseHintDialog.setBottomActionClick(onClickListener, onClickListener2);
                baseHintDialog.showBottomAction();
            } else {
                baseHintDialog.setTitle("\u8d85\u8fc7\u5145\u503c\u9650\u989d");
                baseHintDialog.setContent("\u60a8\u7684\u5145\u503c\u603b\u91d1\u989d\u5df2\u8d85\u8fc7\u60a8\u8bbe\u7f6e\u7684\u5145\u503c\u9650\u5236\uff0c\u5efa\u8bae\u524d\u5f80\u8bbe\u7f6e\u4e2d\u5fc3\u8fdb\u884c\u9650\u989d\u4fee\u6539");
                baseHintDialog.setAction("\u8c03\u6574\u9650\u989d\u8bbe\u7f6e");
                baseHintDialog.showCloseImage();
                // The caller's listeners are not used in this branch. The only button opens the
                // limit settings, exactly as in mode 1.
                baseHintDialog.setActionClick(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();

                        }
                        AccountActivity.startAccountActivity(activity, 3, 2, null);
                    }
                });
            }
            baseHintDialog.show();
        }


    }

    /**
     * The real-name counterpart of showChargeCheck. Mode 1 shows one action that opens
     * AccountActivity with 3 and 1. Mode 2 shows two bottom buttons wired to the caller's
     * listeners. Mode 0 and any other value only clear the previous dialog.
     */
    public void showChargeCheckRealName(final Activity activity, final int mode, OnClickListener onClickListener, OnClickListener onClickListener2) {


        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }

        if (mode == 0) {

        } else if (mode == 1) {
            baseHintDialog = new BaseHintDialog(activity);

            baseHintDialog.setTitle("\u8bf7\u5b8c\u5584\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f");
            baseHintDialog.setContent("\u6839\u636e\u56fd\u5bb6\u653f\u7b56\u8981\u6c42,\u6e38\u620f\u5145\u503c\u65f6\u9700\u4f7f\u7528\u6709\u6548\u8eab\u4efd\u8bc1\u8fdb\u884c\u5b9e\u540d\u5236\u9a8c\u8bc1,\u8bf7\u8865\u5145\u63d0\u4ea4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f");
            baseHintDialog.setAction("\u586b\u5199\u6211\u7684\u5b9e\u540d\u4fe1\u606f");
            baseHintDialog.setActionClick(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();

                    }
                    AccountActivity.startAccountActivity(activity, 3, 1, null);
                }
            });
            baseHintDialog.show();
        }

        // This is a separate if rather than an else-if. Modes 1 and 2 exclude each other, so at
        // most one dialog is built per call.
        if (mode == 2) {
            baseHintDialog = new BaseHintDialog(activity);
            baseHintDialog.setTitle("\u8bf7\u5b8c\u5584\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f");
            baseHintDialog.setContent("\u6839\u636e\u56fd\u5bb6\u653f\u7b56\u8981\u6c42,\u6e38\u620f\u5145\u503c\u65f6\u9700\u4f7f\u7528\u6709\u6548\u8eab\u4efd\u8bc1\u8fdb\u884c\u5b9e\u540d\u5236\u9a8c\u8bc1,\u8bf7\u8865\u5145\u63d0\u4ea4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f");
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction("\u7ee7\u7eed\u5145\u503c", "\u586b\u5199\u4fe1\u606f");
            baseHintDialog.setBottomActionClick(onClickListener, onClickListener2);
            baseHintDialog.show();
        }


    }

    /**
     * A pay-only order skips login and the server check and goes straight to SdkManager.pay. Any
     * other order needs both the login flag and a session. The amount is multiplied by 100 before
     * checkCharge, so an amount of 6 is sent as 600, and the reply is handled by doPay.
     */
    public void showChargeView(final Activity activity, final FishPayInfo info) {
        if (!info.getIsOnlyPay()) {


            if (FishService.isLogin && FishService.mSession != null) {
                ApiClient.getInstance(activity).checkCharge(info.getAmount() * 100, FishService.mSession.sessionId, new ApiCallback() {
                    @Override
                    public void onResult(String result) {
                        SdkLogger.logDebug("result:" + result);
                        doPay(activity, info, result);
                    }
                });

            } else {
                // Not logged in: a toast is shown, and neither the check nor the payment happens.
                ToastUitl.ToastMessage(activity, "\u8bf7\u5148\u767b\u5f55");
            }

        } else {

            impl.pay(activity, info);
        }
    }

    /**
     * Every payment that follows a dialog or a mode-0 limit ends here, with the original
     * FishPayInfo.
     */
    private void goPay(Activity activity, FishPayInfo info) {
        impl.pay(activity, info);
    }

    public void showExitView(Activity activity, ExitCallBack exitcallback) {
        impl.exitGame(activity, exitcallback);
    }

    /**
     * Opens AccountActivity with only the argument 3. It needs both the login flag and a session,
     * as in showChargeView.
     */
    public void showPersonView(Activity activity) {
        if (FishService.isLogin && FishService.mSession != null) {
            AccountActivity.startAccountActivity(activity, 3);
        } else {
            ToastUitl.ToastMessage(activity, "\u8bf7\u5148\u767b\u5f55");
        }

    }

    /**
     * Passes the session's realNameUrl in the "webview_url" extra, which WebviewPageActivity reads
     * in onCreate. It is started in a new task, so no result comes back.
     */
    public void showRealNameView(Activity activity) {
        if (!FishService.isLogin || FishService.mSession == null) {
            ToastUitl.ToastMessage(activity, "\u8bf7\u5148\u767b\u5f55");
            return;
        }
        Intent intent = new Intent(activity, WebviewPageActivity.class);
        intent.putExtra("webview_url", FishService.mSession.realNameUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Checks only for a session, not the login flag. The extend extra is added only when it is
     * non-empty, and WebviewPageActivity keeps it in its public extend field. The result returns
     * to the caller with request code 0.
     */
    public void showRealNameViewForResult(Activity activity, String extend) {
        if (FishService.mSession == null) {
            ToastUitl.ToastMessage(activity, "\u8bf7\u5148\u767b\u5f55");
            return;
        }
        Intent intent = new Intent(activity, WebviewPageActivity.class);
        intent.putExtra("webview_url", FishService.mSession.realNameUrl);
        if (!TextUtils.isEmpty(extend)) {
            intent.putExtra("extend", extend);
        }
        activity.startActivityForResult(intent, 0);
    }

    public void showReloginView(Activity activity, LoginCallBack logincallback) {
        impl.switchAccount(activity, logincallback);
    }

    public void showloginView(Activity activity, LoginCallBack logincallback) {
        impl.login(activity, logincallback);
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData roledata) {
        impl.reportRoleLogin(activity, roledata);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance and one SdkManager.
     */
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }


}

/*
 * Base for the SDK login screens. It inflates a named layout, checks typed input with toast
 * feedback, decrypts server responses and decides what follows a successful login. performLogin
 * hands the decrypted text to ApiClient and then reads FishService's session and init settings to
 * choose the next step: phone binding, real-name entry or verification, or completion. Each
 * handoff builds a throwaway View tagged with a LoginActivity operation code and clicks it, so the
 * caller's click listener does the work. onLoginComplete reports the session through FishService
 * callbacks and then either finishes the activity or asks for the login notice. The "show_time"
 * preference limits how often the bind prompt appears, and the static countdown is shared by every
 * instance.
 */
package com.evravio.sdk.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.entry.LoginNotice;
import com.evravio.sdk.ui.TipsDialog;
import com.evravio.sdk.util.AesCbcCipher;
import com.evravio.sdk.util.AppUtils;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.Hasher;
import com.evravio.sdk.util.HashUtil;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.PrefsUtil;
import com.evravio.sdk.util.ResourceUtil;
import com.evravio.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewBase {
    /**
     * The screen's view tree: the inflated layout, or an empty View when built with the
     * Context-only constructor.
     */
    public View rootView;
    /**
     * Progress dialog that subclasses show during requests; dismissDialog closes it and clears the
     * field.
     */
    protected Dialog dialog;
    /**
     * Set from a successful verify-code response by sendVerifyCode, and sent back by subclasses
     * together with the typed code.
     */
    protected String codeSign;
    protected String codeTimeout;
    /**
     * Static, so one countdown state is shared by all instances; the countdown runnable puts it
     * back to 60 when it reaches zero.
     */
    private static int countdownSeconds = 60;

    /**
     * Builds an empty placeholder View with no layout and no bound controls.
     */
    public LoginViewBase(Context mContext) {
        rootView = new View(mContext);
    }

    public LoginViewBase(Activity activity, String loginLayout) {
        inflateLayout(activity, loginLayout);
    }

    private void inflateLayout(Activity activity, String loginLayout) {
        // getIdentifier returns 0 for an unknown layout name, and inflate then throws
        // Resources.NotFoundException.
        int layout = activity.getResources().getIdentifier(loginLayout, "layout", activity.getPackageName());
        // Inflated with no parent, so the caller must attach rootView itself.
        rootView = LayoutInflater.from(activity).inflate(layout, null);
    }

    // The "d" payload is decrypted with a key derived from the response timestamp
    public String decryptData(String response) throws JSONException {
        // Expects {"data":{"ts":...,"d":...}}; a missing key throws JSONException, which every
        // caller treats as a failed request.
        JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
        String timestamp = jsonObject.getString("ts");
        String decryptedTimestamp = Hasher.hash(timestamp);
        String content = jsonObject.getString("d");
        // The AES key is the digest of the hashed timestamp written twice in a row, so each
        // response carries its own key material.
        String jsonStr = AesCbcCipher.decryptAes(content, HashUtil.digest(decryptedTimestamp + decryptedTimestamp));
        // Logs the decrypted plaintext at debug level.
        SdkLogger.logDebug("decrypt result: " + jsonStr);
        return jsonStr;
    }

    /**
     * Last step of every login path. It reports the session, forwards the real-name result, then
     * closes or hands off to the login notice.
     */
    public void onLoginComplete(Activity activity, final View.OnClickListener clickListener) {
        if (FishService.mSession != null && FishService.loginCallBack != null) {
            // Result code 0 with the old id as a string; isLogin is set only when a callback is
            // registered to receive it.
            FishService.loginCallBack.callback(0, FishService.mSession.oldId + "", FishService.mSession.timestamp, FishService.mSession.sign, "登录成功");
            FishService.isLogin = true;
        }

        // Real-name status 1 passes the session age to the common callback.
        if (FishService.mSession != null && FishService.mSession.realNameStatus == 1 && FishService.commonCallBack != null) {
            FishService.commonCallBack.realNameOnFinish(FishService.mSession.age);
        }
        // With no login notice configured the activity closes at once; otherwise the listener
        // decides what happens after the notice.
        if (FishService.initResult == null || FishService.initResult.getLoginNotice() == null) {
            activity.finish();
        } else {
            triggerLoginNotice(activity, clickListener);
        }
    }

    private void triggerLoginNotice(Activity activity, View.OnClickListener clickListener) {
        View view = new View(activity);
        view.setTag(LoginActivity.OPERATE_SHOW_LOGIN_NOTICE);
        view.setOnClickListener(clickListener);
        // performClick runs the listener at once on this thread; the listener picks the action
        // from the view's tag.
        view.performClick();
    }

    public void showForbiddenNotice(final Activity activity) {
        if (FishService.initResult != null && FishService.initResult.getLoginNotice() != null) {
            // Logs that the notice was shown, with the session id, or 0 when there is no session.
            ApiClient.getInstance(activity).sendNoticeLog(0, FishService.initResult.getLoginNotice().getId(), FishService.mSession != null ? FishService.mSession.sessionId : 0);
            LoginNotice forbiddenNotice = FishService.initResult.getLoginNotice();
            // Both confirm and close finish the activity, so the user cannot continue past this
            // notice.
            TipsDialog dialogTips = DialogHelper.showTipsOnlyNoCancel(activity, forbiddenNotice.getTitle(), forbiddenNotice.getContent(), "好的, 我知道了");
            dialogTips.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    activity.finish();
                }
            });
            dialogTips.setOnCloseListener(new TipsDialog.TipsCloseListener(){
                @Override
                public void onClose() {
                    activity.finish();
                }
            });
        }
    }

    // The screen's action (submit, get code or start auto login); each login screen overrides it
    public void performAction(Activity activity) {
    }

    // Without repeated prompts, the phone bind prompt is shown at most once a day
    private boolean isBindPromptDue(Activity activity) {
        // Any nonzero phoneBindPromptTimes makes the prompt always due. At 0, a prompt recorded 5
        // hours ago returns false, while one recorded 25 hours ago passes the one-day check.
        if (FishService.mSession.phoneBindPromptTimes == 0) {
            long lastShowTime = PrefsUtil.getLong(activity, "show_time");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastShowTime < DateUtils.DAY_IN_MILLIS) {
                return false;
            }
        }
        return true;
    }

    protected boolean validatePhoneNumber(Activity activity, String phoneNumber) {
        // Emptiness is checked before the format, so a blank field gets the "cannot be empty"
        // toast rather than the format error.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUitl.ToastMessage(activity, "手机号不能为空");
            return false;
        }

        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            ToastUitl.ToastMessage(activity, "手机号格式错误");
            return false;
        }

        return true;
    }

    /**
     * Type 0 needs isUsernameValid; any other type needs isUsernameMixed. The password check runs
     * last, so only the first failing rule is shown.
     */
    protected boolean validateAccountInput(int type, Activity activity, String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUitl.ToastMessage(activity, "用户名密码不能为空");
            return false;
        }

        // charAt(0) is reached only once the empty check has passed, so the username has at least
        // one character here.
        if ("_".equals(String.valueOf(username.charAt(0)))) {
            ToastUitl.ToastMessage(activity, "用户名不能以_开头");
            return false;
        }

        if (type == 0) {
            if (!AppUtils.isUsernameValid(username)) {
                ToastUitl.ToastMessage(activity, "用户名需为5-20位字母或数字");
                return false;
            }
        } else if (!AppUtils.isUsernameMixed(username)) {
            ToastUitl.ToastMessage(activity, "用户名需为5-20位字母与数字组合");
            return false;
        }

        if (!AppUtils.isPasswordValid(password)) {
            ToastUitl.ToastMessage(activity, "登录密码需为6-20位字母或数字");
            return false;
        }

        return true;
    }

    protected boolean validatePhoneAndCode(Activity activity, String phoneNumber, String verifyCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUitl.ToastMessage(activity, "手机号不能为空");
            return false;
        }

        // Both fields are checked for emptiness before the phone format check runs.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUitl.ToastMessage(activity, "验证码不能为空");
            return false;
        }

        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            ToastUitl.ToastMessage(activity, "手机号格式错误");
            return false;
        }

        return true;
    }

    /**
     * Checks the name, then that the ID number is present, then its format, stopping with a toast
     * at the first failure.
     */
    protected boolean validateRealNameInput(Activity activity, String name, String idCard) {
        if (TextUtils.isEmpty(name)) {
            ToastUitl.ToastMessage(activity, "姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(idCard)) {
            ToastUitl.ToastMessage(activity, "身份证号不能为空");
            return false;
        }

        if (!AppUtils.isIdCardNumber(idCard)) {
            ToastUitl.ToastMessage(activity, "身份证格式错误");
            return false;
        }

        return true;
    }

    /**
     * On success it stores the code sign and timeout and starts the countdown. A JSONException
     * from decryption or from a missing field falls into the error branch.
     */
    protected void sendVerifyCode(Activity activity, String response, final TextView getCodeView) {
        try {
            // response is replaced with the decrypted text here, so if decryption succeeds but a
            // field is missing, the error branch parses the decrypted text.
            response = decryptData(response);
            JSONObject jsonObject = new JSONObject(response);
            codeSign = jsonObject.getString("code_sign");
            codeTimeout = jsonObject.getString("timeout");
            startCountdown(getCodeView);
        } catch (JSONException e) {
            e.printStackTrace();
            String errorMsg = "";
            try {
                // Tries to add the server's "msg" to the toast; if the text is not JSON or has no
                // "msg", the toast is shown without a reason.
                JSONObject jsonObject = new JSONObject(response);
                errorMsg = ", " + jsonObject.getString("msg");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // An empty response is shown as a network failure rather than a rejection.
            if (TextUtils.isEmpty(response)) {
                ToastUitl.ToastMessage(activity, "网络异常, 短信发送失败");
            } else {
                ToastUitl.ToastMessage(activity, "发送验证码失败" + errorMsg);
            }
        }
    }

    protected void startCountdown(final TextView getCodeView) {
        // Greys out and disables the button first, so a second tap cannot send another code during
        // the countdown.
        getCodeView.setTextColor(Color.parseColor("#a9aba9"));
        getCodeView.setBackgroundResource(ResourceUtil.getResId(getCodeView.getContext(), "drawable", "fish_gray_shape"));
        getCodeView.setClickable(false);
        getCodeView.setText("等待" + countdownSeconds + "s");
        // The runnable posts itself again every 1000 ms. Starting from 60, the sixtieth tick
        // brings the value to 0, which restores the button's text, colour, background and
        // clickability and resets the counter to 60.
        getCodeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    countdownSeconds = 60;
                    getCodeView.setText("获取验证码");
                    getCodeView.setClickable(true);
                    getCodeView.setTextColor(getCodeView.getResources().getColorStateList(ResourceUtil.getResId(getCodeView.getContext(), "drawable", "fish_text_color_5_selector")));
                    getCodeView.setBackgroundResource(ResourceUtil.getResId(getCodeView.getContext(), "drawable", "fish_org_gray_shape"));
                } else {
                    getCodeView.setText("等待" + countdownSeconds + "s");
                    getCodeView.postDelayed(this, 1000);
                }
            }
        }, 1000);
        // This toast appears as soon as the countdown starts, not when it ends.
        ToastUitl.ToastMessage(getCodeView.getContext(), "验证码发送成功, 请注意查收");
    }

    public void startPhoneBindFlow(Activity activity, View.OnClickListener clickListener) {
        // Type 1 marks the registration path for the bind tag and for resumeLoginFlow.
        showBindPhonePrompt(1, activity, clickListener);
    }

    public void startAccountBindFlow(Activity activity, View.OnClickListener clickListener) {
        // Type 0 marks the login path.
        showBindPhonePrompt(0, activity, clickListener);
    }

    protected boolean handleLoginResponse(int type, Activity activity, String response, View.OnClickListener clickListener) {
        // Sends a null phone number for logins that were not made with one.
        return performLogin(null, type, activity, response, clickListener);
    }

    /**
     * Type codes follow the toasts below: 0 account login, 1 account register, 2 phone login, 3
     * phone register, 4 and 5 real-name register, 6 auto login. Returns true once a next step has
     * been started.
     */
    protected boolean performLogin(String phoneNumber, int type, Activity activity, String response, View.OnClickListener clickListener) {
        if (!TextUtils.isEmpty(response)) {
            try {
                String jsonStr = decryptData(response);
                // If this leaves FishService.mSession null, the method returns false without
                // showing any failure toast.
                ApiClient.getInstance(activity).onLoginSuccess(phoneNumber, type, jsonStr);
                if (FishService.mSession == null) {
                    return false;
                }
                // Login types. The bind prompt applies only to account and auto login, since phone
                // login already uses a phone; real-name verification comes next.
                if (type == 0 || type == 2 || type == 6) {
                    if ((type == 0 || type == 6) && FishService.mSession.phoneBindCfg != 0 && isBindPromptDue(activity)) {
                        triggerPhoneBindAfterLogin(activity, clickListener);
                        return true;
                    }
                    if (FishService.mSession.loginRealNameCfg != 0) {
                        triggerRealNameVerify(activity, clickListener);
                        return true;
                    }
                } else if (type == 1 || type == 3) {
                    if (type == 1 && FishService.mSession.phoneBindCfg != 0 && isBindPromptDue(activity)) {
                        triggerPhoneBindPrompt(activity, clickListener);
                        return true;
                    }
                    if (FishService.initResult != null && FishService.initResult.getRegUiCfg() == 2) {
                        // Counts, in the "log2_8" preference, how many times real-name entry was
                        // opened after registration.
                        int count = PrefsUtil.getInt(activity, "log2_8");
                        PrefsUtil.putInt(activity, "log2_8", ++count);
                        triggerRealNameAdd(1, activity, clickListener);
                        return true;
                    }
                    if (FishService.mSession.loginRealNameCfg != 0) {
                        triggerRealNameVerify(activity, clickListener);
                        return true;
                    }
                }
                // Reached by types 4 and 5, and by any other type when no bind or real-name step
                // is pending.
                showSuccessAndProceed(type, activity, clickListener);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on an empty response or on any JSONException.
        showLoginFailureToast(type, activity, response);
        return false;
    }

    private void showSuccessAndProceed(int type, Activity activity, View.OnClickListener clickListener) {
        String successMsg = "";
        switch (type) {
            case 0:
                successMsg = "账号登录成功";
                break;
            case 1:
                successMsg = "账号注册成功";
                break;
            case 2:
                successMsg = "手机登录成功";
                break;
            case 3:
                successMsg = "手机注册成功";
                break;
            case 4:
                successMsg = "账户实名注册成功";
                break;
            case 5:
                successMsg = "手机实名注册成功";
                break;
            case 6:
                successMsg = "自动登录成功";
                break;
        }
        ToastUitl.ToastMessage(activity, successMsg);
        onLoginComplete(activity, clickListener);
    }

    private void showLoginFailureToast(int type, Activity activity, String response) {
        StringBuilder stringBuilder = new StringBuilder();
        // Message order: a network prefix when the response is empty, then the type's text, then
        // ", msg" when the response parses and has a "msg".
        if (TextUtils.isEmpty(response)) {
            stringBuilder.append("网络异常, ");
        }
        String errorMsg = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            errorMsg = ", " + jsonObject.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type) {
            case 0:
                stringBuilder.append("账号登录失败");
                break;
            case 1:
                stringBuilder.append("账号注册失败");
                break;
            case 2:
                stringBuilder.append("手机登录失败");
                break;
            case 3:
                stringBuilder.append("手机注册失败");
                break;
            case 4:
                stringBuilder.append("账户实名注册失败");
                break;
            case 5:
                stringBuilder.append("手机实名注册失败");
                break;
            case 6:
                stringBuilder.append("自动登录失败");
                break;
        }
        ToastUitl.ToastMessage(activity, stringBuilder.append(errorMsg).toString());
    }

    /**
     * Continues after the user skips a binding prompt. It repeats performLogin's real-name checks
     * without the bind prompt; any type other than 0 or 1 completes at once.
     */
    public void resumeLoginFlow(int type, Activity activity, View.OnClickListener clickListener) {
        if (type == 0) {
            if (FishService.mSession.loginRealNameCfg != 0) {
                triggerRealNameVerify(activity, clickListener);
                return;
            }
        } else if (type == 1) {
            if (FishService.initResult != null && FishService.initResult.getRegUiCfg() == 2) {
                int count = PrefsUtil.getInt(activity, "log2_8");
                PrefsUtil.putInt(activity, "log2_8", ++count);
                triggerRealNameAdd(1, activity, clickListener);
                return;
            }
            if (FishService.mSession.loginRealNameCfg != 0) {
                triggerRealNameVerify(activity, clickListener);
                return;
            }
        }
        onLoginComplete(activity, clickListener);
    }

    protected boolean checkAgreementChecked(Activity activity, CheckBox agreementCheckBox) {
        if (!agreementCheckBox.isChecked()) {
            ToastUitl.ToastMessage(activity, "请勾选<示例公司网络服务协议>");
            return false;
        }
        return true;
    }

    /**
     * bindCfg 2 shows a dialog with binding as the only choice; bindCfg 1 lets the user defer,
     * which resumes the login flow. Any other value shows nothing.
     */
    public void showBindPhonePrompt(int type, Activity activity, View.OnClickListener clickListener) {
        if (FishService.mSession != null) {
            int bindCfg = FishService.mSession.phoneBindCfg;
            if (bindCfg == 2) {
                DialogHelper.showTipsNoCloseAndNoCancel(activity, "账号风险提示", "您的账号未绑定手机, 存在盗号风险, 为了避免造成不必要的损失, 请您尽快进行绑定手机操作", "立即绑定手机")
                        .setOnConfirmListener(new TipsDialog.TipsActionListener() {
                            @Override
                            public void onConfirm() {
                                triggerBindPhone(type, activity, clickListener);
                            }
                        });
            } else if (bindCfg == 1) {
                TipsDialog dialog_prompt = DialogHelper.showTipsOnlyNoClose(activity, "账号风险提示", "您的账号未绑定手机, 存在盗号风险, 为了避免造成不必要的损失, 请您尽快进行绑定手机操作", "立即绑定手机", "以后再说");
                dialog_prompt.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                    @Override
                    public void onConfirm() {
                        triggerBindPhone(type, activity, clickListener);
                    }
                });
                dialog_prompt.setOnCancelListener(new TipsDialog.TipsCancelListener() {
                    @Override
                    public void onCancel() {
                        resumeLoginFlow(type, activity, clickListener);
                    }
                });
            }
        }
    }

    /**
     * cfg 1 forces real-name entry; cfg 2 lets the user defer, which completes the login. Any
     * other value shows nothing.
     */
    public void showRealNameNotice(Activity activity, View.OnClickListener clickListener) {
        if (FishService.mSession != null) {
            int cfg = FishService.mSession.loginRealNameCfg;
            if (cfg == 1) {
                DialogHelper.showTipsNoCloseAndNoCancel(activity, "请完善您的个人信息", "根据国家政策要求, 游戏用户需使用, 有效身份证进行实名制验证, 请补充提交您的个人信息", "填写我的实名信息")
                        .setOnConfirmListener(new TipsDialog.TipsActionListener() {
                            @Override
                            public void onConfirm() {
                                // Type 2 selects the login variant of the real-name entry screen.
                                triggerRealNameAdd(2, activity, clickListener);
                            }
                        });
            } else if (cfg == 2) {
                TipsDialog dialog_prompt = DialogHelper.showTipsOnlyNoClose(activity, "请完善您的个人信息", "根据国家政策要求, 游戏用户需使用, 有效身份证进行实名制验证, 请补充提交您的个人信息", "填写信息", "下次再说");
                dialog_prompt.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                    @Override
                    public void onConfirm() {
                        triggerRealNameAdd(2, activity, clickListener);
                    }
                });
                dialog_prompt.setOnCancelListener(new TipsDialog.TipsCancelListener() {
                    @Override
                    public void onCancel() {
                        onLoginComplete(activity, clickListener);
                    }
                });
            }
        }
    }

    protected void triggerRealNameVerify(Activity activity, View.OnClickListener clickListener) {
        View view = new View(activity);
        view.setTag(LoginActivity.OPERATE_SHOW_LOGIN_REAL_NAME);
        view.setOnClickListener(clickListener);
        view.performClick();
    }

    protected void triggerBindPhone(int type, Activity activity, View.OnClickListener clickListener) {
        View view = new View(activity);
        // Type 0 opens the bind screen for login and type 1 the one for registration; other values
        // leave the view untagged.
        if (type == 0) {
            view.setTag(LoginActivity.OPERATE_JUMP_BIND_PHONE_LOGIN);
        } else if (type == 1) {
            view.setTag(LoginActivity.OPERATE_JUMP_BIND_PHONE_REGISTER);
        }
        view.setOnClickListener(clickListener);
        view.performClick();
    }

    protected void triggerRealNameAdd(int type, Activity activity, View.OnClickListener clickListener) {
        View view = new View(activity);
        // 1 selects the registration variant; any other value selects the login variant.
        if (type == 1) {
            view.setTag(LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_REGISTER);
        } else {
            view.setTag(LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_LOGIN);
        }
        view.setOnClickListener(clickListener);
        view.performClick();
    }

    private void triggerPhoneBindAfterLogin(Activity activity, View.OnClickListener clickListener) {
        triggerTagAction(LoginActivity.OPERATE_SHOW_LOGIN_BIND_PHONE, activity, clickListener);
    }

    private void triggerPhoneBindPrompt(Activity activity, View.OnClickListener clickListener) {
        triggerTagAction(LoginActivity.OPERATE_SHOW_REGISTER_BIND_PHONE, activity, clickListener);
    }

    // Remembers when the prompt was shown, then dispatches the action tag to the listener
    private void triggerTagAction(int actionTag, Activity activity, View.OnClickListener clickListener) {
        // Records the time before dispatching, so while phoneBindPromptTimes is 0, isBindPromptDue
        // holds back the next prompt for a day. Only the two bind-prompt triggers write this
        // value.
        PrefsUtil.putLong(activity, "show_time", System.currentTimeMillis());
        View view = new View(activity);
        view.setTag(actionTag);
        view.setOnClickListener(clickListener);
        view.performClick();
    }

    public void dismissDialog() {
        // Clearing the field after dismissing makes a second call do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

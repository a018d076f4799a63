/*
 * Hosts the SDK's login, registration, real-name and phone-binding screens in one FrameLayout,
 * swapping LoginViewBase subclasses in place. Each screen is built on first use and kept in a
 * field, so returning to it reuses the same instance and its state. Child views send user actions
 * back through onClick, with an OPERATE_ code as the view tag. The switch either moves to another
 * screen, counting the move through recordLog, or tells an existing view to act. Results from
 * AccountActivity and the real-name screen come back through onActivityResult, where the result
 * code picks how the shared empty view continues the flow.
 */
package com.evravio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evravio.sdk.ui.login.AccountLoginView;
import com.evravio.sdk.ui.login.RealNameRegisterView;
import com.evravio.sdk.ui.login.AccountRegisterView;
import com.evravio.sdk.ui.login.AutoLoginView;
import com.evravio.sdk.ui.login.LoginViewBase;
import com.evravio.sdk.ui.login.PhoneLoginView;
import com.evravio.sdk.ui.login.RealNamePhoneRegister;
import com.evravio.sdk.ui.login.PhoneRegister;
import com.evravio.sdk.ui.login.RealNameAdd;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.PrefsUtil;
import com.evravio.sdk.util.ResourceUtil;

/** 登录界面Activity，管理账号、手机登录界面的切换和动作事件处理 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Each screen field stays null until its first jump and is then reused for the activity's
     * lifetime.
     */
    private AccountLoginView accountLoginView;
    private PhoneLoginView phoneLoginView;
    private RealNameRegisterView accountRealNameRegisteView;
    private RealNamePhoneRegister phoneRealNameRegisterView;
    private AccountRegisterView accountRegisteView;
    private PhoneRegister phoneRegisteView;
    private AutoLoginView autoLoginView;
    /**
     * A bare base view used as the host for notices, bind-phone flows and real-name results; all
     * of those cases share this one instance.
     */
    private LoginViewBase emptyView;
    private RealNameAdd realNameView;

    /**
     * Set only by replaceView; back handling and onDestroy use it to reach the visible screen.
     */
    private LoginViewBase currentView;
    /**
     * The only content view; replaceView swaps its single child.
     */
    private FrameLayout containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        containerView = new FrameLayout(this);

        // An intent extra "type" of 1 forces the account login screen even when a session is held.
        // Its default is 0.
        if (FishService.mSession != null && getIntent().getIntExtra("type", 0) != 1) {
            autoLoginView = new AutoLoginView(this, this);
            replaceView(autoLoginView);
        } else {
            // 默认显示账号登录界面
            recordLog(this, 1);
            // Counted as button id 1, the same as an explicit jump to account login.
            accountLoginView = new AccountLoginView(this, this);
            replaceView(accountLoginView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentView != null) {
            // Closes any dialog the visible screen opened so it does not outlive this activity.
            currentView.dismissDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (containerView != null) {
            // Puts the image background back by orientation, even when the visible screen had set
            // the container transparent.
            String drawRes = getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "fish_login_register_bg"
                    : "fish_login_register_bg_land";
            containerView.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", drawRes));
        }
    }

    @Override
    public void onBackPressed() {

        // The default handling finishes the activity; the auto-login view is then cancelled if it
        // was showing.
        super.onBackPressed();
        if (currentView != null && autoLoginView != null && currentView == autoLoginView)
            autoLoginView.cancel();
    }

    /**
     * 内部跳转入口
     */
    @Override
    public void onClick(View v) {
        // The tag must be an Integer OPERATE_ code set by a child view; codes not listed below
        // fall to the default case and are ignored.
        Object tag = v.getTag();
        switch ((Integer) tag) {
            // Jump cases build the view if needed, count the jump and show it. Action cases, such
            // as OPERATE_ACCOUNT_REGISTER, forward only when that view already exists.
            case OPERATE_JUMP_ACCOUNT_REGISTER:
                // 跳转到账号注册
                recordLog(this, 2);
                if (accountRegisteView == null) {
                    accountRegisteView = new AccountRegisterView(this, this);
                }
                replaceView(accountRegisteView);
                break;
            case OPERATE_ACCOUNT_REGISTER:
                if (accountRegisteView != null) {
                    accountRegisteView.performAction(this);
                }
                break;
            case OPERATE_JUMP_PHONE_REGISTER:
                // 跳转到手机注册
                recordLog(this, 4);
                if (phoneRegisteView == null) {
                    phoneRegisteView = new PhoneRegister(this, this);
                }
                replaceView(phoneRegisteView);
                break;
            case OPERATE_ACCOUNT_REAL_NAME_REGISTER:
                if (accountRealNameRegisteView != null) {
                    accountRealNameRegisteView.performAction(LoginActivity.this);
                }
                break;
            case OPERATE_PHONE_REAL_NAME_REGISTER:
                if (phoneRealNameRegisterView != null) {
                    phoneRealNameRegisterView.performAction(LoginActivity.this);
                }
                break;
            case OPERATE_PHONE_REGISTER:
                if (phoneRegisteView != null) {
                    phoneRegisteView.register(LoginActivity.this);
                }
                break;
            // Shares log id 2 with the plain account register jump.
            case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER:

                recordLog(this, 2);
                if (accountRealNameRegisteView == null) {
                    accountRealNameRegisteView = new RealNameRegisterView(this, this);
                }
                replaceView(accountRealNameRegisteView);

                break;
            // Shares log id 4 with the plain phone register jump.
            case OPERATE_JUMP_PHONE_REAL_NAME_REGISTER:
                // 跳转到手机注册
                recordLog(this, 4);
                if (phoneRealNameRegisterView == null) {
                    phoneRealNameRegisterView = new RealNamePhoneRegister(this, this);
                }
                replaceView(phoneRealNameRegisterView);
                break;
            case OPERATE_ACCOUNT_LOGIN:
                if (accountLoginView != null) {
                    accountLoginView.performAction(LoginActivity.this);
                }
                break;
            case OPERATE_PHONE_LOGIN:
                // 手机登录
                if (phoneLoginView != null) {
                    phoneLoginView.loginWithPhoneCode(LoginActivity.this);
                }
                break;
            case OPERATE_SELECT_ACCOUNT:
                if (accountLoginView != null) {
                    accountLoginView.toggleAccountList(LoginActivity.this);
                }
                break;
            case OPERATE_JUMP_ACCOUNT_LOGIN:
                recordLog(this, 1);
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, LoginActivity.this);
                }
                replaceView(accountLoginView);

                break;
            case OPERATE_JUMP_PHONE_LOGIN:
                recordLog(this, 3);
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this, LoginActivity.this);
                }
                replaceView(phoneLoginView);
                break;
            case OPERATE_JUMP_FORGET_PASSWORD:

                recordLog(this, 5);
                showHelpDialog();
                break;
            case OPERATE_HELP:
                recordLog(this, 6);
                showHelpDialog();
                break;
            // Three different get-code buttons share this one code, so the button's resource id,
            // looked up by name, picks the screen. A matching id from any other view does nothing.
            case OPERATE_GET_CODE:
                int viewId = v.getId();

                if (viewId == ResourceUtil.getResourceId(this, "id", "fish_login_phone_get_code")) {
                    phoneLoginView.requestVerifyCode(LoginActivity.this);
                } else if (viewId == ResourceUtil.getResourceId(this, "id", "fish_register_phone_get_code")) {
                    phoneRegisteView.performAction(LoginActivity.this);
                } else if (viewId == ResourceUtil.getResourceId(this, "id", "fish_register_real_name_phone_get_code")) {
                    phoneRealNameRegisterView.getCode(LoginActivity.this);
                }
                break;
            case OPERATE_SWITCH_ACCOUNT:
                if (autoLoginView != null) {
                    autoLoginView.switchToAccountLogin(this);
                }
                break;
            // Opens the agreement page from the init config's getXieyiUrl in WebviewPageActivity
            // with flag 1.
            case OPERATE_DECLARE_REGISTER_AGREEMENT:

                recordLog(this, 7);
                Intent windowIntent = new Intent(this, WebviewPageActivity.class);
                windowIntent.putExtra("webview_url", FishService.initResult.getXieyiUrl());
                windowIntent.putExtra("flag", 1);
                this.startActivity(windowIntent);
                break;
            case OPERATE_JUMP_REAL_NAME_ADD_REGISTER:

                if (realNameView == null) {
                    realNameView = new RealNameAdd(this, this);
                }
                // Set again on every jump, because the same instance is reused.
                realNameView.authType = 1;
                replaceView(realNameView);
                break;
            case OPERATE_REAL_NAME_ADD:
                if (realNameView != null) {
                    realNameView.performAction(LoginActivity.this);
                }
                break;
            // Handed to SdkCenterManger with "2" instead of showing RealNameAdd here.
            case OPERATE_JUMP_REAL_NAME_ADD_LOGIN:
                // 非成人实名  游客方式
                SdkCenterManger.getInstance().showRealNameViewForResult(this, "2");

                break;
            // This case and the three after it all show the shared empty view first, then ask it
            // to run the matching notice or bind flow on top.
            case OPERATE_SHOW_LOGIN_NOTICE:
                if (emptyView == null) {
                    emptyView = new LoginViewBase(this);
                }
                replaceView(emptyView);
                emptyView.showForbiddenNotice(this);
                break;
            case OPERATE_SHOW_LOGIN_REAL_NAME:

                if (emptyView == null) {
                    emptyView = new LoginViewBase(this);
                }
                replaceView(emptyView);
                emptyView.showRealNameNotice(this, LoginActivity.this);
                break;
            case OPERATE_SHOW_LOGIN_BIND_PHONE:
                // 账号登录绑定手机
                if (emptyView == null) {
                    emptyView = new LoginViewBase(this);
                }
                replaceView(emptyView);
                emptyView.startAccountBindFlow(this, LoginActivity.this);
                break;
            case OPERATE_SHOW_REGISTER_BIND_PHONE:
                // 账号注册绑定手机
                if (emptyView == null) {
                    emptyView = new LoginViewBase(this);
                }
                replaceView(emptyView);
                emptyView.startPhoneBindFlow(this, LoginActivity.this);
                break;
            // Opens AccountActivity with 3, 3 and "0" for the login case; the register case below
            // passes "1". Their outcomes return through onActivityResult.
            case OPERATE_JUMP_BIND_PHONE_LOGIN:
                // 绑定手机号
                AccountActivity.startAccountActivity(LoginActivity.this, 3, 3, "0");
                break;
            case OPERATE_JUMP_BIND_PHONE_REGISTER:
                // 绑定手机号
                AccountActivity.startAccountActivity(LoginActivity.this, 3, 3, "1");
                break;
            default:
                break;
        }
    }

    /**
     * requestCode is ignored. Every result, even an unlisted code, first shows the empty view, so
     * an unlisted code leaves that view blank. Codes 0 and 1 resume the login or register flow
     * after a successful bind. Code 2 finishes login after real-name success. Codes 3 and 4
     * restart the login or register bind flow, and code 5 shows the real-name notice again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (emptyView == null) {
            emptyView = new LoginViewBase(this);
        }
        replaceView(emptyView);

        switch (resultCode) {
            case 0:
                // 登录
                SdkLogger.logDebug("登录后绑定手机成功");
                emptyView.resumeLoginFlow(0, this, LoginActivity.this);
                break;
            case 1:
                // 注册
                SdkLogger.logDebug("注册后绑定手机成功");
                emptyView.resumeLoginFlow(1, this, LoginActivity.this);
                break;
            case 2:
                // 实名认证成功
                SdkLogger.logDebug("实名验证成功");
                emptyView.onLoginComplete(this, LoginActivity.this);
                break;
            case 3:
                // 登录界面
                SdkLogger.logDebug("登录后绑定手机失败");
                emptyView.startAccountBindFlow(this, LoginActivity.this);
                break;
            case 4:
                // 注册界面
                SdkLogger.logDebug("注册后绑定手机失败");
                emptyView.startPhoneBindFlow(this, LoginActivity.this);
                break;
            case 5:
                // 实名认证失败
                SdkLogger.logDebug("实名验证失败");
                emptyView.showRealNameNotice(this, LoginActivity.this);
                break;
            default:
                break;
        }

    }

    /**
     * Used for both forgot-password and help; the contact text is empty when no init config is
     * held.
     */
    private void showHelpDialog() {

        DialogHelper.showTipsNoCloseAndNoCancel(this, "联系方式", FishService.initResult != null ?
                FishService.initResult.getContact() : "", "我知道了");
    }

    /**
     * Swaps the container's single child, sets the container as content again, and asks it for
     * focus. It then records the new current view and sets the background.
     */
    private void replaceView(LoginViewBase next) {
        containerView.removeAllViews();
        containerView.addView(next.rootView);
        setContentView(containerView);
        containerView.requestFocus();
        currentView = next;
        // The auto-login, real-name and empty views get a fully transparent background; every
        // other screen gets the login image picked by orientation.
        if (next == autoLoginView //
                || next == realNameView //
                || next == emptyView) {// 去掉背景
            containerView.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            containerView.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "fish_login_register_bg"
                    : "fish_login_register_bg_land"));
        }
    }

    /**
     * Tag values that child views set for onClick; they must stay distinct, because a duplicate
     * would be a duplicate case label in the switch.
     */
    public static final int OPERATE_SWITCH_ACCOUNT = 1;
    public static final int OPERATE_JUMP_PHONE_LOGIN = 2;
    public static final int OPERATE_SELECT_ACCOUNT = 3;
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
    public static final int OPERATE_ACCOUNT_LOGIN = 5;
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;
    public static final int OPERATE_HELP = 7;
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;
    public static final int OPERATE_ACCOUNT_REGISTER = 10;
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;
    public static final int OPERATE_GET_CODE = 12;
    public static final int OPERATE_PHONE_LOGIN = 13;
    public static final int OPERATE_PHONE_REGISTER = 14;
    public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;
    public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;
    public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;
    public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;
    public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;
    public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;
    public static final int OPERATE_REAL_NAME_ADD = 21;
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;
    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;
    public static final int OPERATE_SHOW_LOGIN_BIND_PHONE = 24;
    public static final int OPERATE_SHOW_REGISTER_BIND_PHONE = 25;
    // 注册后跳转到绑定手机界面
    public static final int OPERATE_JUMP_BIND_PHONE_REGISTER = 26;
    // 登录后跳转到绑定手机界面
    public static final int OPERATE_JUMP_BIND_PHONE_LOGIN = 27;

    /**
     * Per-button counter kept in preferences under "log2_" + id: it reads the value, adds one and
     * writes it back, so a stored 4 under "log2_3" becomes 5. Ids used here are 1 account login, 2
     * account register, 3 phone login, 4 phone register, 5 forgot password, 6 help and 7
     * agreement.
     */
    private void recordLog(Context ctx, int btnid) {
        String key = "log2_" + btnid;
        int currentVal = PrefsUtil.getInt(ctx, key);
        PrefsUtil.putInt(ctx, key, ++currentVal);
    }
}

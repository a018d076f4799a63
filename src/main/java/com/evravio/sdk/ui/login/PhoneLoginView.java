/*
 * Phone-and-SMS-code login screen built on the "fish_login_phone" layout. Each control carries a
 * LoginActivity operation tag and the caller's listener, which acts on taps. A code request
 * validates the number and stores the returned sign and timeout through sendVerifyCode. Login
 * sends these back with the typed phone and code, then passes the response to handleLoginResponse
 * as phone login.
 */
package com.evravio.sdk.ui.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.api.ApiCallback;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.ResourceUtil;

public class PhoneLoginView extends LoginViewBase {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeView;
    /**
     * Kept so that the login response can route follow-up steps through the same listener.
     */
    private View.OnClickListener clickListener;

    public PhoneLoginView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "fish_login_phone");
        this.clickListener = clickListener;
        bindViews(activity, clickListener);
    }

    private void bindViews(Context context, View.OnClickListener clickListener) {
        phoneInput = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "fish_login_phone_number"));
        codeInput = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "fish_login_phone_code"));
        TextView registerView = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "fish_login_phone_phone_register"));
        // The register link is made visible only when phoneLoginCfg is 1; otherwise it keeps its
        // layout default.
        if (FishService.initResult != null && FishService.initResult.getPhoneLoginCfg() == 1) {
            registerView.setVisibility(View.VISIBLE);
        }
        TextView helpView = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "fish_login_phone_help"));
        getCodeView = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "fish_login_phone_get_code"));
        Button loginView = (Button) rootView.findViewById(ResourceUtil.getResId(context, "id", "fish_login_phone_game_login"));
        Button switchView = (Button) rootView.findViewById(ResourceUtil.getResId(context, "id", "fish_login_phone_account_login"));
        // regUiCfg 1 points the register link to phone registration with real-name entry; any
        // other value points it to plain phone registration.
        if (FishService.initResult != null && FishService.initResult.getRegUiCfg() == 1) {
            registerView.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
        } else {
            registerView.setTag(LoginActivity.OPERATE_JUMP_PHONE_REGISTER);
        }
        registerView.setOnClickListener(clickListener);
        helpView.setTag(LoginActivity.OPERATE_HELP);
        helpView.setOnClickListener(clickListener);
        getCodeView.setTag(LoginActivity.OPERATE_GET_CODE);
        getCodeView.setOnClickListener(clickListener);
        loginView.setTag(LoginActivity.OPERATE_PHONE_LOGIN);
        loginView.setOnClickListener(clickListener);
        switchView.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        switchView.setOnClickListener(clickListener);
    }

    public void requestVerifyCode(final Activity activity) {
        if (validatePhoneNumber(activity, phoneInput.getText().toString())) {
            // Stored in the inherited field and closed inside the callback before the response is
            // handled.
            dialog = DialogHelper.showProgress(activity, "", false);
            ApiClient.getInstance(activity).sendVerifyCode(1, phoneInput.getText().toString(), new ApiCallback() {
                @Override
                public void onResult(String response) {
                    dialog.dismiss();
                    sendVerifyCode(activity, response, getCodeView);
                }
            });
        }
    }

    public void loginWithPhoneCode(final Activity activity) {
        if (validatePhoneAndCode(activity, phoneInput.getText().toString(), codeInput.getText().toString())) {
            dialog = DialogHelper.showProgress(activity, "账号登录中", false);
            // codeSign and codeTimeout come from the last successful code request, and are null if
            // none has succeeded.
            ApiClient.getInstance(activity).loginWithCode(phoneInput.getText().toString(), codeInput.getText().toString(), codeSign, codeTimeout, new ApiCallback() {
                @Override
                public void onResult(String response) {
                    dialog.dismiss();
                    // Type 2 means phone login, so no bind prompt is shown; only real-name
                    // verification may follow.
                    handleLoginResponse(2, activity, response, clickListener);
                }
            });
        }
    }
}

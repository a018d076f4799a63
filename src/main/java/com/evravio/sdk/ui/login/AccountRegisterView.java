/*
 * Builds the plain account registration screen. It prefills a random username and, when init
 * config enables it, a random password. The phone-registration link is made visible only when
 * phone login is enabled. Each button is tagged with an operation code for the shared click
 * listener, while the clear icon is handled locally and empties the username. performAction
 * requires valid input in mode 1 and a checked agreement box before sending the registration
 * request, then passes the response to handleLoginResponse with mode 1.
 */
package com.evravio.sdk.ui.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.api.ApiCallback;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.util.AppUtils;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.MaskingTransformation;
import com.evravio.sdk.util.ResourceUtil;

/**
 * 账号注册界面
 */
public class AccountRegisterView extends LoginViewBase {
    private EditText usernameField;
    private EditText passwordField;
    private CheckBox agreementBox;
    /**
     * Kept for the asynchronous registration callback.
     */
    private View.OnClickListener clickListener;

    public AccountRegisterView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "fish_register_account");
        this.clickListener = clickListener;
        initViews(activity);
    }

    private void initViews(Context context) {
        usernameField = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_account_username"));
        // Only the displayed text is transformed. performAction reads and sends the real
        // characters.
        usernameField.setTransformationMethod(new MaskingTransformation());
        passwordField = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_account_password"));
        agreementBox = (CheckBox) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_acceptAgreement"));

        // A new random name is generated each time the view is built. The user can overwrite it,
        // or clear it with the clear icon.
        String account = AppUtils.generateRandomString();
        usernameField.setText(account);
        //密码自动生成
        if (FishService.initResult != null && FishService.initResult.getRegAutoPasswdCfg() == 1) {
            String password = AppUtils.generateRandomString();
            passwordField.setText(password);
        }
        TextView phoneRegister = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_account_phone_register"));
        // This only ever sets VISIBLE. With no init result, or a config other than 1, the link
        // keeps whatever visibility the layout gives it.
        if (FishService.initResult != null && FishService.initResult.getPhoneLoginCfg() == 1) {
            phoneRegister.setVisibility(View.VISIBLE);
        }
        TextView help = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_account_help"));
        TextView agreement = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_account_agreement"));
        Button btnRegister = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_account_register"));
        Button btnToLogin = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_account_login"));
        ImageView clear = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(context, "id",
                "fish_register_account_clear"));
        // Handled here rather than through the shared listener because it only touches this view's
        // own field.
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                usernameField.setText("");
            }
        });
        //标签值用于在点击回调中区分操作
        phoneRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REGISTER);
        phoneRegister.setOnClickListener(clickListener);
        help.setTag(LoginActivity.OPERATE_HELP);
        help.setOnClickListener(clickListener);
        agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreement.setOnClickListener(clickListener);
        btnRegister.setTag(LoginActivity.OPERATE_ACCOUNT_REGISTER);
        btnRegister.setOnClickListener(clickListener);
        btnToLogin.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        btnToLogin.setOnClickListener(clickListener);
    }

    /**
     * Because of the short-circuit &&, the agreement box is checked only after the account input
     * passes validation in mode 1.
     */
    @Override
    public void performAction(final Activity activity) {
        //账号注册
        if (validateAccountInput(1, activity, usernameField.getText().toString(),
                passwordField.getText().toString()) && checkAgreementChecked(activity, agreementBox)) {
            // Stored in the inherited dialog field and dismissed by the callback below.
            dialog = DialogHelper.showProgress(activity, "账号注册中", false);
            ApiClient.getInstance(activity)
                    .registerWithPassword(usernameField.getText().toString(), passwordField.getText().toString(), new ApiCallback() {
                        @Override
                        public void onResult(String result) {
                            dialog.dismiss();
                            // The boolean that handleLoginResponse returns is ignored on this
                            // screen.
                            handleLoginResponse(1, activity, result, clickListener);
                        }
                    });
        }
    }
}

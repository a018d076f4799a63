/*
 * Builds the real-name registration screen. It adds real-name and ID-number fields to the random
 * account and the optional random password prefill that plain registration uses. The phone
 * registration control appears only when init config enables phone login, and it is looked up with
 * a different widget type depending on orientation. performAction checks the account input in mode
 * 4, then the real-name fields, then the agreement box, sends all four values in one registration
 * request, and passes the reply to handleLoginResponse with mode 4.
 */
package com.evravio.sdk.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
 * 实名注册界面
 */
public class RealNameRegisterView extends LoginViewBase {
    private EditText usernameField;
    private EditText passwordField;
    private EditText realNameField;
    private EditText idNumberField;
    private CheckBox agreementBox;
    /**
     * Kept for the asynchronous registration callback.
     */
    private View.OnClickListener clickListener;

    public RealNameRegisterView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "fish_register_real_name_account");
        this.clickListener = clickListener;
        initViews(activity, clickListener);
    }

    private void initViews(Activity activity, View.OnClickListener clickListener) {
        usernameField = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_real_account_name_username"));
        // Masks only the displayed username. The real text is what gets validated and sent.
        usernameField.setTransformationMethod(new MaskingTransformation());
        passwordField = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_real_name_account_password"));
        realNameField = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_real_name"));
        idNumberField = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_real_name_id_number"));
        // Uses the same agreement id as the plain registration layout.
        agreementBox = (CheckBox) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_acceptAgreement"));

        // A new random account name is generated each time this view is built.
        String account = AppUtils.generateRandomString();
        usernameField.setText(account);

        //密码自动生成
        if (FishService.initResult != null && FishService.initResult.getRegAutoPasswdCfg() == 1) {
            String password = AppUtils.generateRandomString();
            passwordField.setText(password);
        }
        // With no init result, or a config other than 1, the phone registration control keeps the
        // layout's own visibility and gets no tag or listener.
        if (FishService.initResult != null && FishService.initResult.getPhoneLoginCfg() == 1) {
            // Both branches set the same visibility, tag and listener. Only the widget type cast
            // for the lookup differs by orientation.
            if (activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                TextView phoneRegister = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                        "fish_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
                phoneRegister.setOnClickListener(clickListener);
            } else {
                // Cast to Button only in landscape orientation.
                Button phoneRegister = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                        "fish_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER);
                phoneRegister.setOnClickListener(clickListener);
            }
        }

        TextView help = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_real_name_help"));
        TextView agreement = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_real_name_agreement"));
        Button btnRegister = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_real_name_account_register"));
        Button btnToLogin = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_register_real_name_account_login"));
        //标签值用于在点击回调中区分操作
        help.setTag(LoginActivity.OPERATE_HELP);
        help.setOnClickListener(clickListener);
        agreement.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreement.setOnClickListener(clickListener);
        // Uses the same tag that AccountLoginView's fast-register button gets when the real-name
        // registration config is 1.
        btnRegister.setTag(LoginActivity.OPERATE_ACCOUNT_REAL_NAME_REGISTER);
        btnRegister.setOnClickListener(clickListener);
        btnToLogin.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        btnToLogin.setOnClickListener(clickListener);
    }


    /**
     * Each check runs only if the previous one passed, so the agreement box is checked last.
     */
    @Override
    public void performAction(Activity activity) {
        //实名注册
        if (validateAccountInput(4, activity, usernameField.getText().toString(),
                passwordField.getText().toString()) && validateRealNameInput(activity,
                realNameField.getText().toString(), idNumberField.getText().toString()) &&
                checkAgreementChecked(activity, agreementBox)) {
            // A local final dialog rather than the inherited field, so the callback always
            // dismisses this exact dialog.
            final Dialog dialog = DialogHelper.showProgress(activity, "账号注册中", false);
            ApiClient.getInstance(activity).registerWithPasswordAndRealName(usernameField.getText().toString(),
                    passwordField.getText().toString(),
                    realNameField.getText().toString(),
                    idNumberField.getText().toString(), new ApiCallback() {
                        @Override
                        public void onResult(String result) {
                            dialog.dismiss();
                            // Mode 4 matches the mode used for validation above. The returned
                            // boolean is not used.
                            handleLoginResponse(4, activity, result, clickListener);
                        }
                    });
        }
    }
}

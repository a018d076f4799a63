/*
 * Builds the phone-number registration screen from the fish_register_phone layout and drives its
 * two server requests: asking for an SMS verification code and registering with the phone number
 * and typed code. Every tappable view carries a LoginActivity operation tag and shares one click
 * listener, so the activity chooses whether performAction or register runs. The register request
 * sends the inherited codeSign and codeTimeout fields along with the typed code.
 */
package com.evravio.sdk.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.api.ApiCallback;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.ResourceUtil;

public class PhoneRegister extends LoginViewBase{

	private EditText phoneNumberEdit;
	private EditText codeEdit;
	private CheckBox agreementCheckBox;
	/**
	 * Kept as a field so the registration callback can hand it to handleLoginResponse once the
	 * server replies.
	 */
	private View.OnClickListener listener;
	/**
	 * Held as a field because sendVerifyCode receives it when the code request returns.
	 */
	private TextView getCodeView;
	
	public PhoneRegister(Activity context, View.OnClickListener listener) {
		super(context, "fish_register_phone");
		this.listener = listener;
		initViews(context, listener);
	}

	private void initViews(Activity context, View.OnClickListener listener) {
		phoneNumberEdit = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_phone_number"));
        codeEdit = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_phone_code"));
        agreementCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_acceptAgreement"));

        TextView loginTv = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_phone_login"));
        TextView numberHelpTv = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_phone_help"));
        TextView agreementTv = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_phone_agreement"));
        getCodeView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_phone_get_code"));
        Button registerBtn = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_phone_register"));
        // The tag names the operation, and the shared listener reads it to tell this view apart
        // from the others.
        loginTv.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        loginTv.setOnClickListener(listener);

        numberHelpTv.setTag(LoginActivity.OPERATE_HELP);
        numberHelpTv.setOnClickListener(listener);
        
        agreementTv.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreementTv.setOnClickListener(listener);
        
        getCodeView.setTag(LoginActivity.OPERATE_GET_CODE);
        getCodeView.setOnClickListener(listener);
        
        registerBtn.setTag(LoginActivity.OPERATE_PHONE_REGISTER);
        registerBtn.setOnClickListener(listener);
        
	}

	@Override
	public void performAction(final Activity context) {
		// A code is requested only for a number the base validation accepts; otherwise nothing is
		// sent and no progress dialog appears.
		if(validatePhoneNumber(context, phoneNumberEdit.getText().toString())){
			dialog = DialogHelper.showProgress(context, "", false);
			ApiClient.getInstance(context).sendVerifyCode(2, phoneNumberEdit.getText().toString(), new ApiCallback() {
				
				@Override
				public void onResult(String response) {
					// The progress dialog is closed before the reply is handed on, whatever the
					// result.
					dialog.dismiss();
					sendVerifyCode(context, response, getCodeView);
				}
			});
		}
	}

	public void register(final Activity context) {
		// Because of short-circuit evaluation, the agreement checkbox is tested only after the
		// phone number and code pass, and nothing is sent unless both checks succeed.
		if (validatePhoneAndCode(context, phoneNumberEdit.getText().toString(), codeEdit.getText().toString())
				&&checkAgreementChecked(context, agreementCheckBox)) {
			dialog = DialogHelper.showProgress(context, "账号注册中", false);
			// The typed code goes out together with codeSign and codeTimeout, which are fields
			// inherited from the base view.
			ApiClient.getInstance(context).registerWithCode(phoneNumberEdit.getText().toString(), codeEdit.getText().toString(),
					codeSign, codeTimeout, new ApiCallback() {

						@Override
						public void onResult(String response) {
							dialog.dismiss();
							handleLoginResponse(3, context, response, listener);
						}
					});
		}
	}
}

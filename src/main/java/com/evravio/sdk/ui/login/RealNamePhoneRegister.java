/*
 * Combines phone registration with real-name verification on one screen: the user first requests
 * an SMS code, then submits the phone number, code, name and ID number in a single registration
 * request. getCode sends the code request and performAction sends the registration. All tappable
 * views share one listener, which tells them apart by the LoginActivity operation tag each
 * carries. Both requests show a progress dialog through the inherited dialog field and dismiss it
 * in their callbacks.
 */
package com.evravio.sdk.ui.login;

import android.app.Activity;
import android.content.res.Configuration;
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

public class RealNamePhoneRegister extends LoginViewBase{

	private EditText phoneNumberEdit; 
	private EditText codeEdit;
	/**
	 * Retained so the registration callback can pass it to handleLoginResponse.
	 */
	private View.OnClickListener listener;
	private TextView getCodeView;
	private EditText realNameEdit; //真实姓名
	private EditText idNumberEdit; //证件号码
	private CheckBox agreementCheckBox;
	
	public RealNamePhoneRegister(Activity context, View.OnClickListener listener) {
		super(context, "fish_register_real_name_phone");
		this.listener = listener;
		initViews(context, listener);
	}

	private void initViews(Activity context,
			View.OnClickListener listener) {
		phoneNumberEdit = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_phone_number"));
    	codeEdit = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_phone_code"));
    	realNameEdit = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name"));
    	idNumberEdit = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_id_number"));
    	// This uses the same agreement checkbox id as the plain phone registration layout.
    	agreementCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_acceptAgreement"));
    	
        // the login entry is a TextView in portrait layouts and a Button otherwise
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation==Configuration.ORIENTATION_PORTRAIT) {
        	// Both branches look up the same id and differ only in the cast: a Button also passes
        	// the TextView cast, but the landscape cast to Button fails if that layout holds a
        	// plain TextView.
        	TextView loginTv = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_phone_login"));
        	loginTv.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        	loginTv.setOnClickListener(listener);
        } else {
        	Button loginBtn = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_phone_login"));
        	loginBtn.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        	loginBtn.setOnClickListener(listener);
        }

        TextView nameHelpTv = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_help"));
        TextView agreementTv = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_agreement"));
        getCodeView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_phone_get_code"));
        Button registerBtn = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_register_real_name_phone_register"));
        
        nameHelpTv.setTag(LoginActivity.OPERATE_HELP);
        nameHelpTv.setOnClickListener(listener);
        
        agreementTv.setTag(LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT);
        agreementTv.setOnClickListener(listener);
        
        getCodeView.setTag(LoginActivity.OPERATE_GET_CODE);
        getCodeView.setOnClickListener(listener);
        
        // This tag differs from the plain phone form's register tag, so the listener can tell the
        // two registration kinds apart.
        registerBtn.setTag(LoginActivity.OPERATE_PHONE_REAL_NAME_REGISTER);
        registerBtn.setOnClickListener(listener);
	}

	@Override
	public void performAction(final Activity context) {
		// The checks run in order: phone and code, then name and ID number, then the agreement
		// box. The first failure stops the rest, and nothing is sent.
		if (validatePhoneAndCode(context, phoneNumberEdit.getText().toString(), codeEdit.getText().toString())) {
			if(validateRealNameInput(context, realNameEdit.getText().toString(), idNumberEdit.getText().toString())&&checkAgreementChecked(context, agreementCheckBox)){
				dialog = DialogHelper.showProgress(context, "账号注册中", false);
		        // One request carries the code with the inherited codeSign and codeTimeout values
		        // and both identity fields.
		        ApiClient.getInstance(context).registerWithCodeAndRealName(phoneNumberEdit.getText().toString(), 
		        		codeEdit.getText().toString(), codeSign, codeTimeout,
		        		realNameEdit.getText().toString(), idNumberEdit.getText().toString(), new ApiCallback() {
							
							@Override
							public void onResult(String response) {
								// The dialog is dismissed before the reply is handled, on success
								// and on failure alike.
								dialog.dismiss();
								handleLoginResponse(5, context, response, listener);
							}
						});
			}
		}
	}
	
	public void getCode(final Activity context){
		// This is the same code request as in the plain phone form, with the same first argument,
		// and it is sent only for a number that passes validation.
		if (validatePhoneNumber(context, phoneNumberEdit.getText().toString())) {
			dialog = DialogHelper.showProgress(context, "", false);
			ApiClient.getInstance(context).sendVerifyCode(2, phoneNumberEdit.getText().toString(), new ApiCallback() {
				
				@Override
				public void onResult(String response) {
					dialog.dismiss();
					sendVerifyCode(context, response, getCodeView);
				}
			});
		}
	}
}

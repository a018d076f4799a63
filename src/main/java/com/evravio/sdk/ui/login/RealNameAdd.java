/*
 * Shows the real-name form for an already logged-in session, submits the name and ID number, and
 * updates the shared session from the reply. The commit button is tagged with the real-name
 * operation so the activity's listener can route the tap here. The public authType is sent with
 * the request as given. On success the session is marked verified and login completion runs; every
 * other outcome ends in a failure toast.
 */
package com.evravio.sdk.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.api.ApiCallback;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.ResourceUtil;
import com.evravio.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAdd extends LoginViewBase {
    private EditText nameEdit;
    private EditText idNumberEdit;
    private View.OnClickListener listener;

    public int authType;
    
    public RealNameAdd(Activity context, View.OnClickListener listener) {
        super(context, "fish_real_name_add");
        this.listener = listener;
        initViews(context, listener);
    }

    private void initViews(Activity context, View.OnClickListener listener) {

        nameEdit = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_real_name_add_name"));
        idNumberEdit = (EditText) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_real_name_add_id_number"));

        Button loginBtn = (Button) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "fish_real_name_add_commit"));
        loginBtn.setTag(LoginActivity.OPERATE_REAL_NAME_ADD);
        loginBtn.setOnClickListener(listener);

    }

    @Override
    public void performAction(Activity context) {
        // Without a session there is no sessionId to send, so the form does nothing.
        if (FishService.mSession == null)
        	return;
        
        //去验证
        if (validateRealNameInput(context, nameEdit.getText().toString(), idNumberEdit.getText().toString())) {
        	
            dialog = DialogHelper.showProgress(context, "实名验证中", false);
            
            ApiClient.getInstance(context).submitRealName(authType, FishService.mSession.sessionId,
            		nameEdit.getText().toString(), idNumberEdit.getText().toString(), new ApiCallback() {
						
						@Override
						public void onResult(String response) {
							try {
								dialog.dismiss();
								
								// The raw reply is decrypted first, and this reassigned value is
								// also what the failure path below parses.
								response = decryptData(response);
								
								JSONObject result = new JSONObject(response);
								String status = result.getString("real_name_status");
								SdkLogger.logDebug("real name status: " + status);
								// Only the status string "1" counts as verified, and a missing
								// real_name_status key throws and falls through to the failure
								// toast.
								if ("1".equals(status)) {
					                FishService.mSession.realNameStatus = 1;
					                // The age field is optional; when it is absent, the session
					                // keeps its previous age.
					                if(result.has("age")){
					                	FishService.mSession.age = result.getInt("age");
					                }
					                ToastUitl.ToastMessage(context, "实名验证成功");
									onLoginComplete(context, listener);
									
									// Returning here skips the failure toast below.
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// This stays empty when the reply is not JSON or has no msg key, so
							// the toast then shows only the failure text.
							String errmsg = "";
							try {
								JSONObject result = new JSONObject(response);
								errmsg = ", " + result.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
				            ToastUitl.ToastMessage(context, "实名验证失败" + errmsg);
						}
					});
        }
    }


}

/*
 * Lets the user change the account password by phone verification code, by username and old
 * password, or by an email request, chosen through three tab labels. A tap on a tab hides every
 * section, colours that tab and builds its section from a ViewStub the first time it is needed.
 * The phone and email sections each pick a bound or an unbound layout from AccountActivity.user.
 * The confirm buttons share UpdateClick, which checks the fields, sets mode and the shared request
 * fields, then starts UpdatePassword to call SdkApiClient and handle the JSON reply. The code
 * button runs a worker thread that requests an SMS code, keeps code_sign and code_timeout, and
 * drives a 60-second countdown on the button through handler.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.ToastUitl;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.HashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordAmendView extends BaseAccountView implements View.OnClickListener {
	TextView checkPhoneView;
	TextView checkUserPwdView;
	TextView checkEmailView;
    /**
     * Theme colour read in init; the selected tab gets it and the other two are set back to
     * Color.BLACK.
     */
    int color = 0;
	private EditText et_username; // 用户名 EditText
	private EditText et_oldPassword; // 原密码 EditText
	private EditText et_newPassword; // 新密码 EditText
	private EditText et_code;  //验证码EditText
	private EditText et_code_newpwd;  //新密码EditText

	private Button btnUesrUpdate;  //用户修改密码button
	private Button btnPhoneUpdatePwd;   //手机修改密码button
	private Button btnEmailUpdate;   //邮箱修改密码button
	private Button btnGetCode;   //获取验证码button

	private LinearLayout ll_phone;   //绑定手机成功时的布局
	private LinearLayout ll_phone_nodata; //未绑定手机机时的布局
	private LinearLayout ll_email;   //绑定邮箱成功时的布局
	private LinearLayout ll_email_nodata;//未绑定邮箱时的布局
	View userPwdView;

	/**
	 * Set true just before an UpdatePassword starts and false in its onPostExecute, so a second
	 * tap on any confirm button does nothing while a request runs.
	 */
	private boolean isUpdatePwdSending = false;
	/**
	 * new_password, old_password, code, code_sign and code_timeout are filled on the UI thread
	 * before execute and read by UpdatePassword.doInBackground on a background thread.
	 */
	private String new_password="";
	private String old_password="";
	private String code="";
	/**
	 * code_sign and code_timeout are written by the send-code worker thread from the server reply;
	 * the phone confirm refuses to send until both are non-empty.
	 */
	private String code_sign = "";
	private String code_timeout="";
    /**
     * True from a tap on the code button until the countdown ends or fails; clearing it elsewhere
     * makes the countdown loop stop at its next tick.
     */
    private boolean isSendCode = false;
    /**
     * Passed as the first argument of updatePassword, and read again in onPostExecute to choose
     * the session update and the dialog.
     */
    private int mode;  // 0 用户名 1 手机 2邮箱

	public PasswordAmendView(Context context) {
		super(context);
		init(context);
	}

	public PasswordAmendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PasswordAmendView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Resource ids are looked up by name in the host app's package, so every layout, id and colour
	 * name used in this class must exist there. The phone tab is the starting selection, which is
	 * why it alone is coloured and built here.
	 */
	private void init(final Context context) {
        color  = getContext().getResources().getColor(getResources().getIdentifier("fish_gonelue_nav", "color", getContext().getPackageName()));
		LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("fish_password_amend","layout",getContext().getPackageName()), this);
		this.checkPhoneView = (TextView) this.findViewById(getResources().getIdentifier("fish_check_phone","id",getContext().getPackageName()));
		this.checkUserPwdView = (TextView) this.findViewById(getResources().getIdentifier("fish_check_userpwd","id",getContext().getPackageName()));
		this.checkEmailView = (TextView) this.findViewById(getResources().getIdentifier("fish_check_email","id",getContext().getPackageName()));
		checkPhoneView.setTextColor(color);
		initPhoneView();
		checkPhoneView.setOnClickListener(this);
		checkUserPwdView.setOnClickListener(this);
		checkEmailView.setOnClickListener(this);

		//返回其它view时调用此回调刷新绑定控件
		setOnRefreshView(new OnRefreshView() {
			@Override
			public void onRefreshView() {
				checkPhoneView.setTextColor(color);
				checkUserPwdView.setTextColor(Color.BLACK);
				checkEmailView.setTextColor(Color.BLACK);
				initPhoneView(); //初始化手机布局
				initEmailView();  //初始化邮箱布局
				// As a tap on the phone tab: only its layout stays shown.
				onClick(checkPhoneView);
				SdkLogger.logDebug("PasswordAmendView.refreshBindView");
			}
		});
	}

	// 初始化邮箱已绑定布局
	private void initEmailDataView (){
		if(ll_email == null){
			ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_email_data","id",getContext().getPackageName()));
			viewStub.inflate();
			btnEmailUpdate = (Button) findViewById(getResources().getIdentifier("fish_btn_send_email","id",getContext().getPackageName()));
			TextView tvEmail = (TextView) findViewById(getResources().getIdentifier("fish_tv_bind_email","id",getContext().getPackageName()));
			ll_email = (LinearLayout) findViewById(getResources().getIdentifier("fish_ll_email","id",getContext().getPackageName()));

			tvEmail.setText(HashUtil.formatEmail(AccountActivity.user.getEmail()));

			btnEmailUpdate.setOnClickListener(new UpdateClick());
		}
		ll_email.setVisibility(View.VISIBLE);
	}

	// 初始化未绑定邮箱布局
	private void initEmailNoDataView (){
		if(ll_email_nodata == null){
			ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_email_nodata","id",getContext().getPackageName()));
			viewStub.inflate();
			ll_email_nodata = (LinearLayout) findViewById(getResources().getIdentifier("fish_ll_email_nodata","id",getContext().getPackageName()));
		}
		ll_email_nodata.setVisibility(View.VISIBLE);
	}

	// 初始化邮箱布局    （进行判断 未绑定显示用户绑定内容  已绑定显示用户绑定信息)
	private void initEmailView(){
		// Both email layouts are hidden first so that exactly the one matching the current email
		// stays visible.
		if(ll_email_nodata != null){
			ll_email_nodata.setVisibility(View.GONE);
		}
		if(ll_email != null){
			ll_email.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(AccountActivity.user.getEmail())){  //判断是否绑定邮箱
			initEmailDataView();
		}else{
			initEmailNoDataView();
		}

	}

	// 初始化手机已绑定布局
	private void initPhoneDataView (){
		// Finds and wires the phone controls only at first inflation; the mobile number shown is
		// the one present at that moment.
		if(ll_phone == null){
			ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_data","id",getContext().getPackageName()));
			viewStub.inflate();
			btnPhoneUpdatePwd = (Button) findViewById(getResources().getIdentifier("fish_phone_update_pwd","id",getContext().getPackageName()));
			btnGetCode = (Button) findViewById(getResources().getIdentifier("fish_get_code","id",getContext().getPackageName()));
			TextView tvMobile = (TextView) findViewById(getResources().getIdentifier("fish_tv_mobile","id",getContext().getPackageName()));
			et_code = (EditText) findViewById(getResources().getIdentifier("fish_et_code","id",getContext().getPackageName()));
			et_code_newpwd = (EditText) findViewById(getResources().getIdentifier("fish_et_newpwd","id",getContext().getPackageName()));
			ll_phone = (LinearLayout) findViewById(getResources().getIdentifier("fish_ll_phone","id",getContext().getPackageName()));

			tvMobile.setText(AccountActivity.user.getMobile());

			btnGetCode.setOnClickListener(new UpdateClick());
			btnPhoneUpdatePwd.setOnClickListener(new UpdateClick());
		}
		ll_phone.setVisibility(View.VISIBLE);
	}

	// 初始化未绑定手机布局
	private void initPhoneNoDataView (){
		if(ll_phone_nodata == null){
			ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_nodata","id",getContext().getPackageName()));
			viewStub.inflate();
			ll_phone_nodata = (LinearLayout) findViewById(getResources().getIdentifier("fish_ll_phone_nodata","id",getContext().getPackageName()));
		}
		ll_phone_nodata.setVisibility(View.VISIBLE);
	}

	// 初始化手机布局   （进行判断是否绑定过手机号）
	private void initPhoneView(){
		// Both phone layouts are hidden first so that only the one matching the current mobile
		// stays visible.
		if(ll_phone_nodata != null){
			ll_phone_nodata.setVisibility(View.GONE);
		}
		if(ll_phone != null){
			ll_phone.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(AccountActivity.user.getMobile())){  //判断是否绑定手机
			initPhoneDataView();
		}else{
			initPhoneNoDataView();
		}
	}

	//初始化用户名修改密码布局
	private void initUserPwdDataView (){
		// When the session holds a password, the old-password field is filled with it and locked;
		// the username appears only as a disabled hint, so the username mode never sends a typed
		// username.
		if(userPwdView == null) {
			ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_pwd_data","id",getContext().getPackageName()));
			viewStub.inflate();
			et_username = (EditText) findViewById(getResources().getIdentifier("fish_et_username","id",getContext().getPackageName()));
			userPwdView = findViewById(getResources().getIdentifier("fish_ll_userpwd","id",getContext().getPackageName()));
			btnUesrUpdate = (Button) findViewById(getResources().getIdentifier("fish_user_update_pwd","id",getContext().getPackageName()));
			// 新密码
			et_newPassword = (EditText) findViewById(getResources().getIdentifier("fish_et_newPassword","id",getContext().getPackageName()));
			// 原密码
			et_oldPassword = (EditText) findViewById(getResources().getIdentifier("fish_et_oldPassword","id",getContext().getPackageName()));

			btnUesrUpdate.setOnClickListener(new UpdateClick());
			if (FishService.mSession.password != null) {
				et_oldPassword.setText(FishService.mSession.password);
				et_oldPassword.setEnabled(false);
			}
			et_username.setHint(AccountActivity.user.getUsername());
			et_username.setEnabled(false);
		}
		userPwdView.setVisibility(View.VISIBLE);
	}


	/**
	 * Hides all five sections before showing the tapped one, so only one section is ever visible;
	 * a view other than the three tabs leaves every section hidden.
	 */
	@Override
	public void onClick(View v) {
		checkPhoneView.setTextColor(Color.BLACK);
		checkUserPwdView.setTextColor(Color.BLACK);
		checkEmailView.setTextColor(Color.BLACK);
		if(ll_phone != null) ll_phone.setVisibility(View.GONE);
		if(ll_phone_nodata != null) ll_phone_nodata.setVisibility(View.GONE);
		if(userPwdView != null) userPwdView.setVisibility(View.GONE);
		if(ll_email != null) ll_email.setVisibility(View.GONE);
		if(ll_email_nodata != null) ll_email_nodata.setVisibility(View.GONE);

		if(v == checkPhoneView) {  //手机修改密码
			checkPhoneView.setTextColor(color);
			initPhoneView();
		}else if (v == checkUserPwdView) { //用户修改密码
			checkUserPwdView.setTextColor(color);
			initUserPwdDataView();
		}else if(v == checkEmailView){    //邮箱修改密码
			checkEmailView.setTextColor(color);
			initEmailView();
		}
	}

	/**
	 * One listener class serves all four buttons; each branch is chosen by comparing v with the
	 * stored button fields.
	 */
	class UpdateClick implements  View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure: empty old password, a space in
			// either password, empty new password, new equal to the session password, then length.
			// For example "abc12" reaches the length check and fails; "abc123" passes if it
			// differs from the session password.
			if(v == btnUesrUpdate) {       //用户修改密码  点击确定按钮
				mode = 0;
				new_password = et_newPassword.getText().toString();
				old_password = et_oldPassword.getText().toString();
				if(TextUtils.isEmpty(old_password)){
					ToastUitl.ToastMessage(getContext(), "旧密码不能为空");
				}else if(old_password.contains(" ")||new_password.contains(" ")) {
					ToastUitl.ToastMessage(getContext(), "密码不能有空格");
				}else if(TextUtils.isEmpty(new_password)){
					ToastUitl.ToastMessage(getContext(), "新密码不能为空");
				}else if(new_password.equals(FishService.mSession.password)){
					ToastUitl.ToastMessage(getContext(), "新密码与旧密码不能一致");
				}else if(new_password.length()<6){//判断密码长度小于6
					showPasswordLengthShort();
				}else if(!isUpdatePwdSending){//发送请求，修改密码
					isUpdatePwdSending = true;
					new UpdatePassword().execute();
				}
			}else if(v == btnPhoneUpdatePwd){   //手机修改密码  点击确定按钮
				mode = 1;
				code = et_code.getText().toString();
				if(TextUtils.isEmpty(code)){
					ToastUitl.ToastMessage(getContext(), "验证码不能为空");
					return;
				}
				new_password = et_code_newpwd.getText().toString();
				if(new_password.length()<6){//判断密码长度小于6
					showPasswordLengthShort();
				}else if (TextUtils.isEmpty(code_sign)||TextUtils.isEmpty(code_timeout)) {
					ToastUitl.ToastMessage(getContext(), "请获取验证码");
				}else if(new_password.equals(FishService.mSession.password)){
					ToastUitl.ToastMessage(getContext(), "新密码与旧密码不能一致");
				} else if(!isUpdatePwdSending){//发送请求，修改密码
					isUpdatePwdSending = true;
					new UpdatePassword().execute();
				}

			}else if(v == btnEmailUpdate){   //邮箱修改密码  点击确定按钮
				// No field is checked here; mode is set only when a request actually starts.
				if(!isUpdatePwdSending){//发送邮箱修改密码请求
					isUpdatePwdSending = true;
					mode = 2;
					new UpdatePassword().execute();
				}
			}else if(v == btnGetCode){   //获取验证码   isSendCode
				// Ignores taps while a request or countdown is running.
				if(isSendCode){
					return;
				}
				isSendCode = true;

				// The progress dialog is dismissed from the worker thread as soon as a reply
				// arrives, before it is parsed.
				loadDialog = DialogHelper.showProgress(getContext(), "", false);
    			loadDialog.show();
				new Thread(new Runnable() {
					public void run() {
						// The worker thread calls Looper.prepare and Looper.loop itself; its looper is
						// quit before loop(), so the thread ends once its work is done.
						Looper.prepare();
						// A blocking network call, which is why it runs on this thread rather than
						// the UI thread.
						String content = SdkApiClient.getInstance(getContext()).sendCode(AccountActivity.user.getMobile(),5);
						try {
							if(loadDialog!=null){
								loadDialog.dismiss();
							}
							JSONObject json = new JSONObject(content);
							// A non-zero code sends the server message (what=2) to the handler and
							// frees the button for another request.
							if(json.getInt("code")!=0){
								isSendCode = false;
								Message msg = new Message();
								msg.what = 2;
								msg.obj = json.getString("msg");
								handler.sendMessage(msg);
								return;
							}
							// Only the data part of the reply holds code_sign and timeout; a
							// missing key throws and lands in the catch below.
							String data_content = SdkApiClient.getInstance(getContext()).parseJsonData(content);
							JSONObject data_json = new JSONObject(data_content);
							code_sign = data_json.getString("code_sign");
							code_timeout = data_json.getString("timeout");

							// 倒计时60秒
							for (int i = 60; i > 0; i--) {
								if(!isSendCode){
									return;
								}
								Message msg = new Message();
								msg.what = 1;
								msg.obj = i;
								handler.sendMessage(msg);
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// After the last tick, -1 makes the handler put the retry text back on
							// the button.
							isSendCode = false;
							Message msg = new Message();
							msg.what = 1;
							msg.obj = -1;
							handler.sendMessage(msg);
						} catch (Exception e) {
							// No answer or a malformed one: the button is freed and the user told.
							isSendCode = false;
							Message msg = new Message();
							msg.what = 2;
							msg.obj = "网络异常, 短信发送失败";
							handler.sendMessage(msg);
						}
						Looper.myLooper().quitSafely();
		    			Looper.loop();
		    		}
		    	}).start();
		}
	}
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground sends all six shared
	 * fields with mode, and onPostExecute clears the busy flag and dismisses the dialog before
	 * reading the reply.
	 */
	class UpdatePassword extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... params) {
			return SdkApiClient.getInstance(getContext())
					.updatePassword(mode,new_password,old_password,code, code_sign, code_timeout);
		}
		@Override
		protected void onPostExecute(String content) {

			isUpdatePwdSending = false;
			if(loadDialog!=null){
				loadDialog.dismiss();
			}
			// A null reply shows the generic error dialog and nothing else changes.
			if(content == null) showUpdatePwdErr();
			else {
				try {
					  JSONObject json = new JSONObject(content);
					// Code 1101 gets a fixed message; any other non-zero code shows the server's
					// msg text.
					if(json.getInt("code")!=0){
						if(json.getInt("code")==1101) showUpdatePwdErr("您当前填写的密码有误\n请确认后重新填写");
						else showUpdatePwdErr(json.getString("msg"));

					} else {
						// On success the countdown is stopped and the button reset, and the new
						// password is stored in the session and passed to notifySession(7, ...).
						// Email mode only sends a reset link, so the password stays as it is.
						isSendCode = false;
						Message msg = new Message();
						msg.what = 1;
						msg.obj = -1;
						handler.sendMessage(msg);
						if(mode != 2) {
							FishService.mSession.password = new_password;
							FishService.mSession.newPassword = new_password;
							ApiClient.getInstance(accountActivity).notifySession(7, FishService.mSession);
						}
						// An empty msg clears the typed fields and refills the old-password field
						// from the session; in email mode that is still the unchanged password. A
						// non-empty msg is only toasted and the fields keep their text.
						if(json.getString("msg").equals("")) {
			    			new_password = "";
			    			old_password = "";
			    			if(et_newPassword!=null) et_newPassword.setText("");
			    			if(et_oldPassword!=null) et_oldPassword.setText(FishService.mSession.password);
			    			if(et_code!=null) et_code.setText("");
			    			if(et_code_newpwd!=null) et_code_newpwd.setText("");
			    		} else ToastUitl.ToastMessage(getContext(),json.getString("msg"));
						// Dismissing the success dialog pops this view off the activity's stack
						// and shows the bottom bar again.
						if(mode == 2) showEmailDialogOk();
						else showUpdatePwdOk(new HintDialogCallback() {
			    			public void dismiss() {
			    				if (accountActivity != null) {
			    					accountActivity.popViewFromStack();
			    					accountActivity.showBottom();
			    				}
			    			}
			    		});
			    	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}
	}


	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this view. what=1 carries seconds left or -1; what=2 carries a message string to
	 * toast.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Countdown messages are dropped until the phone stub has been inflated and btnGetCode
            // exists.
            if ((msg.what == 1)&&(btnGetCode!=null)) {
                int time = (Integer) msg.obj;
                if (time == -1) {
                    btnGetCode.setText("重新获取");
                } else {
                	btnGetCode.setText(time + "秒");
                }
            } else if (msg.what == 2) {
                ToastUitl.ToastMessage(getContext(), (String) msg.obj);
            }
        }
    };
}

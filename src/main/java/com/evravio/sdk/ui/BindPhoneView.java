/*
 * Lets the user bind a phone number, or unbind the bound one, with an SMS code. Requesting a code
 * goes through requestVerifyCode and then sendSMS. sendSMS starts a worker thread that asks the
 * server for a code, stores code_sign and timeout, and posts a 60-second countdown to handler,
 * which updates the active code button. Submitting runs BindPhone with the typed number and code
 * plus the stored code_sign and timeout, so a code request must succeed first for those two fields
 * to be set. On success, BindPhone updates the session and user, shows a result dialog, signals
 * the countdown to stop and flips to the other form.
 */
package com.evravio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.util.AppUtils;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneView extends BaseAccountView implements View.OnClickListener {

	private EditText etPhoneNumber, etCode;
	private Button btnGetCode, btnGetCodeUnbind, bindView;
	private TextView hintView;
	private boolean isBindPhone;
	/**
	 * Read from the fields on submit and used by BindPhone; after a successful bind, phoneNumber
	 * is written into the session and the user record.
	 */
	String phoneNumber, code;
	/**
	 * Set by the sendSMS worker thread from the code reply's data, and sent back unchanged with
	 * the bind or unbind request.
	 */
	private String codeSign, timeout;
	private boolean isSendBindPhoneing;

	/**
	 * True from the moment a code is requested until the countdown ends. While it is true,
	 * requestVerifyCode does nothing.
	 */
	private boolean isSendCode;
	/**
	 * Stop signal shared across threads: onPostExecute sets it after a successful request, and the
	 * countdown loop checks it once per second, posts message 4 and clears it.
	 */
	private boolean isRefreshBindView;
	/**
	 * Shared by sendSMS and BindPhone; each start replaces it with a new progress dialog, and each
	 * finish dismisses whichever one it holds.
	 */
	Dialog loadDialog;
	BaseHintDialog hintDialog;
	/**
	 * Only the first constructor sets this; with the other two it stays null, and the title and
	 * navigation calls guarded by null checks are skipped.
	 */
	private AccountActivity accountActivity;

	public BindPhoneView(Context context, AccountActivity accountActivity) {
		super(context);
		this.accountActivity = accountActivity;
		this.init(context);
	}

	public BindPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private boolean checkPhoneNumber(String phoneNumber) {
		// Empty or null text fails here before AppUtils.isPhoneNumber is called.
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		}
		return AppUtils.isPhoneNumber(phoneNumber);
	}

	/**
	 * Resolves the layout and ids by name in the host package and wires all three buttons to
	 * onClick. It then picks the form: bind when there is no user or no phone, unbind otherwise.
	 */
	private void init(Context context) {
		LayoutInflater.from(this.getContext()).inflate(
				this.getResources().getIdentifier("fish_bound_phone", "layout",
						this.getContext().getPackageName()), this);
		bindView = (Button) this.findViewById(this.getResources()
				.getIdentifier("fish_btn_bind", "id",
						this.getContext().getPackageName()));
		btnGetCode = (Button) this.findViewById(this.getResources()
				.getIdentifier("fish_get_code", "id",
						this.getContext().getPackageName()));
		btnGetCodeUnbind = (Button) this.findViewById(this.getResources()
				.getIdentifier("fish_get_code_unbind", "id",
						this.getContext().getPackageName()));
		etPhoneNumber = (EditText) this.findViewById(this.getResources()
				.getIdentifier("fish_phone_number", "id",
						this.getContext().getPackageName()));
		etCode = (EditText) this.findViewById(this.getResources().getIdentifier(
				"fish_et_code", "id", this.getContext().getPackageName()));
		hintView = (TextView) this.findViewById(this.getResources()
				.getIdentifier("fish_hint", "id",
						this.getContext().getPackageName()));
		bindView.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnGetCodeUnbind.setOnClickListener(this);
		if (AccountActivity.user != null) {
			if (TextUtils.isEmpty(AccountActivity.user.getPhone())) { // 绑定号码为空,未绑定
				this.refreshBindView(true);
			} else {
				this.refreshBindView(false);
			}
		} else {
			this.refreshBindView(true);
		}
	}

	private void initBindView() {
		this.isSendCode = false;
		SdkLogger.logDebug("初始化绑定视图");
		// True means the form binds; onClick and BindPhone read it to choose between 1 and 2.
		// Clearing isSendCode above re-enables code requests at once.
		this.isBindPhone = true;
		hintView.setText("绑定手机可提升账户安全等级\n请输入手机验证绑定");
		this.bindView.setText("绑定手机");
		if (accountActivity != null) {
			accountActivity.setTitle("绑定手机");
		}
		etCode.setText("");
		etPhoneNumber.setText("");
		etPhoneNumber.setEnabled(true);
		btnGetCode.setText("获取验证码");
		btnGetCode.setVisibility(View.VISIBLE);
		btnGetCodeUnbind.setVisibility(View.GONE);
	}

	/**
	 * Requires a non-null AccountActivity.user, because the number field is filled from it and
	 * locked. The separate unbind code button takes the place of the bind one.
	 */
	private void initUnBindView() {
		this.isSendCode = false;
		SdkLogger.logDebug("初始化解绑视图");
		this.isBindPhone = false;
		hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
		this.bindView.setText("解除绑定");
		if (this.accountActivity != null) {
			this.accountActivity.setTitle("解绑手机");
		}
		etCode.setText("");
		etPhoneNumber.setText(AccountActivity.user.getPhone());
		etPhoneNumber.setEnabled(false);
		btnGetCodeUnbind.setText("获取验证码");
		btnGetCode.setVisibility(View.GONE);
		btnGetCodeUnbind.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新绑定手机界面
	 *
	 * @param showBind
	 *            是否显示绑定视图，true绑定，false解绑
	 */
	private void refreshBindView(boolean showBind) {
		if (showBind) {
			this.initBindView();
		} else {
			this.initUnBindView();
		}
	}

	/**
	 * Created on the thread that builds the view, and the only place the worker's results reach
	 * the widgets. Message 1 updates btnGetCode and message 3 updates btnGetCodeUnbind: 42 shows
	 * "42秒", and -1 shows the retry label. Message 2 toasts an error text, and message 4 restores
	 * a button's label after a stopped countdown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// obj is the remaining seconds, from 60 down to 1, or -1 once the loop has ended.
				int timeout = (Integer) msg.obj;
				if (timeout == -1) {
					if (msg.what == 1) {
						btnGetCode.setText("重新获取");
					} else {
						btnGetCodeUnbind.setText("重新获取");
					}
				} else {
					if (msg.what == 1) {
						btnGetCode.setText(timeout + "秒");
					} else {
						btnGetCodeUnbind.setText(timeout + "秒");
					}
				}
			} else if (msg.what == 3) {
				int timeout = (Integer) msg.obj;
				if (timeout == -1) {
					if (msg.what == 1) {
						btnGetCode.setText("重新获取");
					} else {
						btnGetCodeUnbind.setText("重新获取");
					}
				} else {
					if (msg.what == 1) {
						btnGetCode.setText(timeout + "秒");
					} else {
						btnGetCodeUnbind.setText(timeout + "秒");
					}
				}
			} else if (msg.what == 2) {
				String error = (String) msg.obj;
				ToastUitl.ToastMessage(BindPhoneView.this.getContext(), error);
			} else if (msg.what == 4) {
				// obj is the flag passed to sendSMS: 1 resets the bind button's label, and any
				// other value resets the unbind button's label.
				int refreshFlag = (Integer) msg.obj;
				if (refreshFlag == 1) {
					btnGetCode.setText("获取验证码");
				} else {
					btnGetCodeUnbind.setText("获取验证码");
				}

			}

		}
	};
	int color = 0;

	/**
	 * flag 1 means bind and 2 means unbind. The method does nothing while isSendCode is set, and
	 * it rejects an invalid number with a toast before anything is sent.
	 */
	private void requestVerifyCode(final int flag){
		SdkLogger.logDebug("点击发送验证码 " + flag);
		if (!isSendCode) {
			final String phoneNumber = etPhoneNumber.getText().toString();
			boolean isRight = this.checkPhoneNumber(phoneNumber);
			if (!isRight) {
				ToastUitl.ToastMessage(this.getContext(), "手机号码不正确");
			}else {
				if (flag == 2) {
					// For unbind, the hint text from the user record is shown first. One listener
					// dismisses the hint and sends the SMS. The other dismisses it and, when
					// accountActivity is set, pops this view and opens password update.
					hintDialog = this.showUnBindPhoneHint(
							AccountActivity.user.getUnbindHint(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hintDialog.dismiss();
									sendSMS(flag, phoneNumber);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hintDialog.dismiss();
									if (accountActivity != null) {
										accountActivity.popViewFromStack();
										accountActivity.showBottom();
										accountActivity.gotoUpdatePWD();
									}
								}
							});

				} else {
					sendSMS(flag,phoneNumber);
				}
			}
		}
	}

	/**
	 *
	 * @param flag
	 *            判断是绑定或者解绑 用于倒计时显示与获取验证码 flag=1为绑定 2为解绑
	 */
	private void sendSMS(final int flag, final String phoneNumber) {
		// Set before the thread starts, so a second tap during the request is ignored; the finally
		// block clears it when the thread's work ends.
		isSendCode = true;
		// Clears any old stop signal so the new countdown is not cut short on its first pass.
		isRefreshBindView = false;
		loadDialog = DialogHelper.showProgress(getContext(), "", false);
		loadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// Maps the flag to the code type sent to the server: 3 for bind and 4 for unbind.
				int codeType = 4;
				if (flag == 1) {
					codeType = 3;
				} else {
					codeType = 4;
				}
				String jsonStr = SdkApiClient
						.getInstance(BindPhoneView.this.getContext())
						.sendCode(phoneNumber, codeType);
				try {
					// Dismissed as soon as a reply arrives, before parsing, so a null or malformed
					// reply still closes it; that failure then lands in the catch below, which
					// only logs.
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
					JSONObject obj = new JSONObject(jsonStr);
					int code = obj.getInt("code");
					// A non-zero code posts the server msg as a toast with message 2 and returns
					// with no countdown; finally still clears isSendCode.
					if (code != 0) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = obj.getString("msg");
						handler.sendMessage(msg);
						return;
					}
					// The reply is passed through parseJsonData, and its result is read as JSON
					// holding code_sign and timeout.
					jsonStr = SdkApiClient.getInstance(
							BindPhoneView.this.getContext()).parseJsonData(
							jsonStr);
					JSONObject dataJson = new JSONObject(jsonStr);
					codeSign = dataJson.getString("code_sign");
					timeout = dataJson.getString("timeout");

					// Posts 60 down to 1, one message per second, so the label runs from "60秒" to
					// "1秒". Each pass first checks isRefreshBindView; if it is set, the loop posts
					// message 4 with the flag, clears the signal and returns.
					for (int i = 60; i > 0; i--) {
						if (isRefreshBindView) {
							Message msg = new Message();
							msg.what = 4;
							msg.obj = flag;
							handler.sendMessage(msg);
							isRefreshBindView = false;
							return;
						}
						Message msg = new Message();
						if (flag == 1) {
							msg.what = 1;
						} else {
							msg.what = 3;
						}
						msg.obj = i;
						handler.sendMessage(msg);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// After 1, a final -1 is posted so the active button switches to the retry
					// label.
					Message msg = new Message();
					if (flag == 1) {
						msg.what = 1;
					} else {
						msg.what = 3;
					}
					msg.obj = -1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isSendCode = false;
				}

				// Runs only after the countdown or an error has finished; the looper is quit
				// first, so loop() returns and this worker thread ends.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// A submit needs a valid number and a non-empty code. isBindPhone then picks 1 to bind or
		// 2 to unbind, the same meaning the code buttons pass to requestVerifyCode.
		if (v == this.bindView) {
			phoneNumber = etPhoneNumber.getText().toString();
			code = etCode.getText().toString();
			boolean isRight = this.checkPhoneNumber(phoneNumber);
			if (!isRight) {
				ToastUitl.ToastMessage(this.getContext(), "手机号码不正确");
			} else if (TextUtils.isEmpty(code)) {
				ToastUitl.ToastMessage(this.getContext(), "验证码不能为空");
			} else {
				isSendBindPhoneing = true;
				if (isBindPhone) {
					new BindPhone().execute(1);
				} else {
					new BindPhone().execute(2);
				}
			}
		} else if (v == btnGetCode) {
			this.requestVerifyCode(1);
		} else if (v == btnGetCodeUnbind) {
			this.requestVerifyCode(2);
		}
	}

	/**
	 * params[0] is 1 to bind or 2 to unbind, and both send the codeSign and timeout from the last
	 * code reply. Any other value leaves the result null, which is then treated as an error.
	 */
	class BindPhone extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			if (params[0] == 1) {
				result = SdkApiClient
						.getInstance(BindPhoneView.this.getContext())
						.bindPhone(phoneNumber, code, codeSign, timeout);
			} else if (params[0] == 2) {
				result = SdkApiClient
						.getInstance(BindPhoneView.this.getContext())
						.unbindPhone(phoneNumber, code, codeSign, timeout);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			try {
				// The keyboard is hidden for every outcome, and a failure to do so is only logged.
				InputMethodManager imm = (InputMethodManager) BindPhoneView.this
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(BindPhoneView.this.getWindowToken(),
						0); // 强制隐藏键盘
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
			if (result == null) {
				// A null reply shows the bind error dialog or the unbind error dialog, depending
				// on the current form.
				if (BindPhoneView.this.isBindPhone) {
					BindPhoneView.this.showBindPhoneErr();
				} else {
					BindPhoneView.this.showUnBindPhoneErr();
				}
			} else {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					if (code != 0) { // 失败提示错误
						ToastUitl.ToastMessage(BindPhoneView.this.getContext(),
								json.getString("msg"));
					} else { // 成功处理
						if (BindPhoneView.this.isBindPhone) {
							// On a successful bind, the session's mobile is updated only if a
							// session exists, and the user record always gets the new number.
							if (FishService.mSession != null) {
								FishService.mSession.mobile = phoneNumber;
							}
							AccountActivity.user
									.setPhone(phoneNumber);
							BindPhoneView.this
									.showBindPhoneOk(new HintDialogCallback() {
										@Override
										public void dismiss() {
											if (accountActivity != null) {
												if(accountActivity.isOpenSubView){
													// In sub-view mode, accountActivity.extend is parsed
													// as an int for setResult, so it must hold a number.
													accountActivity.setResult(Integer.parseInt(accountActivity.extend));
													accountActivity.finish();
												}else{
													accountActivity.popViewFromStack();
													accountActivity.showBottom();
												}
											}
										}
									});

						} else {
							// On a successful unbind, the phone is cleared in both the session and
							// the user record, and the session is passed to
							// ApiClient.notifySession with 7.
							FishService.mSession.mobile = "";
							AccountActivity.user
									.setPhone("");
							ApiClient.getInstance(
									BindPhoneView.this.accountActivity)
									.notifySession(
											7,
											FishService.mSession);
							BindPhoneView.this
									.showUnBindPhoneOk(new HintDialogCallback() {
										@Override
										public void dismiss() {
											if (accountActivity != null) {
												accountActivity
														.popViewFromStack();
												accountActivity.showBottom();
											}
										}
									});
						}
						// Stops any running countdown and switches forms: after a bind the unbind
						// form is shown, and after an unbind the bind form.
						isRefreshBindView = true;
						BindPhoneView.this.refreshBindView(!isBindPhone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				isSendBindPhoneing = false;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared loadDialog field so that onPostExecute dismisses this dialog.
			loadDialog = DialogHelper.showProgress(BindPhoneView.this
					.getContext(), "", false);
			loadDialog.show();
		}

	}

}

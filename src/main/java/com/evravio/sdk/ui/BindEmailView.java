/*
 * Shows either a bind form or an unbind form for the account email, and sends the matching request
 * in the background. refreshView picks the form from AccountActivity.user: a missing user or an
 * empty email gives the editable bind form, and otherwise the masked address appears with an
 * unbind button. A click on the button sets isBindEmailSending, stores the address in email and
 * the mode in flag, and then runs BindEmail. BindEmail's onPostExecute clears the guard, closes
 * the progress dialog and reports the server's code and msg.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.util.AppUtils;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.HashUtil;
import com.evravio.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱
 */
public class BindEmailView extends BaseAccountView implements View.OnClickListener {

    private EditText etEmail;
    private String email;
    private boolean isBindEmail;
    private Button bindView;
    private TextView hintView;

    /**
     * Set on the first accepted click. It is cleared by onPostExecute, by a failed format check,
     * or by either form reset, so taps while a request is running are ignored.
     */
    boolean isBindEmailSending; //点击不能屡次点击

    /**
     * Overwritten by every accepted click just before BindEmail is executed with it.
     */
    private int flag = 0; //绑定1与解除绑定2标志

    public BindEmailView(Context context) {
        super(context);
        this.init(context);
    }


    public BindEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }


    public BindEmailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }


    /**
     * The layout and its ids are looked up by name with getIdentifier in the host package, so
     * fish_bound_mail and its three ids must exist there. refreshView runs last, once all widgets
     * are found, to pick the starting form.
     */
    private void init(Context context) {
        LayoutInflater.from(this.getContext()).inflate(this.getResources().getIdentifier("fish_bound_mail", "layout", this.getContext().getPackageName()), this);
        this.bindView = (Button) this.findViewById(this.getResources().getIdentifier("fish_btn_bind_email", "id", this.getContext().getPackageName()));
        this.hintView = (TextView) this.findViewById(this.getResources().getIdentifier("fish_hint", "id", this.getContext().getPackageName()));
        this.etEmail = (EditText) this.findViewById(this.getResources().getIdentifier("fish_et_email", "id", this.getContext().getPackageName()));
        this.bindView.setOnClickListener(this);
        this.refreshView();
    }

    /**
     * Clearing the guard here lets a click be accepted again even if one was pending when the form
     * was rebuilt.
     */
    private void initBindView() {
        this.isBindEmail = false;
        this.isBindEmailSending = false;
        this.hintView.setText("绑定邮箱可提升账号安全等级\n请输入提示进行验证绑定");
        this.etEmail.setText("");
        this.etEmail.setEnabled(true);
        this.bindView.setText("绑定邮箱");

    }

    /**
     * Reads AccountActivity.user without a null check; refreshView only calls this when user is
     * non-null and has an email. The field shows the masked address and is disabled.
     */
    private void initUnBindView() {
        this.isBindEmail = true;
        this.isBindEmailSending = false;
        this.hintView.setText("您的账号已绑定邮箱\n解除绑定会降低账户的安全等级");
        this.etEmail.setText("" + HashUtil.maskEmail(AccountActivity.user.getEmail()));
        this.etEmail.setEnabled(false);
        this.bindView.setText("解除绑定");

    }

    /**
     * 刷新绑定邮箱界面
     *
     * @param showBind 是否显示绑定视图，true绑定，false解绑
     */
    private void refreshBindView(boolean showBind) {
        if (showBind) {
            this.initBindView();
        } else {
            this.initUnBindView();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks from other views and any click while a request is in flight fall through and do
        // nothing.
        if (v == this.bindView && !this.isBindEmailSending) {
            this.isBindEmailSending = true;
            if (this.isBindEmail) {
                // The unbind address comes from the user record and not from the field, because
                // the field holds only the masked text.
                this.email = AccountActivity.user.getEmail();
                this.flag = 2;
                new BindEmail().execute(this.flag);
            } else {
                this.email = this.etEmail.getText().toString();
                // On a format failure the guard is cleared at once, since no task will run to
                // clear it.
                if (!AppUtils.isEmail(this.email)) {
                    ToastUitl.ToastMessage(this.getContext(), "邮箱格式不正确");
                    this.isBindEmailSending = false;
                    return;
                }
                this.flag = 1;
                new BindEmail().execute(this.flag);
            }
        }

    }

    /**
     * params[0] is the flag: 1 binds this.email and 2 unbinds. Any other value leaves the result
     * null, which shows the "绑定出错" toast, as does a reply that is not the expected JSON.
     */
    class BindEmail extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            String result = null;
            if (params[0] == 1) {
                // Runs on a worker thread and reads the email field, which onClick set before
                // execute.
                result = SdkApiClient.getInstance(BindEmailView.this.getContext()).bindMail(email);
            } else if (params[0] == 2) {
                result = SdkApiClient.getInstance(BindEmailView.this.getContext()).unbindMail();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared first so the button works again whatever the outcome.
            BindEmailView.this.isBindEmailSending = false;
            if (BindEmailView.this.loadDialog != null) {
                BindEmailView.this.loadDialog.dismiss();
            }
            if (result == null) {
                ToastUitl.ToastMessage(BindEmailView.this.getContext(), "绑定出错");
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 0) { //失败提示错误
                        ToastUitl.ToastMessage(BindEmailView.this.getContext(), json.getString("msg"));
                    } else {  //成功处理
                        // On success, an empty msg opens the success dialog and any other msg is
                        // shown as a toast instead; for example, {"code":0,"msg":"ok"} shows the
                        // toast "ok".
                        if (json.getString("msg").equals("")) {
                            BindEmailView.this.showBindEmailDialogOk(null);
                        } else {
                            ToastUitl.ToastMessage(BindEmailView.this.getContext(), json.getString("msg"));
                        }
                        // The keyboard is hidden only on success; error replies leave it as it is.
                        InputMethodManager imm = (InputMethodManager) BindEmailView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(BindEmailView.this.getWindowToken(), 0); //强制隐藏键盘
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUitl.ToastMessage(BindEmailView.this.getContext(), "绑定出错");
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored on the view so that onPostExecute can dismiss it once the reply arrives.
            BindEmailView.this.loadDialog = DialogHelper.showProgress(BindEmailView.this.getContext(), "", false);
            BindEmailView.this.loadDialog.show();
        }

    }


    @Override
    public void refreshView() {
        // A null user is treated the same as a user with no email, so the bind form is shown.
        if (AccountActivity.user != null) {
            if (TextUtils.isEmpty(AccountActivity.user.getEmail())) { //邮箱为空,未绑定
                this.refreshBindView(true);
            } else {
                this.refreshBindView(false);
            }
        } else {
            this.refreshBindView(true);
        }
    }

}

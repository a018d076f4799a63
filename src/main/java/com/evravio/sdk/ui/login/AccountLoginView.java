/*
 * Builds the password login screen from its layout, prefills username and password from the
 * current session, and tags each button with an operation code so one shared click listener can
 * tell them apart. A popup listing locally saved accounts is built once during construction.
 * toggleAccountList opens and closes it, and the arrow icon follows its state. Picking an entry
 * fills both fields. performAction validates the fields, shows a progress dialog, starts an
 * asynchronous password login and passes the server response to performLogin.
 */
package com.evravio.sdk.ui.login;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.adapter.AccountAdapter;
import com.evravio.sdk.api.ApiCallback;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.entry.UserInfo;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.MaskingTransformation;
import com.evravio.sdk.util.ResourceUtil;
import com.evravio.sdk.util.UserInfoFile;

import java.io.File;
import java.util.ArrayList;

/**
 * 使用账号登录界面
 */
public class AccountLoginView extends LoginViewBase {
    private EditText usernameField;
    private EditText passwordField;
    /**
     * Created by showAccountList during construction. toggleAccountList still checks it for null
     * before use.
     */
    private PopupWindow accountPopup;
    private RelativeLayout usernameRow;
    /**
     * The arrow beside the username row. Its image shows whether the popup is open, and the
     * popup's dismiss listener resets it to the down arrow.
     */
    private ImageView arrowIcon;
    /**
     * Kept so the asynchronous login callback can pass the same listener on to performLogin.
     */
    private View.OnClickListener clickListener;

    public AccountLoginView(final Activity activity, View.OnClickListener clickListener) {
        super(activity, "fish_login_account");
        this.clickListener = clickListener;
        // initViews ends by building the account popup, so accountPopup is ready once the
        // constructor returns.
        initViews(activity, clickListener);
    }

    /**
     * 创建本地已登录过账号的下拉列表
     */
    private void showAccountList(final Activity activity) {
        // Saved accounts are read once, from a properties file in the app's private files
        // directory. Accounts saved after this view is built do not appear in the list.
        final ArrayList<UserInfo> accounts = UserInfoFile.open(activity.getFilesDir() +
                File.separator + "fish_user_info.properties").readUsers();
        // Inflated without a parent because the view becomes the popup's content.
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout",
                "fish_login_select"), null);
        ListView list = (ListView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "fish_login_select_list_view"));
        list.setAdapter(new AccountAdapter(activity, accounts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list handed to the adapter, so the lookup returns the
                // tapped row's account.
                UserInfo ui = accounts.get(position);
                // Phone-registered accounts fill in the mobile number and all others fill in the
                // user name, the same rule used for the session prefill in initViews.
                String name = (ui.isPhoneReg() ? ui.getMobile() : ui.getUserName());
                String pass = ui.getPassword();
                usernameField.setText(name);
                passwordField.setText(pass);
                // Dismissing also triggers the dismiss listener below, which turns the arrow back
                // down.
                accountPopup.dismiss();
            }
        });
        // The final true makes the popup focusable, so it takes input while shown.
        accountPopup = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getResourceId(activity, "drawable", "fish_login_select_bg")));
        // Every dismissal, including one not made through toggleAccountList, resets the arrow, so
        // the icon cannot stay pointing up after the popup closes.
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowIcon.setImageResource(ResourceUtil.getResourceId(activity, "drawable", "fish_login_register_arrow_down"));
            }
        });
    }

    private void initViews(Activity activity, View.OnClickListener clickListener) {
        usernameField = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_username"));
        // The transformation only changes how the username is displayed. getText still returns the
        // real characters, and performAction sends those.
        usernameField.setTransformationMethod(new MaskingTransformation());
        passwordField = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_password"));
        usernameRow = (RelativeLayout) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_username_layout"));
        //已有会话时填入账号和密码
        if (FishService.mSession != null) {
            // Same phone-versus-name choice as in the popup's item click.
            if (FishService.mSession.isPhoneReg) {
                usernameField.setText(FishService.mSession.mobile);
            } else {
                usernameField.setText(FishService.mSession.userName);
            }
            passwordField.setText(FishService.mSession.password);
        }

        TextView phoneLogin = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_phone_login"));
        TextView forgetPassword = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_forget_password"));
        Button btnLogin = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_login"));
        Button fastRegister = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_fast_register"));
        TextView help = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_help"));
        arrowIcon = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_account_select"));
        //标签值用于在点击回调中区分操作
        phoneLogin.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        phoneLogin.setOnClickListener(clickListener);
        forgetPassword.setTag(LoginActivity.OPERATE_JUMP_FORGET_PASSWORD);
        forgetPassword.setOnClickListener(clickListener);
        btnLogin.setTag(LoginActivity.OPERATE_ACCOUNT_LOGIN);
        btnLogin.setOnClickListener(clickListener);
        // A config value of exactly 1 tags the button for the real-name registration form. Any
        // other value, or no init result yet, tags it for the plain account form.
        if (FishService.initResult != null && FishService.initResult.getRegUiCfg() == 1) {
            fastRegister.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER);
        } else {
            fastRegister.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER);
        }
        fastRegister.setOnClickListener(clickListener);
        help.setTag(LoginActivity.OPERATE_HELP);
        help.setOnClickListener(clickListener);
        arrowIcon.setTag(LoginActivity.OPERATE_SELECT_ACCOUNT);
        arrowIcon.setOnClickListener(clickListener);
        // The popup is built eagerly, so the first tap on the arrow can show it at once.
        showAccountList(activity);
    }

    @Override
    public void performAction(final Activity activity) {
        //账号登录
        if (validateAccountInput(0, activity, usernameField.getText().toString(),
                passwordField.getText().toString())) {
            // The dialog is stored in the inherited dialog field, and the callback dismisses it
            // before handing on the response.
            dialog = DialogHelper.showProgress(activity, "账号登录中", false);
            ApiClient.getInstance(activity).loginWithPasswordAsync(usernameField.getText().toString(), passwordField.getText().toString(),
                    new ApiCallback() {
                        @Override
                        public void onResult(String result) {
                            dialog.dismiss();
                            // Mode 0 is passed here and to validateAccountInput, together with the
                            // username text read at callback time and the raw response string.
                            performLogin(usernameField.getText().toString(), 0, activity, result, clickListener);
                        }
                    });
        }
    }

    /**
     * 显示或隐藏账号下拉框
     */
    public void toggleAccountList(Context context) {
        // Does nothing if the popup has not been built.
        if (accountPopup != null) {
            // The current visibility decides the direction, so one call both opens and closes. The
            // arrow image is set before the popup changes state.
            if (accountPopup.isShowing()) {
                arrowIcon.setImageResource(ResourceUtil.getResourceId(context, "drawable", "fish_login_register_arrow_down"));
                accountPopup.dismiss();
            } else {
                arrowIcon.setImageResource(ResourceUtil.getResourceId(context, "drawable", "fish_login_register_arrow_up"));
                // Anchored under the whole username row, not the arrow icon, so the dropdown lines
                // up with the field.
                accountPopup.showAsDropDown(usernameRow);
            }
        }
    }

}

/*
 * Shows the auto-login screen for the current session's account. Two seconds after construction it
 * logs in again in the background, using the password saved in the session. The cancelled flag and
 * the stored task let cancel stop the attempt either before it starts or while it runs. If
 * handleLoginResponse reports failure, switchToAccountLogin clears the session, reloads the saved
 * user and fires a synthetic click tagged for the account login screen through the shared
 * listener.
 */
package com.evravio.sdk.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.util.ResourceUtil;

import java.util.concurrent.Executors;

/**
 * 自动登录界面
 */
public class AutoLoginView extends LoginViewBase {
    private TextView usernameView;
    private View.OnClickListener clickListener;
    /**
     * Set only when performAction starts a run. It is null before then, which is why cancel checks
     * it.
     */
    private AsyncTask<Integer, Void, String> loginTask;
    private Activity activity;
    /**
     * Once true, the delayed performAction call starts no task.
     */
    private boolean cancelled;

    public AutoLoginView(final Activity activity, View.OnClickListener clickListener) {
        super(activity, "fish_login_auto");
        this.clickListener = clickListener;
        this.activity = activity;
        initViews(activity, clickListener);
        // Runs 2000 ms later on the UI thread. A cancel within that window leaves cancelled set,
        // so no login is attempted.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                performAction(activity);
            }
        }, 2000);
    }

    private void initViews(Activity activity, View.OnClickListener clickListener) {
        usernameView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_auto_username"));
        if (FishService.mSession != null) {
            if (FishService.mSession.isPhoneReg) {
                usernameView.setText(FishService.mSession.mobile);
            } else {
                usernameView.setText(FishService.mSession.userName);
            }
        }
        ImageView imgLoading = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_loading_img"));
        ((AnimationDrawable) imgLoading.getDrawable()).start();
        TextView change = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id",
                "fish_login_auto_change_account"));
        change.setTag(LoginActivity.OPERATE_SWITCH_ACCOUNT);
        change.setOnClickListener(clickListener);
    }

    /**
     * 取消自动登录
     */
    public void cancel() {
        cancelled = true;
        if (loginTask != null) {
            // cancel(true) may interrupt the worker thread. A cancelled AsyncTask does not call
            // onPostExecute, so handleResult never runs.
            loginTask.cancel(true);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void performAction(Activity activity) {
        if (!cancelled) {
            loginTask = new AutoLoginTask();
            // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
            // executor. A separate executor keeps this login from waiting behind other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loginTask.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                loginTask.execute();
            }
        }
    }

    /**
     * 放弃自动登录，切换到登录界面
     */
    public void switchToAccountLogin(Activity activity) {
        // Cancelled first, so a running task cannot report a result after the session is cleared
        // below.
        cancel();
        FishService.isLogin = false;
        FishService.mSession = null;
        FishService.autoLoadUser(activity);
        // A throwaway view carries the jump tag, so the shared listener handles it exactly like a
        // real button press.
        View v = new View(activity);
        v.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        v.setOnClickListener(clickListener);
        v.performClick();
    }

    /**
     * 后台执行自动登录
     */
    class AutoLoginTask extends AsyncTask<Integer, Void, String> {

        protected String loginWithSavedPassword(Integer... params) {
            if (FishService.mSession == null) {
                // With no session there is no saved password, and the empty string goes straight
                // to handleResult.
                return "";
            }
            // Runs on the worker thread and uses the blocking login call. The username comes from
            // the displayed text, and the password from the session.
            return ApiClient.getInstance(activity).loginWithPassword(usernameView.getText().toString(),
                    FishService.mSession.password);
        }

        protected void handleResult(String result) {
            // Mode 6. Any response that handleLoginResponse rejects drops the user back to the
            // account login screen.
            if (!handleLoginResponse(6, activity, result, clickListener)) {
                switchToAccountLogin(activity);
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            return loginWithSavedPassword(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}

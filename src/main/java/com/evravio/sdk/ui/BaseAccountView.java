/*
 * Base layout for account screens: it finds the shared AccountActivity, keeps a static list of
 * views to refresh together, and shows preset hint dialogs through BaseHintDialog. Subclasses
 * register with setOnRefreshView, and any view's refreshView then calls onRefreshView on every
 * registered listener. Each show* method passes a fixed title, text and button labels to one of
 * two showDialog overloads, and each call builds a fresh dialog. initWebView puts a WebViewPage
 * into a static field that all instances share.
 */
package com.evravio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.util.SdkLogger;

import java.util.ArrayList;

public abstract class BaseAccountView extends RelativeLayout {

	/**
	 * Set from AccountActivity.getInstance() by the one-argument constructor or through
	 * setActivity; the attrs constructors leave it null until getAccountActivity() fills it.
	 */
	AccountActivity accountActivity;

	Dialog loadDialog;

	public BaseAccountView(Context context) {
		super(context);
		init();
	}

	/**
	 * Unlike the one-argument constructor, this does not call init(), so the activity is fetched
	 * later, when it is first needed.
	 */
	public BaseAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Holds the last dialog made by either showDialog overload; each call replaces it without
	 * dismissing the earlier dialog.
	 */
	BaseHintDialog baseHintDialog;

	private void init() {
		accountActivity = AccountActivity.getInstance();
	}

	public AccountActivity getAccountActivity() {
		// This lazy fetch covers views built from XML, whose constructors skip init().
		if (accountActivity == null)
			init();
		return accountActivity;
	}

	public void refreshView() {
		// The list is static on AccountActivity, so every registered view is refreshed, including
		// the caller if it registered itself.
		if (AccountActivity.onRefreshViews != null && AccountActivity.onRefreshViews.size() > 0) {
			for (OnRefreshView view : AccountActivity.onRefreshViews) {
				view.onRefreshView();
			}
		}
	}

	public void setActivity(AccountActivity accountActivity) {
		this.accountActivity = accountActivity;
	}

	protected void setOnRefreshView(OnRefreshView view) {
		// The list is created on first registration, and duplicates are not filtered, so a view
		// registered twice is refreshed twice by each refreshView call.
		if (AccountActivity.onRefreshViews == null) {
			AccountActivity.onRefreshViews = new ArrayList<OnRefreshView>();
		}
		AccountActivity.onRefreshViews.add(view);
		SdkLogger.logDebug("onRefreshView.tostring  " + view.toString());
	}

	public void showBindEmailDialogOk(HintDialogCallback call) {
		String title = "邮件已发送";
		String content = "请进入邮箱查收并点击链接\n（邮件有效期为1小时）";
		showDialog(title, content, "我知道了", call);
	}

	public void showBindPhoneErr() {
		String title = "绑定失败";
		String content = "绑定手机失败，请再试一试";
		showDialog(title, content, "再试一次", null);
	}

	public void showBindPhoneOk(HintDialogCallback call) {
		String title = "绑定成功";
		String content = "绑定手机成功";
		showDialog(title, content, "回到个人中心", call);
	}

	/**
	 * Two-button form: it hides the single action and shows the bottom row, with leftStr and
	 * leftClick on the left. These listeners do not dismiss the dialog, so callers use the
	 * returned dialog to close it.
	 */
	public BaseHintDialog showDialog(String title, String content, String leftStr, String rightStr, OnClickListener leftClick, OnClickListener rightClick) {
		baseHintDialog = new BaseHintDialog(getContext());
		baseHintDialog.setTitle(title);
		baseHintDialog.setContent(content);
		baseHintDialog.setAction(leftStr, rightStr);
		baseHintDialog.showBottomAction();
		baseHintDialog.setBottomActionClick(leftClick, rightClick);
		baseHintDialog.show();
		return baseHintDialog;
	}

	/**
	 * Single-button form: a tap closes the dialog first and then runs call, which may be null for
	 * a plain notice.
	 */
	public void showDialog(String title, String content, String actionStr, final HintDialogCallback call) {
		baseHintDialog = new BaseHintDialog(getContext());
		final BaseHintDialog dialog = baseHintDialog;
		baseHintDialog.setTitle(title);
		baseHintDialog.setContent(content);
		baseHintDialog.setAction(actionStr);
		baseHintDialog.setActionClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the local, not the field, so a dialog opened later does not replace this
				// target.
				dialog.dismiss();
				if (call != null)
					call.dismiss();
			}
		});
		baseHintDialog.show();
	}

	public void showEmailDialogOk() {
		String title = "邮件已发送";
		String content = "请进入邮箱查收并点击链接\n（邮件有效期为1小时）";
		showDialog(title, content, "我知道了", null);
	}

	public void showPasswordErr() {
		String title = "当前密码填写错误";
		String content = "您当前填写的密码有误，请确认后重新填写";
		showDialog(title, content, "再试一次", null);
	}

	public void showPasswordLengthShort() {
		String title = "密码长度不符合要求";
		String content = "您设置的新密码长度不符合要求\n请重新填写";
		showDialog(title, content, "再试一次", null);
	}

	public void showRealNameErr() {
		String title = "认证失败";
		String content = "实名认证信息失败，请再试一试";
		showDialog(title, content, "再试一次", null);
	}

	public void showRechargeLimitErr() {
		String title = "设置失败";
		String content = "设置充值限额失败，请再试一试";
		showDialog(title, content, "再试一次", null);
	}

	public void showRechargeLimitOk(HintDialogCallback call) {
		String title = "设置成功";
		String content = "设置充值限额成功";
		showDialog(title, content, "回到个人中心", call);
	}

	public void showSaveUserinfoErr() {
		String title = "保存失败";
		String content = "保存信息失败，请再试一试";
		showDialog(title, content, "再试一次", null);
	}

	public void showSaveUserinfoOk(HintDialogCallback call) {
		String title = "保存成功";
		String content = "保存信息成功";
		showDialog(title, content, "回到个人中心", call);
	}

	public void showUnBindPhoneErr() {
		String title = "解绑失败";
		String content = "解绑手机失败，请再试一试";
		showDialog(title, content, "再试一次", null);
	}

	public BaseHintDialog showUnBindPhoneHint(String account, OnClickListener leftClick, OnClickListener rightClick) {
		String title = "账号安全提示";
		// The account is placed between quotes inside the text, so a null account would show as
		// the word null.
		String content = "请谨记账号\"" + account + "\"的登录密码\n" + "解绑手机后若密码丢失,无法找回";
		String actionStr = "继续解绑";
		String cancelStr = "重置密码";
		// The continue-unbinding label goes to the left button with leftClick, and the
		// reset-password label goes to the right button with rightClick.
		return showDialog(title, content, actionStr, cancelStr, leftClick, rightClick);
	}

	public void showUnBindPhoneOk(HintDialogCallback call) {
		String title = "解绑成功";
		String content = "解绑手机成功";
		showDialog(title, content, "回到个人中心", call);
	}

	public void showUnbindEmailDialogOk(HintDialogCallback call) {
		String title = "邮件已发送";
		String content = "请进入邮箱查收并点击链接\n（邮件有效期为1小时）";
		showDialog(title, content, "我知道了", call);
	}

	public void showUpdatePwdErr() {
		String title = "修改密码失败";
		String content = "修改密码失败，请再试一试";
		showDialog(title, content, "再试一次", null);
	}

	/**
	 * Same title as the no-argument form, but the message text comes from the caller.
	 */
	public void showUpdatePwdErr(String content) {
		String title = "修改密码失败";
		showDialog(title, content, "再试一次", null);

	}

	public void showUpdatePwdOk(HintDialogCallback call) {
		String title = "修改密码成功";
		String content = "修改密码成功";
		showDialog(title, content, "回到个人中心", call);
	}

	/**
	 * Static, so it holds only the page from the latest initWebView call across all instances.
	 */
	public static WebViewPage webViewPage;

	/**
	 * Runs after the single-button dialog has been dismissed by a tap on its action.
	 */
	public static interface HintDialogCallback {
		public void dismiss();
	}

	public View initWebView(String url, Activity activity) {
		return initWebView(url, activity, null);
	}

	public View initWebView(String url, Activity activity, TextView titleView) {
		// Builds a new page on each call and loads url at once; titleView is optional and is
		// passed on only when it is non-null.
		webViewPage = new WebViewPage(activity);
		webViewPage.setActivity(activity);
		if (titleView != null)
			webViewPage.setTitleTextView(titleView);
		webViewPage.loadUrl(url);
		return webViewPage;
	}

	/**
	 * Callback invoked for each registered view by refreshView().
	 */
	public static interface OnRefreshView {
		public void onRefreshView();
	}

}

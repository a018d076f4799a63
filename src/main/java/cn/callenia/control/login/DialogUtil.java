/*
 * Wraps DialogHelper.showProgress. The caller gets the shown dialog back and is responsible for
 * dismissing it.
 */
package cn.callenia.control.login;

import android.app.Activity;
import android.app.Dialog;

import com.evravio.sdk.util.DialogHelper;

public class DialogUtil {

	/** 显示并返回不可取消的加载框 */
	public static Dialog createLoadingDialog(Activity activity, String msg) {
		return DialogHelper.showProgress(activity, msg, false);
	}
}

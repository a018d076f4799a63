/*
 * Static helpers that report charge and login results to an SdkCallBack and start the login
 * request. Login data lives in the shared CommonBackLoginInfo singleton: saveLoginData fills it
 * and the caller's params map before a request, and notifyLoginFail clears its identity fields,
 * overwriting any earlier login. startLoginRequest wraps the arguments in a LoginTask and hands it
 * to the TaskExecutor thread pool, so the request runs off the caller's thread.
 */
package cn.callenia.control.login;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.callenia.common.api.CommonInterface;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.CommonBackChargeInfo;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.util.Logger;
import cn.callenia.control.CommonSdkMangerImpl;

import java.util.HashMap;

import org.json.JSONObject;

/*登入辅助类*/
public class LoginHelper {
	/**
	 * 回调充值结果
	 */
	public static void notifyChargeFinish(SdkCallBack mSdkCallBack, int status) {
		CommonBackChargeInfo info = new CommonBackChargeInfo();
		// Status 0 reports 0; any other value is reported as -2.
		if (status == 0) {
			info.statusCode = 0;
			info.desc = "充值流程完成";
		} else {
			info.statusCode = -2;
			info.desc = "充值流程未完成";

		}

		// A null callback is skipped here, unlike the login notifiers, which need a non-null
		// callback.
		if (mSdkCallBack != null) {
			mSdkCallBack.onChargeFinish(info.toString(), info.statusCode);
		}
	}

	/**
	 * 登入成功
	 * 
	 * @param info
	 */
	static void notifyLoginSuccess(CommonBackLoginInfo info,
			SdkCallBack mSdkCallback) {
		Logger.d(info.toString());
		mSdkCallback.onLoginFinish(info.toString(), info.statusCode);
	}

	/**
	 * 登入失败
	 */
	public static void notifyLoginFail(Activity activity,
			SdkCallBack mSdkCallback, int status) {
		CommonBackLoginInfo info = CommonBackLoginInfo.getInstance();
		info.userId = "";
		info.timestamp = System.currentTimeMillis() + "";
		info.statusCode = status;
		info.guid = "";
		info.cp_ext = "";
		info.new_sign = "";
		Logger.d("ShowLoginFail=" + info.toString());
		mSdkCallback.onLoginFinish(info.toString(), info.statusCode);
	}

	/**
	 * 保存数据
	 */
	public static void saveLoginData(Activity activity, String userID,
			String userName, String channelType, JSONObject jsonData,
			HashMap<String, String> params) {
		// params must be non-null: "user_id" is always put, and "data" only when jsonData is
		// given, which also sets hasCheck.
		CommonBackLoginInfo.getInstance().userId = userID;
		CommonBackLoginInfo.getInstance().userName = userName;
		CommonBackLoginInfo.getInstance().statusCode = 0;
		CommonBackLoginInfo.getInstance().hasCheck = false;
		// An existing timestamp is kept; one is made only when none is set.
		if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().timestamp)) {
			CommonBackLoginInfo.getInstance().timestamp = System
					.currentTimeMillis() + "";
		}
		CommonBackLoginInfo.getInstance().platformChanleId = CommonSdkMangerImpl
				.getInstance().getPlatformChanleId(activity);
		if (jsonData != null) {
			CommonBackLoginInfo.getInstance().setSessionData(jsonData);
			CommonBackLoginInfo.getInstance().hasCheck = true;
			params.put("data", jsonData.toString());
		}
		params.put("user_id", userID);
	}

	/**
	 * 接入方式登入请求
	 */
	public static void startLoginRequest(Activity activity,
			String channelTypeName, HashMap<String, String> params, Handler mHandler,
			SdkCallBack callBack, CommonInterface mCommonInterface) {
		// 开始请求
		TaskExecutor.getInstance().execute(
				new LoginTask(activity, params, callBack, mHandler,
						mCommonInterface));
	}
}

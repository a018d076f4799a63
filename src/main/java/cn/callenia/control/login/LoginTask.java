package cn.callenia.control.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.callenia.common.api.CommonInterface;
import cn.callenia.common.api.IDataShare;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.entry.ResultInfo;
import cn.callenia.common.util.ToastUtil;
import cn.callenia.control.api.ApiClient;
import cn.callenia.control.entry.CommonsdkState;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登入线程
 */
final class LoginTask implements Runnable {
	final Activity activity;
	final HashMap params;
	final SdkCallBack callback;
	final Handler handler;
	final CommonInterface commonInterface;

	LoginTask(Activity act, HashMap param, SdkCallBack call, Handler hand,
			CommonInterface common) {
		activity = act;
		params = param;
		callback = call;
		handler = hand;
		commonInterface = common;
	}

	@Override
	public void run() {
		// Gives this pool thread a Looper so the Toast, and any Handler created during the
		// callbacks, can work off the main thread. A pool thread that ran a login before has one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		ResultInfo info = ApiClient.getInstance(activity).userLoginVerify(
				params);
		// Success needs both code 0 and non-empty data. Anything else goes to the failure path
		// with status -1.
		if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
			// 登陆成功
			JSONObject dataJson = null;
			String data = null;
			try {
				// getString throws on the first missing field, and the login is then reported failed.
				dataJson = new JSONObject(info.data);
				CommonBackLoginInfo.getInstance().userId = dataJson.getString("user_id");
				CommonBackLoginInfo.getInstance().guid = dataJson.getString("guid");
				CommonBackLoginInfo.getInstance().cp_ext = dataJson.getString("cp_ext");
				CommonBackLoginInfo.getInstance().new_sign = dataJson.getString("new_sign");
				CommonBackLoginInfo.getInstance().timestamp = dataJson.getString("timestamp");
				// An "ext" of "[]" is treated as absent.
				if (dataJson.has("ext") && !dataJson.getString("ext").equals("[]")) {
					data = dataJson.getString("ext");
				} else {
					data = null;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				LoginHelper.notifyLoginFail(activity, callback, CommonsdkState.LOGIN_FIAL);
				return;
			}

			LoginHelper.notifyLoginSuccess(CommonBackLoginInfo.getInstance(),
					callback);

			if (handler != null) {
				if (data != null) {
					Message message = new Message();
					// 200 is sent with the "ext" text when there is any, otherwise as an empty
					// message.
					message.what = 200;
					Bundle bundle = new Bundle();
					bundle.putString("data", data);
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(200);
				}

			}

			JSONObject jsonObject = null;
			if (commonInterface instanceof IDataShare) {
				IDataShare iDataShare = (IDataShare) commonInterface;
				jsonObject = iDataShare.getDataJson(activity, null);
			}

			NoticeDispatcher.notifyLogin(activity, commonInterface.getChannelID(),
					jsonObject);

		} else {
			Log.e("commonsdk", "login err " + info.msg);
			LoginHelper.notifyLoginFail(activity, callback, CommonsdkState.LOGIN_FIAL);
			ToastUtil.toastInfo(activity, info.msg);

		}

		// Runs what the callbacks posted to this looper, then ends, so the pool thread is free again.
		Looper.myLooper().quitSafely();
		Looper.loop();
	}

}

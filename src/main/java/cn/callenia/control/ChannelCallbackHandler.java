/*
 * Receives the channel SDK's login result. On success it stores the channel login data and then
 * starts the fusion-server login request through LoginHelper, using the same params map for both
 * calls. On failure it reports the error code to the game's SdkCallBack.
 */
package cn.callenia.control;

import android.app.Activity;
import android.os.Handler;

import cn.callenia.common.api.CommonInterface;
import cn.callenia.common.api.ImplCallback;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.control.login.LoginHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道登录结果：成功则保存并向融合服务器校验登录，失败则回调登录失败
 */
class ChannelCallbackHandler implements ImplCallback {

	final Activity activity;
	final SdkCallBack callBack;
	final CommonInterface impl;

	ChannelCallbackHandler(Activity activity, SdkCallBack sdkCallBack, CommonInterface commonInterface) {
		this.activity = activity;
		callBack = sdkCallBack;
		impl = commonInterface;
	}

	@Override
	public void onLoginSuccess(String uid, String userName, JSONObject extra,
			HashMap<String, String> params, Handler handler) {
		// Replacing a null map with an empty one means LoginHelper always receives a map it can
		// read and add to.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// Saving happens first, so the stored login data is in place before the server request
		// starts.
		LoginHelper.saveLoginData(activity, uid, userName, impl.getChannelID(), extra, params);
		LoginHelper.startLoginRequest(activity, impl.getChannelID(), params, handler, callBack, impl);
	}

	@Override
	public void onLoginFail(int code) {
		LoginHelper.notifyLoginFail(activity, callBack, code);
	}
}

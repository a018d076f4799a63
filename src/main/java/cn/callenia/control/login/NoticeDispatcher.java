/*
 * Handles post-login notices by only writing a debug log of the channel id and, when non-null, the
 * data.
 */
package cn.callenia.control.login;

import android.app.Activity;

import cn.callenia.common.util.Logger;

import org.json.JSONObject;

/**
 * 登录成功后的通知。登录公告与实名、绑定手机提示由渠道 SDK 的登录界面处理，融合层只记录。
 */
class NoticeDispatcher {

	static void notifyLogin(Activity activity, String channelId, JSONObject data) {
		Logger.d("login notice: channel=" + channelId + (data == null ? "" : " data=" + data));
	}
}

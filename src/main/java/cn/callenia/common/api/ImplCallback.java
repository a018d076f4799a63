/*
 * On success the channel hands over the uid, user name, extra JSON, request parameters and a
 * Handler; on failure it passes only an int code.
 */
package cn.callenia.common.api;

import android.os.Handler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道登录结果回调
 */
public interface ImplCallback {
    void onLoginSuccess(String uid, String userName, JSONObject extra, HashMap<String, String> params, Handler handler);

    void onLoginFail(int code);
}

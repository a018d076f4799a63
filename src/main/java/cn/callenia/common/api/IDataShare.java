/*
 * Both calls take the Activity and an untyped extra; one returns a string map, the other a
 * JSONObject.
 */
package cn.callenia.common.api;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道向融合层共享的数据：初始化请求参数与登录后的附加数据
 */
public interface IDataShare {
    HashMap<String, String> getDataMap(Activity activity, Object extra);

    JSONObject getDataJson(Activity activity, Object extra);
}

/*
 * Asks the server whether the logged-in guid has a bound phone and reports through the callback on
 * the thread running this task. Success passes the status as a string, and a server failure passes
 * the server's own message and code. The guid is read when the task runs, so it follows the latest
 * login.
 */
package cn.callenia.control;

import cn.callenia.common.api.FishCallback;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.entry.ResultInfo;
import cn.callenia.control.api.ApiClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询是否绑定
 */
class QueryStatusTask implements  Runnable {

    final CommonSdkImpl impl;
    final FishCallback callback;

    QueryStatusTask(CommonSdkImpl impl, FishCallback callback) {
        this.impl = impl;
        this.callback = callback;
    }
    @Override
    public void run() {
        String guid = CommonBackLoginInfo.getInstance().guid;
        HashMap<String, String> params = new HashMap<>();
        params.put("guid",guid);

        ResultInfo result = ApiClient.getInstance(impl.mActivity).checkBindPhone(impl.mImpl.getChannelID(), params);
        // On code 0 the "status" int goes to onSuccess as a string; a JSON error goes to onFailure
        // with -1.
        if (result.code == 0){
            try {
                JSONObject jsonObject = new JSONObject(result.data);
                int status = jsonObject.getInt("status");
                callback.onSuccess("" + status);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure("数据解析失败", -1);
            }
        }else {
            callback.onFailure(result.msg,result.code);
        }
    }
}

/*
 * Builds the bind-phone page URL from the logged-in guid and the channel id. It passes whatever
 * buildBindPhoneUrl returns straight to callback.onSuccess, on the thread running this task.
 */
package cn.callenia.control;

import cn.callenia.common.api.FishCallback;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.control.api.ApiClient;

import java.util.HashMap;

/**
 * 查询绑定手机界面
 */
class QueryDataTask implements  Runnable {

    final CommonSdkImpl impl;
    final FishCallback callback;

    QueryDataTask(CommonSdkImpl impl, FishCallback callback) {
        this.impl = impl;
        this.callback = callback;
    }
    @Override
    public void run() {
        String guid = CommonBackLoginInfo.getInstance().guid;
        HashMap<String, String> params = new HashMap<>();
        params.put("guid",guid);
        String url = ApiClient.getInstance(impl.mActivity).buildBindPhoneUrl(impl.mImpl.getChannelID(),params);
        callback.onSuccess(url);
    }
}

/*
 * Reports the SDK init result to sdkCallBack as a common success or fail state.
 */
package cn.callenia.common.adapter;

import cn.callenia.common.util.Logger;
import cn.callenia.control.entry.CommonsdkState;

import com.evravio.sdk.api.InitCallBack;

class InitCallbackAdapter implements InitCallBack {

    final FishSdkAdapter adapter;

    InitCallbackAdapter(FishSdkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void callback(int code, String msg) {
        Logger.d("code: " + code + " ,desc: " + msg);
        // Only code 0 is a success; the SDK's own message is logged but not passed on.
        if (code == 0)
            adapter.sdkCallBack.onInitFinish("初始化成功", CommonsdkState.INIT_SUCCESS);
        else
            adapter.sdkCallBack.onInitFinish("初始化失败", CommonsdkState.INIT_FAIL);
    }
}

package cn.callenia.common.adapter;

import com.evravio.sdk.api.ExitCallBack;

/**
 * Exit result: 0 stays 0, and any other code is reported as 2.
 */
class ExitCallbackAdapter implements ExitCallBack {

    final FishSdkAdapter adapter;

    ExitCallbackAdapter(FishSdkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFinish(String message, int code) {
        if (code == 0)
            adapter.sdkCallBack.onExitFinish(message, 0);
        else
            adapter.sdkCallBack.onExitFinish(message, 2);
    }
}

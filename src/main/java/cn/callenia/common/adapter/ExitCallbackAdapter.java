/*
 * Turns the channel SDK's exit result into the common exit states, reporting through the adapter's
 * sdkCallBack.
 */
package cn.callenia.common.adapter;

import cn.callenia.control.entry.CommonsdkState;

import com.evravio.sdk.api.ExitCallBack;

class ExitCallbackAdapter implements ExitCallBack {

    final FishSdkAdapter adapter;

    ExitCallbackAdapter(FishSdkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFinish(String message, int code) {
        // Only code 0 counts as a finished exit; every other code, negative ones included, is
        // reported as a cancel.
        if (code == 0)
            adapter.sdkCallBack.onExitFinish(message, CommonsdkState.EXIT_SUCECSS);
        else
            adapter.sdkCallBack.onExitFinish(message, CommonsdkState.EXIT_CANCEL);
    }
}

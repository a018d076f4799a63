/*
 * Forwards the SDK's real-name result code unchanged to the adapter's sdkCallBack.
 */
package cn.callenia.common.adapter;

import com.evravio.sdk.api.CommonFishCallBack;

class RealNameCallbackAdapter implements CommonFishCallBack {

    final FishSdkAdapter adapter;

    RealNameCallbackAdapter(FishSdkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void realNameOnFinish(int code) {
        adapter.sdkCallBack.onRealNameFinish(code);
    }
}

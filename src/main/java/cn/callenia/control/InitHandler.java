/*
 * On what 1, which InitTask sends after a successful server init, marks init done and starts
 * channel init. Channel init gets a ChannelCallbackHandler built from the stored activity,
 * callback and channel impl. Other messages are ignored.
 */
package cn.callenia.control;

import android.os.Handler;
import android.os.Message;

import cn.callenia.common.util.Logger;

class InitHandler extends Handler {

	final CommonSdkImpl impl;

	InitHandler(CommonSdkImpl commonSdkImpl) {
		impl = commonSdkImpl;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Logger.d("init sdk");
			impl.isInitOK = true;
			impl.mImpl.init(impl.mActivity, impl.sdkInitInfo, impl.mBack,
					new ChannelCallbackHandler(impl.mActivity, impl.mBack,
							impl.mImpl));
		}
	}
}

/*
 * Finishes a charge on the handler's thread once ChargeOrderTask or its timeout reports back. A
 * message with what 0 carries the ChargeInfo, and any other what shows a fixed failure toast.
 * Either way, an open progress dialog is cancelled first.
 */
package cn.callenia.control;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.util.Logger;
import cn.callenia.common.util.ToastUtil;
import cn.callenia.control.login.DeviceInfo;

class ChargeHandler extends Handler {

	final CommonSdkImpl impl;

	ChargeHandler(CommonSdkImpl commonSdkImpl) {
		impl = commonSdkImpl;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			ChargeInfo info = (ChargeInfo) msg.obj;
			if (impl.mDialog != null && impl.mDialog.isShowing()) {
				impl.mDialog.cancel();
			}

			// A failed order only toasts the message ChargeOrderTask put in info, and the channel
			// charge is never reached.
			if (!info.isState()) {
				ToastUtil.toastInfo(impl.mActivity, info.getMsg());
			} else {
				try {
					// With an app id, the callback info becomes appId + "||" + orderId, for
					// example "A||{123}". The braces are stripped afterwards from the order id
					// only, so the order id becomes "123" while the callback info keeps "{123}".
					if (!TextUtils.isEmpty(DeviceInfo
							.getAppId(impl.mActivity))) {
						info.setCallBackInfo(DeviceInfo.getAppId(impl.mActivity) + "||"
								+ info.getOrderId());
					} else {
						info.setCallBackInfo(info.getOrderId());
					}

					info.setOrderId(info.getOrderId().replace("{", ""));
					info.setOrderId(info.getOrderId().replace("}", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger.d("order====" + info.getCallBackInfo());
				impl.mImpl.charge(impl.mActivity, info);
			}
		} else {
			if (impl.mDialog != null && impl.mDialog.isShowing()) {
				impl.mDialog.cancel();
			}

			ToastUtil.toastInfo(impl.mActivity, "获取充值信息失败,请稍后重试");
		}
	}
}

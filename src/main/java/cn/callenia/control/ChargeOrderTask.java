package cn.callenia.control;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.entry.ResultInfo;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

class ChargeOrderTask implements Runnable {

	final CommonSdkImpl impl;
	final ChargeInfo info;
	final Activity activity;
	// Set by whichever of the result and the 9-second timeout comes first; per charge, so a second
	// charge does not clear the first's.
	final AtomicBoolean isSendOrder = new AtomicBoolean();

	ChargeOrderTask(CommonSdkImpl commonSdkImpl, ChargeInfo chargeInfo,Activity activity) {
		impl = commonSdkImpl;
		info = chargeInfo;
		this.activity = activity;
	}

	@Override
	public void run() {
		Timer timer = new Timer();
		timer.schedule(new OrderTimeoutTask(this), 9000L);

		ResultInfo orderInfo = null;
		String uid = CommonBackLoginInfo.getInstance().userId;
		// Without a logged-in user no order is requested and the expired-login message is sent
		// back.
		if (TextUtils.isEmpty(uid)) {
			info.setState(false);
			info.setMsg("用户信息过期，请重新登录");
		} else {
			info.setUid(uid);
			info.setState(false);
			info.setMsg("获取充值信息失败，请稍后再试");
			int mChannel = CommonSdkImpl.chanleId;
			// These channel ids get their order id from the channel implementation; all others use
			// the common request.
			if (mChannel == 9 || mChannel == 22 || mChannel== 53 || mChannel==33 || mChannel==86  || mChannel==20 || mChannel==128) {
				orderInfo = impl.mImpl.getOderId(info,activity);
			} else {
				orderInfo = impl.getOderId(info, activity);
			}
		}

		if (orderInfo == null || orderInfo.code != 0) {
			info.setState(false);
			// keep the message set above when no order result came back
			if (orderInfo != null) {
				info.setMsg(orderInfo.msg);
			}
		} else {
			// Code 0 with empty data leaves state false and the default failure message.
			if (!TextUtils.isEmpty(orderInfo.data)) {
				try {
					JSONObject jsonObject = new JSONObject(orderInfo.data);
					info.setOrderId(jsonObject.getString("order_id"));
					info.setOrderSign(jsonObject.getString("order_sign"));
					info.setState(true);
				} catch (JSONException e) {
					info.setState(false);
					e.printStackTrace();
				}
			}
		}
		Message msg = new Message();
		msg.what = 0;
		msg.obj = info;
		// After the timeout's failure the late result is dropped, so the charge does not go on.
		if (isSendOrder.compareAndSet(false, true)) {
			impl.getOrderHandler.sendMessage(msg);
		}
		timer.cancel();
	}
}

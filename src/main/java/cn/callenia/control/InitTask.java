/*
 * Runs server init off the UI thread in two stages. First it fetches the maintenance notice, and a
 * current time window shows a notice and fails init. Otherwise it sends the init request and shows
 * any init_notice as a text or image dialog. On success it asks the handler to start channel init
 * unless isInitOK is already set. The thread prepares a Looper so dialogs and toasts can be built
 * here, and each branch ends blocked in Looper.loop.
 */
package cn.callenia.control;

import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.callenia.common.api.IDataShare;
import cn.callenia.common.entry.ResultInfo;
import cn.callenia.common.util.Logger;
import cn.callenia.common.util.NoticeAdDialog;
import cn.callenia.common.util.NoticeDialog;
import cn.callenia.common.util.ToastUtil;
import cn.callenia.common.util.Utils;
import cn.callenia.control.api.ApiClient;
import cn.callenia.control.entry.CommonsdkState;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class InitTask implements Runnable {


	final CommonSdkImpl impl;

	InitTask(CommonSdkImpl commonSdkImpl) {
		impl = commonSdkImpl;
	}

	@Override
	public void run() {
		Looper.prepare();
		try {
			String downTime = ApiClient.getInstance(impl.mActivity).getNoticeFile();
			Logger.d("downTime="+downTime);
			// An empty notice response is only logged and counts as no maintenance.
			if (!TextUtils.isEmpty(downTime)) {
				JSONObject jsonObject = new JSONObject(downTime);
				String startTime = jsonObject.getString("start_time");
				String endTime = jsonObject.getString("end_time");
				// Only a current window sets isDownTime; the dialog's one button exits the app
				// through ExitClickListener.
				boolean isDownTime = Utils.checkDownTime(startTime, endTime);
				if (isDownTime) {
					String msg = jsonObject.getString("content");
					Logger.d("服务器维护中 content="+msg);
					impl.isDownTime = isDownTime;
					if (impl.mActivity != null && !impl.mActivity.isFinishing()) {
						impl.noticeDialog = NoticeDialog.newNoticeDialog(impl.mActivity, null, "公告", msg,
								new ExitClickListener(this),null);

						impl.noticeDialog.show();
					}
				}
			}else {
				Log.e("commonsdk","宕机公告出现异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("commonsdk","宕机公告出现异常");
		}
		// Maintenance fails init with INIT_FAIL and skips the init request completely.
		if (impl.isDownTime) {
			impl.isInitOK = false;
			impl.mBack.onInitFinish("服务器维护", CommonsdkState.INIT_FAIL);
			Looper.loop();
		} else {
			HashMap<String, String> params = null;

			// Extra init parameters come only from a channel impl that implements IDataShare;
			// otherwise params stays null.
			if (impl.mImpl instanceof IDataShare) {
				params = ((IDataShare) impl.mImpl)
						.getDataMap(impl.mActivity, null);
			}
			ResultInfo result = ApiClient.getInstance(impl.mActivity).initSdk(
					params);

			// Any non-zero code replaces the server message with a fixed one before the toast and
			// the game's onInitFinish with -1.
			if (result.code != 0) {
				result.msg = "融合sdk初始化失败";
				ToastUtil.toastInfo(impl.mActivity, result.msg);
				impl.mBack.onInitFinish(result.msg, CommonsdkState.INIT_FAIL);
				Looper.loop();
			} else {
				if (!TextUtils.isEmpty(result.data)) {
					try {
						JSONObject jsonObject = new JSONObject(result.data);
						// A missing init_notice or any missing key throws JSONException, which
						// skips the notice but not the channel init below.
						JSONObject noticeJsonObj = jsonObject.getJSONObject("init_notice");
						if (impl.mActivity != null && !impl.mActivity.isFinishing()){

							String title = noticeJsonObj.getString("title");
							String content = noticeJsonObj.getString("content");
							String urlType = noticeJsonObj.getString("url_type");
							String url = noticeJsonObj.getString("url");
							String imageLand = noticeJsonObj.getString("image_land");
							String image = noticeJsonObj.getString("image");
							String notice_id = noticeJsonObj.getString("id");
							// An empty image gives a text notice. Otherwise an ad notice shows
							// image in portrait and image_land in any other orientation.
							if (TextUtils.isEmpty(image)) {
								Logger.d("newNoticeDialog");
								impl.noticeDialog = NoticeDialog.newNoticeDialog(impl.mActivity, url, title, content,
										null,urlType);
								impl.noticeDialog.show();
							} else {
								Logger.d("newNoticeAdDialog");
								if (impl.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									impl.noticeDialog = NoticeAdDialog.newNoticeAdDialog(impl.mActivity, image, url, title,urlType);
								} else {
									impl.noticeDialog = NoticeAdDialog.newNoticeAdDialog(impl.mActivity, imageLand, url, title,urlType);
								}

								impl.noticeDialog.show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("commonsdk", "融合公告解析出现异常");
					}
				}
				// The check keeps channel init from starting twice when this task runs again after
				// InitHandler has set the flag.
				if (!impl.isInitOK) {
					impl.handler.sendEmptyMessage(1);
				}
				Looper.loop();
			}
		}
	}
}

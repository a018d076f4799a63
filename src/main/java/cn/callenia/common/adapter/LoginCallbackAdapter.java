/*
 * Takes the SDK login result and, on success, updates the shared login info, stores the uid on the
 * adapter and passes verification data to implCallback. Any non-zero code is reported as a failure
 * along with that code.
 */
package cn.callenia.common.adapter;

import android.text.TextUtils;

import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.util.PhoneInfoUtil;

import com.evravio.sdk.SdkCenterManger;
import com.evravio.sdk.api.LoginCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallbackAdapter implements LoginCallBack {

    final FishSdkAdapter adapter;

    LoginCallbackAdapter(FishSdkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void callback(int code, String uid, String time, String sign, String extra) {
        if (code == 0) {
            // Records the real-name state as 1 or 0 on the shared login info.
            if (FishSdkAdapter.isRealName())
                CommonBackLoginInfo.getInstance().is_realname = 1;
            else
                CommonBackLoginInfo.getInstance().is_realname = 0;
            // A non-empty phone from the SDK counts as a bound phone.
            if (!TextUtils.isEmpty(SdkCenterManger.getInstance().getUserPhone()))
                CommonBackLoginInfo.getInstance().is_bind_phone = 1;
            else
                CommonBackLoginInfo.getInstance().is_bind_phone = 0;
            // Setting uid enables role-data upload and the uid used by non-pay-only charges.
            adapter.uid = uid;
            // Bundles uid, time and sign with the channel and game id, so the server side can
            // check the login.
            JSONObject extra_data = new JSONObject();
            try {
                extra_data.put("uid", uid);
                extra_data.put("time", time);
                extra_data.put("sign", sign);
                extra_data.put("channel", adapter.getChannelID());
                extra_data.put("game_id",
                        PhoneInfoUtil.getGameId(adapter.activity));
            } catch (JSONException e) {
                // On a JSON error the fields put so far are still sent below.
                e.printStackTrace();
            }

            // The second argument is always empty, and the last two are always null.
            adapter.implCallback.onLoginSuccess(uid, "", extra_data, null, null);

        } else {
            adapter.implCallback.onLoginFail(code);
        }
    }
}

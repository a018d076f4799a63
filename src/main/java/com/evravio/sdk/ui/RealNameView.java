/*
 * Shows the real-name verification screen inside the account activity, picking an entry form or a
 * completed panel from the cached user's status. The layout and both view stubs are looked up by
 * resource name at runtime, so the host package must supply them. Submitting checks the name and
 * ID number, then a background task sends them with a position code taken from strPos. On a zero
 * server code it marks the user and session verified, records any returned age, notifies the game
 * callback and swaps to the completed panel. The OK button leaves the screen, and for position "2"
 * also closes the activity with result 2.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.ToastUitl;
import com.evravio.sdk.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证view
 */

public class RealNameView extends BaseAccountView implements View.OnClickListener {
    private TextView etRealName, etCard;

    private Button postView, okView;
    /**
     * Set, like strPos, only by the three-argument constructor; the OK button and the background
     * task both read them.
     */
    AccountActivity accountActivity;
    private ScrollView editScroll, okScroll;
    /**
     * Position code from the caller: "2" makes OK finish the activity, and its integer form goes
     * with the submission (0 when missing or not numeric).
     */
    String strPos;

    public RealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RealNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RealNameView(Context context, AccountActivity accountActivity, String strPos) {
        super(context);
        this.accountActivity = accountActivity;
        this.strPos = strPos;
        this.init(context);
    }

    /**
     * When AccountActivity.user is null, neither stub is inflated and no button listener is
     * attached, so only the base layout shows. Status 0 means not yet verified; any other value
     * opens the completed panel directly.
     */
    private void init(Context context) {
        LayoutInflater.from(this.getContext()).inflate(
                this.getResources().getIdentifier("fish_real_name", "layout", this.getContext().getPackageName()), this);
        if (AccountActivity.user != null) {
            if (AccountActivity.user.getRealNameStatus() == 0) {
                initEditView();
            } else {
                initSuccessView();
            }
        }
    }

    private void initEditView() { //before实名制
        ViewStub viewStub = findViewById(getResources().getIdentifier(
                "viewstub_real_name_edit", "id", this.getContext().getPackageName()));
        viewStub.inflate();
        postView = (Button) findViewById(getResources().getIdentifier("fish_btn_post",
                "id", this.getContext().getPackageName()));

        etRealName = (TextView) findViewById(getResources().getIdentifier("fish_et_real_name",
                "id", this.getContext().getPackageName()));

        etCard = (TextView) findViewById(getResources().getIdentifier("fish_et_card",
                "id", this.getContext().getPackageName()));
        editScroll = (ScrollView) findViewById(getResources().getIdentifier("fish_edit_container",
                "id", this.getContext().getPackageName()));
        postView.setOnClickListener(this);
    }

    /**
     * Also reached after a successful submission, when the edit stub is already inflated; hiding
     * editScroll keeps the form from showing under the success panel. When the screen opens
     * straight into this panel, editScroll is still null, hence the check.
     */
    private void initSuccessView() {//实名制完成
        ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier(
                "viewstub_real_name_success", "id", this.getContext().getPackageName()));
        viewStub.inflate();
        okView = findViewById(getResources().getIdentifier(
                "fish_btn_ok", "id", this.getContext().getPackageName()));
        okScroll = findViewById(getResources().getIdentifier(
                "fish_ok_container", "id", this.getContext().getPackageName()));
        okView.setOnClickListener(this);
        if (editScroll != null) {
            editScroll.setVisibility(GONE);
        }
    }

    private String realName, card;
    boolean isSending;

    @Override
    public void onClick(View v) {
        if (v == postView) {
            // isSending blocks a second task while one is running and is cleared in onPostExecute
            // whatever the outcome. Checks run in order (name, ID number, ID format), and the
            // first failure toasts and returns without sending.
            if (!isSending) {
                realName = etRealName.getText().toString();
                card = etCard.getText().toString();

                if (TextUtils.isEmpty(realName)) {
                    ToastUitl.ToastMessage(getContext(), "姓名不能为空");
                    return;
                }

                if (TextUtils.isEmpty(card)) {
                    ToastUitl.ToastMessage(getContext(), "身份证号不能为空");
                    return;
                }

                if (!AppUtils.isIdCard(card)) {
                    ToastUitl.ToastMessage(getContext(), "身份证号不正确");
                    return;
                }
                // Set before the task starts, so a quick second tap is ignored.
                isSending = true;
                new RealName().execute();
            }
        } else if (v == okView) {
            // Leaves this screen first; only for position "2" does it then give the activity's
            // caller result code 2 and close it.
            accountActivity.popViewFromStack();
            accountActivity.showBottom();
            if (strPos != null && strPos.equals("2")) {
                accountActivity.setResult(2);
                accountActivity.finish();
            }
        }
    }

    class RealName extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Example: strPos "2" sends 2, while null, empty or "x" sends 0 because the parse
            // error is swallowed.
            int ipos = 0;
            if (strPos != null && !TextUtils.isEmpty(strPos)) {
               try {
                   ipos=Integer.parseInt(strPos);
               }catch (Exception e){}
            }
            SdkApiClient apiClient = SdkApiClient.getInstance(getContext());
            return apiClient.submitRealName(realName, card, ipos);//返回成功还是失败
        }

        @Override
        protected void onPostExecute(String data) {
            // The dialog is closed and isSending cleared before any result check, so every
            // outcome, a JSON error included, leaves the form ready for another try.
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

            isSending = false;

            if (data == null) {
                showRealNameErr();
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.getInt("code");
                // A nonzero code shows the server's msg and keeps the edit form, so the user can
                // correct the entry and resubmit.
                if (code != 0) {
                    String msg = jsonObject.getString("msg");
                    ToastUitl.ToastMessage(getContext(), msg);
                    return;
                }

                // The cached user is marked verified even when no session exists; session fields
                // and the game callback change only when FishService.mSession is set.
                AccountActivity.user.setRealNameStatus(1);

                if (FishService.mSession != null) {//如果 session不为空
                    FishService.mSession.realNameStatus = 1;

                    SdkApiClient apiClient = SdkApiClient.getInstance(getContext());
                    // Age is read from the payload that parseJsonData extracts, not from the
                    // top-level response object.
                    String payload = apiClient.parseJsonData(data);

                    JSONObject payloadJson = new JSONObject(payload);
                    if (payloadJson.has("age")) {//如果有年龄
                        FishService.mSession.age = payloadJson.getInt("age");
                    }

                    if (FishService.commonCallBack != null) {//通知游戏方
                        // If the payload has no age key, the callback receives whatever age the
                        // session already held.
                        FishService.commonCallBack.realNameOnFinish(FishService.mSession.age);
                    }
                }

                // The completed panel is shown whether or not a session was present.
                initSuccessView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

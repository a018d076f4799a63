/*
 * Lets the user view and change a recharge limit. On creation it shows the switch as on, with the
 * amount row and post button visible, and fetches the allowed limits in the background. Those
 * values fill limitList, which backs a list dialog whose choices set rechargeLimit; "-1" means no
 * limit, and a final custom entry opens SetLimitDialog. The post button, or cancelRechargeLimit
 * while the switch is off, sends rechargeLimit as an integer in a second task. On a zero code, the
 * session and cached user get the new limit and a success hint pops the view, while isPosting
 * keeps at most one send running.
 */
package com.evravio.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.ToastUitl;
import com.evravio.sdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置限额主页面
 */

public class RechargeLimitView extends BaseAccountView implements View.OnClickListener {
    private Button postView;
    private RelativeLayout rl_money;
    private RelativeLayout rl_switch;
    private Drawable drOn, drOff;
    private ImageButton ibSwitch;

    private LinearLayout ll_post;
    private TextView fish_sp_money;
    /**
     * The switch starts in the off state. refreshSwitchView(false) then flips it to true with the
     * panel shown.
     */
    private boolean isStateOn;//记录切换开关的状态，true:打开；false:关闭
    /**
     * Selected limit as text: null until a choice is made, "-1" for no limit, or whatever the list
     * or custom dialog supplied. It is parsed before each send, and a non-number shows "请选择额度".
     */
    private String rechargeLimit;
    /**
     * True from the start of a send until its onPostExecute, so repeated post taps or
     * cancelRechargeLimit calls start no extra task.
     */
    private boolean isPosting;


    /**
     * True after init, false once cancelRechargeLimit has run.
     */
    public boolean isShowing;


    private ListDialog listDialog;//列表dialog
    /**
     * Null until GetRechargeLimit succeeds. It then holds the server values in order, an optional
     * "当前额度：" entry at index 0 and the custom entry last, an order that showLimitDialog and
     * SetRechargeLimit rely on.
     */
    private List<String> limitList = null;

    /**
     * Both labels are matched with contains(), so an entry such as "当前额度：不限额" or "自定义额度：500"
     * counts as that kind.
     */
    private static final String LIMIT_NOLIMIT = "不限额";
    private static final String LIMIT_USER_DEFINED = "自定义";


    public RechargeLimitView(Context context) {
        super(context);
        this.init(context);
    }

    public RechargeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public RechargeLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * refreshSwitchView runs before the fetch, so the amount row is visible but shows empty text
     * until the list arrives.
     */
    private void init(Context context) {//recharge_limit对应的view
        LayoutInflater.from(this.getContext()).inflate(
                this.getResources().getIdentifier("fish_recharge_limit", "layout", this.getContext().getPackageName()), this);
        postView = (Button) this.findViewById(this.getResources().getIdentifier(
                "fish_btn_post", "id", this.getContext().getPackageName()));

        rl_money=(RelativeLayout)this.findViewById(this.getResources().getIdentifier(
                "fish_rl_money", "id", this.getContext().getPackageName()));
        rl_switch=(RelativeLayout)this.findViewById(this.getResources().getIdentifier(
                "fish_rl_switch", "id", this.getContext().getPackageName()));

        fish_sp_money = (TextView) this.findViewById(this.getResources().getIdentifier(
                "fish_sp_money", "id", this.getContext().getPackageName()));
        ibSwitch = (ImageButton) this.findViewById(this.getResources()
                .getIdentifier("fish_ib_switch", "id", getContext().getPackageName()));
        ll_post = (LinearLayout) this.findViewById(this.getResources()
                .getIdentifier("fish_ll_post", "id", getContext().getPackageName()));
        postView.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        rl_switch.setOnClickListener(this);
        fish_sp_money.setText("");
        drOn = context.getResources()
                .getDrawable(this.getResources().getIdentifier("fish_voice_on", "drawable", this.getContext().getPackageName()));
        drOff = context.getResources()
                .getDrawable(this.getResources().getIdentifier("fish_voice_off", "drawable", this.getContext().getPackageName()));
        isStateOn = false;
        isShowing = true;

        this.refreshSwitchView(isStateOn);
        new GetRechargeLimit().execute();//获取限额
    }

    //显示充值限额列表
    private void initLimitListDialog() {
        // Built only after a successful fetch; until then listDialog is null and taps on the
        // amount row do nothing.
        listDialog = new ListDialog(accountActivity);
        listDialog.setData(limitList);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listDialog.hide();
                SdkLogger.logDebug(limitList.get(position));
                listDialog.setSelectPosition(position);
                // Example with list ["当前额度：200", "100", "不限额", "自定义"]: "100" sets rechargeLimit to
                // "100", "不限额" sets "-1" and "自定义" opens the input dialog. "当前额度：200" sets
                // rechargeLimit to that text, which the post check then rejects as not a number.
                if (limitList.get(position).contains(LIMIT_USER_DEFINED)) {
                    showLimitDialog();
                } else {
                    rechargeLimit = limitList.get(position);
                    if (limitList.get(position).contains(LIMIT_NOLIMIT)) {
                        rechargeLimit = "-1";
                    }
                    // Shows the chosen label: "100" displays "当前额度：100", while a label that is not
                    // a number is displayed as is.
                    setCurrentLimit(limitList.get(position));
                }
            }

        });
    }

    /**
     * The argument is the state being left. True turns the switch off and hides the amount row and
     * post button, false turns it on and shows them, and isStateOn ends as the opposite of the
     * argument.
     */
    private void refreshSwitchView(boolean wasOn) {
        if (wasOn == true) {
            this.ibSwitch.setImageDrawable(this.drOff);
            this.ll_post.setVisibility(View.GONE);
            this.rl_money.setVisibility(View.GONE);
            isStateOn = false;
        } else {
            this.ibSwitch.setImageDrawable(this.drOn);
            this.ll_post.setVisibility(View.VISIBLE);
            this.rl_money.setVisibility(View.VISIBLE);
            isStateOn = true;
        }
    }

    /**
     * Numeric text maps by value: -1 gives the no-limit label, 0 gives "未设置" and 300 gives
     * "当前额度：300". Text that does not parse goes to the catch, where exactly "不限额" gets the prefix
     * and anything else is shown unchanged.
     */
    private void setCurrentLimit(String num) {
        if (fish_sp_money != null) {
            try {
                int numLimit = Integer.parseInt(num);
                if (numLimit < 0) {
                    fish_sp_money.setText("当前额度：" + "不限额");
                } else if (numLimit == 0) {
                    fish_sp_money.setText("未设置");
                } else {
                    fish_sp_money.setText("当前额度：" + numLimit);
                }
            } catch (Exception e) {
                if (num.equals(LIMIT_NOLIMIT)) {
                    fish_sp_money.setText("当前额度：" + LIMIT_NOLIMIT);
                } else {
                    fish_sp_money.setText(num);
                }
            }
        }
    }

    /***
     * 当用户关闭充值限额时，直接给其设置充值限额为不限额
     */
    public void cancelRechargeLimit() {
        // The send runs only while the switch is off, and it carries "-1", meaning no limit; with
        // the switch on, this call only clears isShowing.
        isShowing = false;
        if (isStateOn == false) {
            rechargeLimit = "-1";
            if (!isPosting) {
                try {
                    Integer.parseInt(rechargeLimit);
                } catch (Exception e) {
                    ToastUitl.ToastMessage(getContext(), "请选择额度");
                    return;
                }
                isPosting = true;
                new SetRechargeLimit().execute();//设置额度
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == postView) {
            if (!isPosting) {
                try {
                    // Integer.parseInt also throws NumberFormatException on null, so pressing post
                    // before any choice shows the toast.
                    Integer.parseInt(rechargeLimit);
                } catch (Exception e) {
                    ToastUitl.ToastMessage(getContext(), "请选择额度");
                    return;
                }
                isPosting = true;
                new SetRechargeLimit().execute();//设置额度
            }
        } else if (rl_money == v) {
            if (listDialog != null) {
                listDialog.show();
            }
        } else if ((v == rl_switch)||(v==ibSwitch)) {
            if (isStateOn == true) {
                this.ibSwitch.setImageDrawable(this.drOff);
                this.ll_post.setVisibility(View.GONE);
                this.rl_money.setVisibility(View.GONE);
                isStateOn = false;
            } else {
                this.ibSwitch.setImageDrawable(this.drOn);
                this.ll_post.setVisibility(View.VISIBLE);
                this.rl_money.setVisibility(View.VISIBLE);
                isStateOn = true;
            }
        }
    }

    SetLimitDialog setLimitDialog;

    /**
     * The dialog is created once and reused, so its listener and any text typed earlier persist
     * between openings.
     */
    public void showLimitDialog() {
        SdkLogger.logDebug("showLimitDialog");
        if (setLimitDialog == null) {
            setLimitDialog = new SetLimitDialog(this.getContext());
            setLimitDialog.setTitle("请输入额度");

            setLimitDialog.setAction("确定");
            setLimitDialog.setActionClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only emptiness is checked here; a non-numeric entry is kept and later
                    // rejected when post parses it.
                    rechargeLimit = setLimitDialog.getLimit();
                    if (TextUtils.isEmpty(rechargeLimit)) {
                        ToastUitl.ToastMessage(getContext(), "请输入额度");
                    } else {
                        setLimitDialog.hide();
                        // Replaces the last entry, the custom item, with the typed amount.
                        // Example: typing 500 turns "自定义" into "自定义额度：500"; that still contains
                        // "自定义", so choosing it again reopens this dialog and the next value
                        // replaces it.
                        limitList.remove(limitList.size() - 1);
                        limitList.add("自定义额度：" + rechargeLimit);
                        setCurrentLimit(rechargeLimit);
                    }
                }

            });
        }
        setLimitDialog.show();
    }

    class SetRechargeLimit extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                SdkLogger.logDebug("额度：" + rechargeLimit);
                SdkApiClient apiClient = SdkApiClient.getInstance(getContext());
                // The limit goes out through getChargeRecords. A parse failure leaves result null,
                // which onPostExecute reports as an error.
                result = apiClient.getChargeRecords(Integer.parseInt(rechargeLimit));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String data) {
            // Cleared before any result check, so every outcome allows another send.
            isPosting = false;
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

            if (data == null) {
                showRechargeLimitErr();
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    showRechargeLimitErr();
                    return;
                }
                // The limit is written to the session and the cached user only when a session
                // exists; the success hint is shown either way.
                if (FishService.mSession != null) {//如果session实例不为空
                    FishService.mSession.chargeLimit = Integer.parseInt(rechargeLimit);
                    AccountActivity.user.setChargeLimit(FishService.mSession.chargeLimit);//给用户的当前充值限额赋值

                    //如果列表有“当前额度”,则refresh
                    if (limitList != null && limitList.size() > 0 && limitList.get(0).contains("当前额度")) {
                        String currentLimitNew = "当前额度：" + RechargeLimitView.this.accountActivity.user.getChargeLimit();
                        limitList.remove(0);
                        limitList.add(0, currentLimitNew);
                    }
                }
                // The view is popped only once the user dismisses the success hint.
                showRechargeLimitOk(new HintDialogCallback() {
                    @Override
                    public void dismiss() {
                        accountActivity.popViewFromStack();
                        accountActivity.showBottom();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class GetRechargeLimit extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... params) {
            SdkApiClient apiClient = SdkApiClient.getInstance(getContext());
            String data = apiClient.getChargeLimit();//网上查询限额

            // parseJsonData should yield the JSON array text of allowed limits; null instead shows
            // "获取限额出错" and leaves limitList unset.
            return SdkApiClient.getInstance(getContext()).parseJsonData(data);
        }

        @Override
        protected void onPostExecute(String data) {
            if (data == null) {
                ToastUitl.ToastMessage(getContext(), "获取限额出错");
                return;
            }
            try {
                JSONArray limitArray = new JSONArray(data);
                limitList = new ArrayList<String>();
                for (int i = 0; i < limitArray.length(); i++) {
                    String key = limitArray.getString(i);
                    // The server uses "-1" for no limit. It is shown with the label, and a
                    // selection maps back to "-1" in initLimitListDialog.
                    if (key.equals("-1")) {
                        limitList.add(LIMIT_NOLIMIT);
                    } else {
                        limitList.add(key);
                    }
                }
                // Example: server ["100","-1"] and current limit 200 give ["当前额度：200", "100",
                // "不限额", "自定义"]. A current limit of -1 adds "当前额度：不限额", and 0 adds no header, so
                // the text reads "未设置".
                if (accountActivity.user.getChargeLimit() != 0) {
                    if (accountActivity.user.getChargeLimit() == -1) {
                        limitList.add(0, "当前额度：" + LIMIT_NOLIMIT);
                    } else {
                        limitList.add(0, "当前额度：" + accountActivity.user.getChargeLimit());
                    }
                }
                // The custom entry goes last, where showLimitDialog expects to replace it.
                limitList.add(LIMIT_USER_DEFINED);
                setCurrentLimit("" + accountActivity.user.getChargeLimit());
                initLimitListDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Builds the account-management home page: a header with the user's name and ID, an optional
 * notice banner, and a vertical list of menu rows built from an in-code table. initView reads the
 * table from the activity's user and inflates one row per entry. It adds dividers and spacer
 * bands, drops some rows when the user's auth state is 0, then calls refreshView to label the
 * phone row. Row taps go through ItemClickListener, which switches on the row's action code to
 * show a dialog, start WebviewPageActivity, or push a lazily created sub-view onto the
 * AccountActivity's view stack with a title. The notice banner reaches the same destinations
 * through the public open methods, driven by fields of FishService.initResult.
 */
package com.evravio.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.ui.AlwaysMarqueeTextView;
import com.evravio.sdk.ui.BaseAccountView;
import com.evravio.sdk.ui.BaseHintDialog;
import com.evravio.sdk.ui.BindEmailView;
import com.evravio.sdk.ui.BindPhoneView;
import com.evravio.sdk.ui.LoginDeviceView;
import com.evravio.sdk.ui.NoticeView;
import com.evravio.sdk.ui.PasswordAmendView;
import com.evravio.sdk.ui.RechargeLimitView;
import com.evravio.sdk.ui.UserInfoUpdateView;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号管理首页
 */
public class AccountPageView extends BaseAccountView implements View.OnClickListener {
    /**
     * Receives every row, divider and spacer band in the order initView adds them, so visual order
     * is exactly loop order.
     */
    private LinearLayout itemContainer;

    /**
     * Set first in initView; nearly every method reads activity.user from it, so it must be
     * assigned before any of them run.
     */
    private AccountActivity activity;

    private TextView userInfoUpdateButton;

    private AlwaysMarqueeTextView noticeText;

    private ImageView noticeCloseIcon;
    private LinearLayout noticeLayout;
    private NoticeView noticeView;

    private LoginDeviceView loginDeviceView;

    public AccountPageView(Context context) {
        super(context);

        initView(context);
    }

    public AccountPageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public AccountPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        activity = getAccountActivity();
        // Layouts, ids, drawables and colors in this class are all looked up by name through
        // getIdentifier against the host package, and the page layout is inflated straight into
        // this view.
        LayoutInflater.from(context).inflate(getResources().getIdentifier("fish_account_page",
                "layout", context.getPackageName()), this);

        itemContainer = (LinearLayout) findViewById(getResources().getIdentifier("fish_item_layout",
                "id", context.getPackageName()));
        noticeLayout = (LinearLayout)findViewById(getResources().getIdentifier("rl_notice",
                "id", context.getPackageName()));
        noticeText = (AlwaysMarqueeTextView)findViewById(getResources().getIdentifier("tv_notice",
                "id", context.getPackageName()));

        noticeCloseIcon = (ImageView) findViewById(getResources().getIdentifier("iv_notice_close",
                    "id", context.getPackageName()));

        userInfoUpdateButton = (TextView)findViewById(getResources().getIdentifier("fish_user_info_update",
                "id", context.getPackageName()));
        TextView fish_tv_account = (TextView)findViewById(getResources().getIdentifier("fish_tv_account", "id", context.getPackageName()));
        TextView fish_tv_id = (TextView)findViewById(getResources().getIdentifier("fish_tv_id", "id", context.getPackageName()));
        // The update button starts hidden and this class never makes it visible again.
        userInfoUpdateButton.setVisibility(View.GONE);
        fish_tv_account.setText("账号:" + activity.user.getUserName());
        fish_tv_id.setText("ID:" + activity.user.getUserId());
        // Both run before the row loop, and the loop relies on loadMenuItems having produced a
        // non-null list.
        setupNotice();
        loadMenuItems();
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem item = menuItems.get(i);
            // Inflated with a null parent, so any layout params on the row's root are dropped and
            // itemContainer supplies defaults when the row is added.
            View v = LayoutInflater.from(context).inflate(
                    getResources().getIdentifier("fish_account_page_item", "layout", context.getPackageName()),
                    null);

            TextView tvItemName = (TextView) v.findViewById(
                    getResources().getIdentifier("fish_tv_item_name", "id", context.getPackageName()));

            ImageView iconView = (ImageView) v.findViewById(getResources().getIdentifier("fish_icon", "id", context.getPackageName()));

            ImageView arrowView = (ImageView) v.findViewById(getResources().getIdentifier("fish_imageView5", "id", context.getPackageName()));

            // Only a non-empty name sets an icon; sub-items pass null, so the layout's own image
            // stays in place.
            if ((item.iconName != null) && (!item.iconName.equals(""))) {
                iconView.setImageResource(getResources().getIdentifier(item.iconName, "drawable", context.getPackageName()));
            }

            // Keyed by action code; both section headers use -1, so the 设置 row replaces the 账号安全
            // entry. refreshView only looks up action 1.
            itemNameViews.put(item.action, tvItemName);

            tvItemName.setText(item.title);

            // The tag is the row's index in menuItems.
            v.setTag(i);
            v.setOnClickListener(new ItemClickListener(item.action));

            // Disabled entries act as section headers: no arrow, no click listener, and a
            // transparent background.
            if (!item.enabled) {
                arrowView.setVisibility(GONE);
                v.setOnClickListener(null);
                v.setBackgroundColor(Color.TRANSPARENT);
            }

            if (item.iconName == null) {//二级菜单
                tvItemName.setTextSize(14.5f);
            } else{
                tvItemName.setTextSize(14.5f);
            }

            // The two section headers are drawn in bold.
            if (item.title.equals("账号安全")||item.title.equals("设置")){
                tvItemName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            itemContainer.addView(v);

            int colorLine = getContext().getResources().getColor(
                    getResources().getIdentifier("fish_line", "color", getContext().getPackageName()));

            View divider = new View(context);
            // Every row gets a 1-pixel divider in the fish_line color directly after it.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(colorLine);
            itemContainer.addView(divider);

            // Rows are added first and then removed by identity together with their divider. Of
            // the titles tested, only 设置 and 充值限额 occur in the table. With auth state 0 the list
            // therefore runs 切换账号, 联系客服, band, 账号安全, 修改密码, 绑定手机, 实名认证, each followed by its
            // divider.
            if (activity.user.getAuthState() == 0) {
                if (item.title.equals("设置") || item.title.equals("提醒通知") || item.title.equals("充值限额")) {
                    itemContainer.removeView(v);
                    itemContainer.removeView(divider);
                }
            }

            // After the customer-service row, a 41-pixel band in the page background color plus a
            // 1-pixel line visually starts a new group.
            if(item.title.equals("联系客服")||item.title.equals("登录设备")){
                int colorBg = getContext().getResources().getColor(
                        getResources().getIdentifier("fish_bg_color", "color", getContext().getPackageName()));
                View viewLine = new View(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 41);
                viewLine.setLayoutParams(layoutParams);
                viewLine.setBackgroundColor(colorBg);
                itemContainer.addView(viewLine);
                View viewLine2 = new View(context);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                viewLine2.setLayoutParams(params1);
                viewLine2.setBackgroundColor(colorLine);
                itemContainer.addView(viewLine2);
            }

            // The same band separates 实名认证 from the 设置 group, but only when auth state is 1; at
            // state 0 that group is already removed.
            if(item.title.equals("实名认证")){
                if (activity.user.getAuthState() == 1) {
                    int colorBg = getContext().getResources().getColor(
                            getResources().getIdentifier("fish_bg_color", "color", getContext().getPackageName()));
                    View viewLine0 = new View(context);
                    RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 41);
                    viewLine0.setLayoutParams(layoutParams0);
                    viewLine0.setBackgroundColor(colorBg);
                    itemContainer.addView(viewLine0);
                    View viewLine1 = new View(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    viewLine1.setLayoutParams(params);
                    viewLine1.setBackgroundColor(colorLine);
                    itemContainer.addView(viewLine1);
                }
            }
        }
        // Runs after all rows exist because it writes into the TextViews stored in itemNameViews.
        refreshView();
    }

    private void setupNotice() {
        // The banner needs a non-null userNotice, but the text shown is userNoticeContent.
        if (FishService.initResult.userNotice == null){
            noticeLayout.setVisibility(GONE);
        }else{
            // Visibility is stored per user ID, so dismissing the banner for one account does not
            // hide it for another.
            if (!PrefsUtil.isNoticeVisible(activity, activity.user.getUserId())){
                noticeLayout.setVisibility(GONE);
            }else{
                noticeLayout.setVisibility(View.VISIBLE);

                noticeText.setText(FishService.initResult.userNoticeContent);
                noticeText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing target or type 0 makes the banner text inert.
                        if(FishService.initResult.userNoticeJump==null||FishService.initResult.userNoticeType==0){
                            return;
                        }
                        // Type 1 treats the jump value as a keyword for an in-app destination. An
                        // unrecognized keyword does nothing; hot, package and gonglue switch the
                        // activity to pages 0, 1 and 2.
                        if(FishService.initResult.userNoticeType == 1){
                            //修改密码
                            if(FishService.initResult.userNoticeJump.equals("editpass")){
                                openPasswordAmend();
                            }
                            //绑定手机
                            else if(FishService.initResult.userNoticeJump.equals("bindphone")){
                                openPhoneBind();
                            }
                            //绑定邮箱
                            else if(FishService.initResult.userNoticeJump.equals("bindemail")){
                                openEmailBind();
                            }
                            //实名认证
                            else if(FishService.initResult.userNoticeJump.equals("realname")){
                                openRealName(null);
                            }
                            //联系客服
                            else if(FishService.initResult.userNoticeJump.equals("custom")){
                                openCustomService();
                            }
                            //充值限额
                            else if(FishService.initResult.userNoticeJump.equals("chargelimit")){
                                openRechargeLimit();
                            }
                            //热门游戏
                            else if(FishService.initResult.userNoticeJump.equals("hot")){
                               activity.changePage(0);
                            }
                            else if(FishService.initResult.userNoticeJump.equals("package")){
                                activity.changePage(1);
                            }
                            //玩家攻略
                            else if(FishService.initResult.userNoticeJump.equals("gonglue")){
                                activity.changePage(2);
                            }
                        }else if(FishService.initResult.userNoticeType == 2){
                            if(FishService.initResult.userNoticeUrlType == 0){
                                Intent intent = new Intent(activity,WebviewPageActivity.class);
                                intent.putExtra("webview_url", FishService.initResult.userNoticeJump);
                                intent.putExtra("flag", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }else {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(FishService.initResult.userNoticeJump);
                                intent.setData(content_url);
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
                noticeCloseIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            noticeLayout.setVisibility(GONE);
                            // Persisting false keeps the banner hidden the next time this page is
                            // built for the same user.
                            PrefsUtil.setNoticeVisible(activity,activity.user.getUserId(),false);
                    }
                });
            }
        }
    }

    //加载部分菜单是依赖用户登录信息
    private void loadMenuItems() {
        // Without a user, menuItems becomes null. Columns are title, icon name, action code and
        // enabled. Headers use action -1 and are disabled, and sub-items pass a null icon.
        if (activity.user != null) {
        //有二级菜单的，用一级菜单的icon，没有的设成null
            menuItems = new ArrayList<>();
            // Actions 8 and 6 open dialogs rather than pages, which is why ItemClickListener
            // leaves the bottom bar visible for them.
            menuItems.add(new MenuItem("切换账号", "fish_icon_switch", 8, true));
            menuItems.add(new MenuItem("联系客服", "fish_icon_service", 6, true));
            menuItems.add(new MenuItem("账号安全", "fish_icon_user", -1, false));

            menuItems.add(new MenuItem("修改密码", null, 0, true));
            menuItems.add(new MenuItem("绑定手机", null, 1, true));
            menuItems.add(new MenuItem("实名认证", null, 3, true));
            menuItems.add(new MenuItem("设置", "fish_icon_setting", -1, false));
            menuItems.add(new MenuItem("充值限额", null, 4, true));
        } else {
            menuItems = null;
        }
    }

    /**
     * refreshView mutates titles in this list in place, so it reflects what is on screen.
     */
    List<MenuItem> menuItems = null;

    private Map<Integer, TextView> itemNameViews = new HashMap<>();

    /**
     * Rebuilt on every tap of the switch-account row, so each tap gets a fresh dialog.
     */
    private BaseHintDialog switchAccountDialog;

    private PasswordAmendView passwordAmendView;

    /**
     * Each view getter creates its view on first use and returns the same instance afterwards, so
     * a pushed page keeps its state between visits.
     */
    private View getPasswordAmendView() {
        if (passwordAmendView == null) {
            passwordAmendView = new PasswordAmendView(getContext());
        }

        return passwordAmendView;
    }

    private BindPhoneView bindPhoneView;
    private View getBindPhoneView() {
        if (bindPhoneView == null) {
            // Unlike the other sub-views, this one is also handed the hosting activity.
            bindPhoneView = new BindPhoneView(getContext(), activity);
        }

        return bindPhoneView;
    }

    public BindEmailView bindEmailView;
    public boolean emailViewCreated;

    private View getBindEmailView() {
        if (bindEmailView == null) {
            bindEmailView = new BindEmailView(getContext());
            // Flips to true on first creation only and is never reset here.
            emailViewCreated = true;
        }

        return bindEmailView;
    }

    private View getNoticeView() {
        if (noticeView == null) {
            noticeView = new NoticeView(getContext());
        }
        return noticeView;
    }
    private View getLoginDeviceView() {
        if (loginDeviceView == null) {
            loginDeviceView = new LoginDeviceView(getContext());
        }
        return loginDeviceView;
    }

    /**
     * Falls back to an empty contact string when initResult is null, still showing the dialog with
     * its single acknowledge button.
     */
    private void showServiceContact(){
        String contact = "";
        if(FishService.initResult!=null)
            contact=FishService.initResult.getContact();
        DialogHelper.showTipsNoCloseAndNoCancel(activity, "联系方式", contact,
                "我知道了");
    }

        public void openRechargeLimit() {
            // With auth state 0 this does nothing, matching initView's removal of the
            // recharge-limit row for that state.
            if (activity.user.getAuthState() != 0) {
                activity.hideBottom();
                activity.setTitle("充值限额");
                activity.pushView2Stack(getRechargeLimitView());
            }

    }

   public void openRealName(String realNameUrl) {
        // Opens the session's real-name URL in WebviewPageActivity as a new task.
        Intent intent = new Intent(activity, WebviewPageActivity.class);
        intent.putExtra("webview_url", FishService.mSession.realNameUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       activity.startActivity(intent);
    }

    /**
     * The public open methods hide the bottom bar themselves because the banner calls them
     * directly, not through ItemClickListener.
     */
    public void openPhoneBind() {
        if (TextUtils.isEmpty(activity.user.getPhone())) {
            // The title follows the current phone binding: an empty phone means binding, otherwise
            // unbinding.
            activity.setTitle("绑定手机");
        } else {
            activity.setTitle("解绑手机");
        }
        activity.hideBottom();
        activity.pushView2Stack(getBindPhoneView());
    }

    public void openEmailBind() {
        activity.hideBottom();
        activity.setTitle("绑定邮箱");
        activity.pushView2Stack(getBindEmailView());
    }

   public void openPasswordAmend() {
        activity.hideBottom();
        activity.setTitle("修改密码");
        activity.pushView2Stack(getPasswordAmendView());
    }

    public void openCustomService() {
        Intent intent = new Intent(activity,WebviewPageActivity.class);
        // Uses the session's customer-service URL with the same flag 1 that type-2 notices pass.
        intent.putExtra("webview_url", FishService.mSession.gmUrl);
        intent.putExtra("flag", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Set true on every row tap and never cleared in this class.
     */
    public boolean menuClicked;

    @Override
    public void onClick(View v) {
        if (v == userInfoUpdateButton) {
            activity.setTitle("完善信息");
            activity.pushView2Stack(getUserInfoUpdateView());
            activity.hideBottom();
        }
    }

    @Override
    public void refreshView() {
        if (TextUtils.isEmpty(activity.user.getPhone())) {

            for(int i=0;i<menuItems.size();i++){
                if(menuItems.get(i).title.equals("解绑手机")){
                    menuItems.get(i).title="绑定手机";
                    // The TextView is found by action code, and the phone row's code 1 is unique
                    // in the table.
                    itemNameViews.get(menuItems.get(i).action).setText( menuItems.get(i).title);
                }
            }

        } else {
            for(int i=0;i<menuItems.size();i++){
                if(menuItems.get(i).title.equals("绑定手机")){
                    menuItems.get(i).title="解绑手机";
                    itemNameViews.get(menuItems.get(i).action).setText( menuItems.get(i).title);
                }
            }

        }

    }




    /**
     * One instance per row, holding that row's action code from the menu table.
     */
    class ItemClickListener implements OnClickListener {
        int action;

        public ItemClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Switching account and contact keep the bottom bar because they only show a dialog
            // rather than pushing a page.
            if (this.action!=8 && this.action!=6) {
                activity.hideBottom();
            }
            menuClicked = true;

            switch (action) {
                case 8:
                    // The dialog's title, two-line content and bottom action buttons are all set
                    // before show is called.
                    switchAccountDialog = new BaseHintDialog(getContext());
                    String titleStr = "切换账号提示";
                    switchAccountDialog.setTitle(titleStr);
                    String contentStr = "请确认是否退出当前角色\n使用其他账号登录游戏";
                    switchAccountDialog.setContent(contentStr);
                    switchAccountDialog.showBottomAction();

                    // The first listener passed to setBottomActionClick only closes the dialog.
                    OnClickListener okClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchAccountDialog.dismiss();
                        }
                    };

                    // The second listener closes the dialog, broadcasts the change-user action and
                    // finishes the activity, ending the account page.
                    OnClickListener cancelClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchAccountDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("com.evravio.change.user");
                            getContext().sendBroadcast(intent);
                            activity.finish();
                        }
                    };
                    switchAccountDialog.setBottomActionClick(okClickListener,cancelClickListener);
                    switchAccountDialog.show();
                    break;

                case 6:
                    showServiceContact();
                    break;

                case 0:
                    activity.setTitle("修改密码");
                    activity.pushView2Stack(getPasswordAmendView());
                    break;
                case 1:
                    if (TextUtils.isEmpty(activity.user.getPhone())) {
                        activity.setTitle("绑定手机");
                    } else {
                        activity.setTitle("解绑手机");
                    }
                    activity.pushView2Stack(getBindPhoneView());
                    break;
                case 2:
                    activity.setTitle("绑定邮箱");
                    activity.pushView2Stack(getBindEmailView());
                    break;
                case 3:
                    // Re-shows the bottom bar hidden at the top of onClick, since this action
                    // starts a separate activity instead of pushing a view.
                    activity.showBottom();
                    Intent intent = new Intent(activity,WebviewPageActivity.class);
                    intent.putExtra("webview_url", FishService.mSession.realNameUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                case 4:
                    activity.setTitle("充值限额");
                    activity.pushView2Stack(getRechargeLimitView());
                    break;

                case 5:
                    activity.setTitle("提醒通知");
                    activity.pushView2Stack(getNoticeView());
                    break;

                case 7:
                    activity.setTitle("登录设备");
                    activity.pushView2Stack(getLoginDeviceView());
                    break;

                // Header rows (-1) never reach here because disabled rows lose their listener in
                // initView.
                default:
                    break;
            }
        }
    }

    /**
     * Both are created on first use by their getters below and then reused.
     */
    public UserInfoUpdateView userInfoUpdateView;
    public RechargeLimitView rechargeLimitView;
    private View getUserInfoUpdateView() {
        if (userInfoUpdateView == null) {
            userInfoUpdateView = new UserInfoUpdateView(getContext());
        }

        return userInfoUpdateView;
    }

    private View getRechargeLimitView() {
        if (rechargeLimitView == null) {
            rechargeLimitView = new RechargeLimitView(getContext());
        }

        return rechargeLimitView;
    }

    /**
     * One row of the menu table. title is mutable because refreshView relabels the phone row, and
     * action is the code ItemClickListener switches on.
     */
    class MenuItem {
        String title;

        String iconName;

        int action;
        /**
         * False marks a section header, which gets no arrow and no click handling.
         */
        boolean enabled;

        public MenuItem(String title, String iconName, int action, boolean enabled) {
            this.title = title;
            this.iconName = iconName;

            this.action = action;
            this.enabled = enabled;
        }
    }

}

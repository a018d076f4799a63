/*
 * Hosts a tabbed account centre. Each opened page is pushed onto a view stack, and only the top
 * view is attached to the centre container. startAccountActivity passes the page index, sub-view
 * id and extra text as intent extras. onCreate copies the shared session into the static user,
 * resolves views and drawables by resource name, opens the requested page and starts UserInfoTask.
 * When that task's reply arrives, it fills in user and calls openSubView; if a sub-view id was
 * given, back and close then end the activity with a result chosen by finishByOpenView.
 */
package com.evravio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.sdk.api.SdkApiClient;
import com.evravio.sdk.entry.MenuItem;
import com.evravio.sdk.entry.SessionJson;
import com.evravio.sdk.ui.BaseAccountView;
import com.evravio.sdk.ui.accountview.AccountPageView;
import com.evravio.sdk.ui.accountview.GiftPageView;
import com.evravio.sdk.ui.accountview.GongLuePageView;
import com.evravio.sdk.ui.accountview.HotPageView;
import com.evravio.sdk.util.DialogHelper;
import com.evravio.sdk.util.LogReporter;
import com.evravio.sdk.util.ToastUitl;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity implements View.OnClickListener {
	private Button backView;
	private Button btnHot;
	private Button btnLibao;
	private Button btnGonglue;
	private Button btnAccount;
	public TextView titleView;
	private int navColor = 0;
	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * instance.
	 */
	private static AccountActivity mInstance;
	
	private LinearLayout parentView;
	private RelativeLayout centerView;
	private LinearLayout accountBottomView;
	/**
	 * The bottom entry is the first page opened. The top entry is always mCurrentView, and
	 * popViewFromStack finishes the activity rather than empty the stack.
	 */
	private Stack<View> mViewStack = new Stack<View>();
	private View mCurrentView ;
	private ImageView fish_close;
	
	private Drawable icon1On;
	private Drawable icon2On;
	private Drawable icon3On;
	private Drawable icon4On;
	private Drawable icon1Off;
	private Drawable icon2Off;
	private Drawable icon3Off;
	private Drawable icon4Off;
	 
	/**
	 * Indexes 0 to 3 here match the page indexes used by changePage and changeNavColor.
	 */
	private String[] tabsString = new String[]{"热点","礼包","攻略","账号"};
	
	/**
	 * Read from the open_view extra, where 0 means no sub-view. The values 1, 2 and 3 select the
	 * sub-view in openSubView; 1 and 3 also select a result code in finishByOpenView.
	 */
	private int openViewId;
	public String extend;
	
	private boolean isOneFloatMenu = false;
	
	private AccountPageView accountPageView;
	public static List<BaseAccountView.OnRefreshView>  onRefreshViews = null;
	/**
     * 是否再打开子view
     */
	public boolean  isOpenSubView=false;
	/**
	 * 用户信息
	 */
	public static SessionJson user=null;
	
	/**
	 * 改变底部导航颜色
	 * @param index
	 */
	private void changeNavColor(int index){
		//底部导航颜色
		btnHot.setTextColor(Color.BLACK);
		btnHot.setCompoundDrawables(null, icon1Off, null, null);
		btnLibao.setTextColor(Color.BLACK);
		btnLibao.setCompoundDrawables(null, icon2Off, null, null);
		btnGonglue.setTextColor(Color.BLACK);
		btnGonglue.setCompoundDrawables(null, icon3Off, null, null);
		btnAccount.setTextColor(Color.BLACK);
		btnAccount.setCompoundDrawables(null, icon4Off, null, null);
		// All four buttons were just reset to black with off icons, and this switch highlights one
		// of them. An index outside 0 to 3 leaves none highlighted and the title unchanged.
		switch(index){
			case 0:
				titleView.setText(tabsString[0]);
				btnHot.setTextColor(navColor);
				btnHot.setCompoundDrawables(null, icon1On, null, null);
				break;
			case 1:
				titleView.setText(tabsString[1]);
				btnLibao.setTextColor(navColor);
				btnLibao.setCompoundDrawables(null, icon2On, null, null);
				break;
			case 2:
				titleView.setText(tabsString[2]);
				btnGonglue.setTextColor(navColor);
				btnGonglue.setCompoundDrawables(null, icon3On, null, null);
				break;
			case 3:
				titleView.setText(tabsString[3]);
				btnAccount.setTextColor(navColor);  
				btnAccount.setCompoundDrawables(null, icon4On, null, null);
				break;
		}
	}
	
	private void findViews(){
		// Every id is looked up by name at run time, so the layout set in onCreate must define
		// each of these names.
		parentView = (LinearLayout) findViewById(getResources().getIdentifier("fish_parent", "id", getPackageName()));
		centerView = (RelativeLayout) findViewById(getResources().getIdentifier("fish_center_view", "id", getPackageName()));
		titleView = (TextView) findViewById(getResources().getIdentifier("fish_title", "id", getPackageName()));
		btnHot = (Button)  findViewById(getResources().getIdentifier("fish_btn_hot", "id", getPackageName()));
		btnLibao = (Button) findViewById(getResources().getIdentifier("fish_btn_libao", "id", getPackageName()));
		btnGonglue = (Button)  findViewById(getResources().getIdentifier("fish_btn_gonglue", "id", getPackageName()));
		btnAccount = (Button)  findViewById(getResources().getIdentifier("fish_btn_account", "id", getPackageName()));
		accountBottomView = (LinearLayout)  findViewById(getResources().getIdentifier("fish_account_bottom", "id", getPackageName()));
		backView = (Button )  findViewById(getResources().getIdentifier("fish_back", "id", getPackageName()));
		fish_close= (ImageView) findViewById(getResources().getIdentifier("fish_close", "id", getPackageName()));
		
		btnHot.setOnClickListener(this);
		btnLibao.setOnClickListener(this);
		btnGonglue.setOnClickListener(this);
		btnAccount.setOnClickListener(this);
		backView.setOnClickListener(this);
		fish_close.setOnClickListener(this);
		// navColor is the highlight colour used by changeNavColor. It is set here, and findViews
		// runs before the first changePage in onCreate.
		navColor = this.getResources().getColor(getResources().getIdentifier("fish_gonelue_nav", "color", getPackageName()));
	}

	/**
	 * 根据新打开的subview结束时判断是否要返回客户端
	 */
	private void finishByOpenView() {
		// Result codes: with id 1 it is 2 when user.getRealNameStatus() is 1, otherwise 5. Id 2
		// and any unknown id finish with no result code set. This reads the static user, which
		// onCreate fills in before any sub-view can open.
		switch (openViewId) {
			case 1:
				if(user.getRealNameStatus()==1){
					setResult(2);
					finish();
				}
				else{
					setResult(5);
					finish();
				}
				break;
			case 3:
				if(extend!=null&&extend.equals("0")){
					setResult(3);
					finish();	
				}
				else{
					if(extend!=null&&extend.equals("1")){
						setResult(4);
						finish();	
					}
					else{
						finish();
					}
				}
				// With id 3 and any other extend value, it finishes with no result set.
				break;
			default:
				finish();
		}
	}
	
	public static AccountActivity getInstance(){
		return mInstance;
	}


	private void initDrawables() {
		icon1On = getResources().getDrawable(getResources().getIdentifier("fish_home_hots_on", "drawable", getPackageName()));
		icon2On = getResources().getDrawable(getResources().getIdentifier("fish_home_gifts_on", "drawable", getPackageName()));
		icon3On = getResources().getDrawable(getResources().getIdentifier("fish_home_gonglue_on", "drawable", getPackageName()));
		icon4On = getResources().getDrawable(getResources().getIdentifier("fish_home_account_on", "drawable", getPackageName()));
		
		icon1Off = getResources().getDrawable(getResources().getIdentifier("fish_home_hots_off", "drawable", getPackageName()));
		icon2Off = getResources().getDrawable(getResources().getIdentifier("fish_home_gifts_off", "drawable", getPackageName()));
		icon3Off = getResources().getDrawable(getResources().getIdentifier("fish_home_gonglue_off", "drawable", getPackageName()));
		icon4Off= getResources().getDrawable(getResources().getIdentifier("fish_home_account_off", "drawable", getPackageName()));
		// setCompoundDrawables draws each drawable at its own bounds. Setting bounds to the
		// minimum size here lets changeNavColor show the icons at a visible size.
		setDrawableBounds(icon1On);
		setDrawableBounds(icon2On);
		setDrawableBounds(icon3On);
		setDrawableBounds(icon4On);
		setDrawableBounds(icon1Off);
		setDrawableBounds(icon2Off);
		setDrawableBounds(icon3Off);
		setDrawableBounds(icon4Off);
	}
	
	private void initViews() {
		// When the init result lists exactly one menu item, the bottom navigation is hidden.
		// changePage also hides it, so it ends up hidden after onCreate either way.
		if(FishService.initResult!=null){
			List<MenuItem> list = FishService.initResult.getMenuItems();
			if(list!=null && list.size()==1){
				isOneFloatMenu = true;
				hideBottom();
			}
		}
		// This one instance is reused each time page 3 is opened; pages 0 to 2 get a new view on
		// every changePage call.
		accountPageView = new AccountPageView(this);
		accountPageView.setActivity(this);
		titleView.setText(tabsString[0]);
	}

	private void setDrawableBounds(Drawable drawable) {
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	}
	/**
	 * 打开账号中心
	 * @param activity
	 * @param pageIndex
	 */
	public static void startAccountActivity(Activity activity, final int pageIndex){
		// Opens the given page with no sub-view and no extend text.
		startAccountActivity(activity, pageIndex, 0, null);
	}
	
	/**
	 * 打开账号中心
	 * @param activity
	 * @param pageIndex 0：热点  1：礼包 2：攻略 3：账号；
	 * @param openViewId 是否需要打开子窗口,默认为0:不打开
	 * @param extend 附加参数
	 */
	public static void startAccountActivity(Activity activity, final int pageIndex,int openViewId,String extend){
		Intent intent = new Intent(activity, AccountActivity.class);
		intent.putExtra("page_index", pageIndex);
		// Extras are added only when meaningful: open_view when nonzero and extend when non-empty.
		// onCreate then falls back to 0 and null.
		if(openViewId!=0){
			intent.putExtra("open_view", openViewId);
		}
		if(!TextUtils.isEmpty(extend)){
			intent.putExtra("extend", extend);
		}
		// Request code 0 is used so the caller receives the result codes set by finishByOpenView
		// or finishResult.
		activity.startActivityForResult(intent, 0);
	}
	
	public void changePage(int index) {
		// Pages are pushed on top of the stack and the previous page is not popped, so repeated
		// tab clicks make the stack grow. Example: page 3 at start, then a click on the hot tab,
		// gives a stack of two views.
		switch(index){
		case 0:
			//热点
			pushPage(new HotPageView(this, null), 0);
		break;
		case 1:
			//礼包
			pushPage(new GiftPageView(this, null), 1);
		break;
		case 2:
			//攻略
			pushPage(new GongLuePageView(this, null), 2);
		break;
		case 3:
			// setActivity is not called here because initViews already did it for this shared
			// view.
			pushView2Stack(accountPageView);
			changeNavColor(3);
			LogReporter.recordAccountClick(this, 3);
		break;
		}
		//切换窗口后隐藏底部导航
		hideBottom();
	}

	private void pushPage(BaseAccountView page, int index) {
		page.setActivity(this);
		pushView2Stack(page);
		changeNavColor(index);
		LogReporter.recordAccountClick(this, index);
	}
	
	
	
	/**
	 * Always returns RESULT_CANCELED, with the caller's code in the code extra.
	 */
	public void finishResult(int code) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("code", code);
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}

	public void gotoUpdatePWD() {
		if(accountPageView!=null){
			accountPageView.openPasswordAmend();
		}
	}

	/**
	 * Once hidden, the bottom bar stays hidden, because showBottom does nothing.
	 */
	public void hideBottom(){
		if(accountBottomView.getVisibility()==View.VISIBLE){
			accountBottomView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onBackPressed() {
		// Back is handled in order: first web history in the static web view page, then sub-view
		// mode, then leaving from the account page, then closing an open picker, and finally
		// popping the stack.
		if(BaseAccountView.webViewPage!=null&&mCurrentView == accountPageView.webViewPage){
			if(accountPageView.webViewPage.webView.canGoBack()){
				accountPageView.webViewPage.webView.goBack();	
				return;
			}
		}
		if(isOpenSubView){
			finishByOpenView();
		}
		else{
		if(mCurrentView == accountPageView){
			super.onBackPressed();
		}
		else{
			// An open option picker is only dismissed; the view stack stays as it is.
			if(accountPageView.userInfoUpdateView!=null&&accountPageView.userInfoUpdateView.pvOptions!=null&&accountPageView.userInfoUpdateView.pvOptions.isShowing()){//如果选项类型的popwindow打开，则关闭popwindwo并返回
				accountPageView.userInfoUpdateView.pvOptions.dismiss();
			}
			else{
				// Restores the account tab title after a menu entry changed it.
				if(accountPageView!=null&&accountPageView.menuClicked){
					accountPageView.menuClicked = false;
					titleView.setText(tabsString[3]);
				}
					// When the email view exists, user info is fetched again so that view can
					// refresh. The new task replaces userInfoTask, so onDestroy cancels only the
					// newest task.
					if(accountPageView.emailViewCreated){
						userInfoTask = new UserInfoTask();
						userInfoTask.execute();
					}
				  popViewFromStack();
				  showBottom();
			}
		   }
		}
	}

	
	@Override
	public void onClick(View v) {
		if(v == btnHot){
			changePage(0);
		}
		else if(v == btnLibao){
			changePage(1);
		}
		else if(v == btnGonglue){
			changePage(2);
		}
		else if(v == btnAccount){
			changePage(3);
		}
		else if(backView == v){
			// Mirrors onBackPressed without the picker, menu and email steps, and calls finish
			// directly on the account page.
			if(BaseAccountView.webViewPage!=null&&mCurrentView == accountPageView.webViewPage){
				if(accountPageView.webViewPage.webView.canGoBack()){
					accountPageView.webViewPage.webView.goBack();	
					return;
					}
				}
				if(isOpenSubView){
					finishByOpenView();
				}
				else{
				if(mCurrentView == accountPageView){
						finish();
					}
					else{
						popViewFromStack();
						showBottom();
					}
				}
			}
		else if(v == fish_close){
			if(isOpenSubView){
				finishByOpenView();
			}
			else{
			// Unlike back, close in a web view that has history pops the web page instead of
			// stepping back through the history. With no history, or outside the web view, the
			// activity finishes.
			if(BaseAccountView.webViewPage!=null&&mCurrentView == accountPageView.webViewPage){
				if(accountPageView.webViewPage.webView.canGoBack()){
					popViewFromStack();
			        showBottom();
					return;
					}
				}
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every create so that openSubView can run again for the new intent.
		mInstance = this;
		isOpenSubView = false;
		setContentView(getResources().getIdentifier("fish_account", "layout", getPackageName()));
		// With no session, nothing else is set up, so the views, user and task stay unset.
		// onDestroy checks the task and dialog for null before using them.
		if(FishService.mSession==null){
			finish();
		}
		else{
			openViewId = this.getIntent().getIntExtra("open_view", 0);
			if(this.getIntent().hasExtra("extend")){
				extend = this.getIntent().getStringExtra("extend");
			}
			user = new SessionJson();
			user.setSessionId(FishService.mSession.sessionId);
			user.setUserName(FishService.mSession.userName);
			user.setMobile(FishService.mSession.mobile);
			user.setChargeLimit(FishService.mSession.chargeLimit);
			user.setChargeLimitViewCfg(FishService.mSession.chargeLimitViewCfg);   
			user.setRealNameStatus(FishService.mSession.realNameStatus);
				
			// Order matters: findViews resolves titleView and the bottom bar used by initViews,
			// and the icons from initDrawables must exist before changePage calls changeNavColor.
			findViews();
			initViews();
			initDrawables();
			// With no page_index extra, the account page (3) opens.
			changePage(getIntent().getIntExtra("page_index", 3));
				
			//获取用户信息
			userInfoTask = new UserInfoTask();
			// From API 11 the default AsyncTask executor is serial. A separate cached pool keeps
			// this fetch from waiting behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				userInfoTask.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				userInfoTask.execute();
			}
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt doInBackground, and onPostExecute is then skipped.
		if (userInfoTask != null) {
			userInfoTask.cancel(true);
		}
		// A cancelled task never reaches onPostExecute, so its progress dialog is dismissed here.
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}
	 /**
     * 打开子面面
     */
    public void openSubView(){
    	//执行子view的跳转操作
       if(openViewId!=0&&!isOpenSubView){
    	   // The flag is set before dispatch, so later calls, such as after a repeated info fetch,
    	   // do nothing. From then on, back and close go through finishByOpenView.
    	   isOpenSubView=true;
    		switch (openViewId) {
				case 1:
					if(this.accountPageView!=null)
						this.accountPageView.openRealName(extend);
						break;
				case 2:
					if(this.accountPageView!=null)
						this.accountPageView.openRechargeLimit();
						break;
				case 3:
					if(this.accountPageView!=null)
						this.accountPageView.openPhoneBind();
						break;
				default:
						break;
					}	
       }
    }

	public void showBottom(){
	}
	
	public View popViewFromStack() {
		View view = null;
		// With one view or fewer left, the activity finishes and null is returned. Example: with
		// the stack [account, hot], hot is popped, account is re-attached, its title is set and it
		// is refreshed.
		if(mViewStack.size()>1){
			try{
				// The outgoing view refreshes before it is removed. Any exception is only logged,
				// so popping goes on.
				if(mCurrentView instanceof BaseAccountView){
					((BaseAccountView)mCurrentView).refreshView();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			View currentView = mViewStack.pop();
			currentView.clearFocus();
			view = mViewStack.peek();
			mCurrentView = view;
			// The popped view leaves centerView before the earlier view is added back.
			centerView.removeView(currentView);
			centerView.addView(view);
			view.requestFocus();
			if(mCurrentView == accountPageView){
				// This uses this class's String overload, which writes to titleView.
				this.setTitle(tabsString[3]);
				accountPageView.refreshView();
			}
		}
		else{
			finish();
		}
		return view;
	}

	public void pushView2Stack(View view) {
		// Clearing the container keeps only the new top attached; earlier views stay in the stack,
		// detached, until popViewFromStack re-adds them.
		centerView.removeAllViews();
		if(mViewStack.size() >0){
			View currentView = mViewStack.peek();
			currentView.clearFocus();
		}
		mViewStack.push(view);
		mCurrentView = view;
		centerView.addView(view);
		view.requestFocus();
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}
	
	 Dialog loadDialog;
	 UserInfoTask userInfoTask;
	 /**
	 * 获取用户信息
	 */
	class UserInfoTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCancelled()) {
				
				// The dialog is shown on the UI thread before the fetch. onUserInfoLoaded or
				// onDestroy dismisses it.
				loadDialog = DialogHelper.showProgress(AccountActivity.this, "", false);
				loadDialog.show();
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			if (isCancelled()) {
				return null;
			}
			final SdkApiClient httpClient = SdkApiClient.getInstance(AccountActivity.this);
			// Returns the raw reply text, or null, which onUserInfoLoaded reports as a failure.
			return httpClient.getUserInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			onUserInfoLoaded(result);
		}
		
		protected void onUserInfoLoaded(String result) {
			// The dialog is dismissed before any check, so it closes on every path, including
			// failure.
			if(loadDialog!=null){
					loadDialog.dismiss();
			}
			if (isCancelled()) {
				return;
			}
			// On a null reply only a toast is shown, and openSubView is not reached.
			if (result == null) {
				ToastUitl.ToastMessage(AccountActivity.this, "获取用户信息失败");
			} else {
				try {
					JSONObject jsobj = new JSONObject(result);
					int code = jsobj.getInt("code");
					// Code 0 means success. parseJsonData extracts the payload text, which is
					// parsed again. getString throws JSONException for a missing key; the
					// exception is logged, fields after that key are left unset, and openSubView
					// still runs.
					if (code == 0) {
						final SdkApiClient httpClient = SdkApiClient.getInstance(AccountActivity.this);
						String args = httpClient.parseJsonData(result);
						JSONObject userinfo = new JSONObject(args);
						user.birthday = userinfo.getString("birthday");
						user.gender = userinfo.getString("sex");
						user.job = userinfo.getString("occupation");
						user.province = userinfo.getString("province");
						user.city = userinfo.getString("city");
						user.setEmail(userinfo.getString("email"));
						if(accountPageView!=null&&accountPageView.bindEmailView!=null&&accountPageView.emailViewCreated){
							accountPageView.bindEmailView.refreshView();
						}
					} else {
						// For a nonzero code, the server's msg text is shown to the user.
						String error = jsobj.getString("msg");
						ToastUitl.ToastMessage(AccountActivity.this, error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//启动子view操作
				openSubView();
				}
			}
		}
}

/*
 * Checks the game's arguments for init, charge and extend data before passing them on, and answers
 * channel queries through DeviceInfo by channel id. initCommonSdk stores the activity and context
 * only while each is still null, and onActivityResult and onNewIntent use that stored activity
 * instead of an argument. initGamesApi overwrites the stored context with the application, and the
 * channel id lookups in postGiftCode, getUserAge and getVipGrade read that context.
 */
package cn.callenia.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import cn.callenia.common.FishWebActivity;
import cn.callenia.common.ISdkManager;
import cn.callenia.common.adapter.FishSdkAdapter;
import cn.callenia.common.api.FishCallback;
import cn.callenia.common.api.IChannelInterface;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.entry.CommonSdkLoginInfo;
import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.entry.InitInfo;
import cn.callenia.common.util.Logger;
import cn.callenia.common.util.ToastUtil;
import cn.callenia.control.entry.CommonsdkState;
import cn.callenia.control.login.DeviceInfo;

/**
 * Forwards game-facing SDK calls to one CommonSdkImpl and keeps the activity and context that
 * later calls without an activity argument reuse.
 */
public class CommonSdkMangerImpl implements ISdkManager {

	/**
	 * Every constructor call overwrites this, so getInstance returns the last manager built, not
	 * necessarily one it created itself.
	 */
	private static CommonSdkMangerImpl instance;
	Activity mActivity;
	private Context mContext;
	/**
	 * Target of the login, charge, exit, lifecycle and extend-data forwards below.
	 */
	private CommonSdkImpl mImpl = new CommonSdkImpl();

	public CommonSdkMangerImpl() {
		instance = this;
	}

	@Override
	public void initCommonSdk(Activity context, InitInfo sdkInitInfo,
							  SdkCallBack mBack) {
		// Only the first init's activity is kept. A later init with a different activity leaves
		// both fields unchanged, though that activity still goes to mImpl.init.
		if (mContext == null) {
			mContext = context;
		}
		if (mActivity == null) {
			mActivity = context;
		}

		// A negative rate or an empty product name fails init at once with INIT_FAIL and never
		// reaches mImpl.init; a rate of 0 is accepted.
		if (sdkInitInfo.getRate() < 0
				|| TextUtils.isEmpty(sdkInitInfo.getProductName())) {
			ToastUtil.toastInfo(context, "初始化参数错误！");

			mBack.onInitFinish("初始化失败", CommonsdkState.INIT_FAIL);
			return;
		}

		if (null == mImpl) {
			Logger.d("mImpl == null");
		}

		mImpl.init(context, sdkInitInfo, mBack, null);
	}

	/**
	 * Lazily builds a manager only when none exists yet; otherwise it returns the one the
	 * constructor last stored.
	 */
	public static synchronized CommonSdkMangerImpl getInstance() {
		if (instance == null) {
			instance = new CommonSdkMangerImpl();
		}
		return instance;
	}

	@Override
	public void showLoginView(Activity context, CommonSdkLoginInfo info) {
		Log.i("commonsdk", "showLoginView");
		mImpl.login(context, info);
	}

	@Override
	public void showChargeView(Activity context, ChargeInfo charge) {
		System.out.println("进行充值");
		if (null != charge.getDes()) {
			System.out.println(charge.getDes());

		}

		if (null != charge.getProductId()) {
			System.out.println(charge.getProductId());
		}

		// A failed check shows a toast and the charge stops there.
		if (!checkCode(context, charge)) {
			ToastUtil.toastInfo(context, "充值参数有误，必传参数不能为空！");
			return;
		}

		// The game's callback value moves to callBackInfoCP and the field is emptied before the
		// charge is handed to mImpl.
		charge.setCallBackInfoCP(new String(charge.getCallBackInfo()));
		charge.setCallBackInfo("");

		mImpl.charge(context, charge);
	}

	/**
	 * status holds the amount and channel check: a negative amount fails, channel 11 also needs
	 * checkXiaoMi, and any other channel passes. The result further needs a non-empty callback
	 * URL, role id, server id and product name, and a rate of at least 0. Example: amount 0 and
	 * rate 0 with all four strings set on channel 5 return true.
	 */
	private boolean checkCode(Activity mContext, ChargeInfo charge) {
		boolean status = false;

		if (charge.getAmount() < 0) {
			status = false;
		} else {
			if (getPlatformChanleId(mContext) == 11) {
				status = checkXiaoMi(charge);
			} else {
				status = true;
			}
		}

		if (!TextUtils.isEmpty(charge.getCallbackURL())
				&& !TextUtils.isEmpty(charge.getRoleId())
				&& !TextUtils.isEmpty(charge.getServerId())
				&& !TextUtils.isEmpty(charge.getProductName())
				&& charge.getRate() >= 0
				&& status) {
			return true;
		}
		return false;
	}

	/**
	 * All five strings must be non-empty; TextUtils.isEmpty treats null as empty, so an unset
	 * field fails.
	 */
	private boolean checkXiaoMi(ChargeInfo charge) {
		return (!TextUtils.isEmpty(charge.getServerName())
				&& !TextUtils.isEmpty(charge.getRoleLevel())
				&& !TextUtils.isEmpty(charge.getSociaty())
				&& !TextUtils.isEmpty(charge.getLastMoney())
				&& !TextUtils.isEmpty(charge.getVipLevel()));
	}

	@Override
	public boolean showExitView(Activity context) {
		return mImpl.showExitView(context);
	}

	@Override
	public void showReLogionView(Activity context, CommonSdkLoginInfo info) {
		Log.i("commonsdk", "showReLogionView");
		mImpl.reLogin(context, info);
	}

	@Override
	public boolean showPersonView(Activity context) {
		return mImpl.showPersonView(context);
	}

	/**
	 * The flow change is forwarded first, then mirrored as onResume when shown and onPause when
	 * hidden, so the lifecycle hooks also run for this activity.
	 */
	@Override
	public void controlFlowView(Activity context, boolean isDisplayed) {
		mImpl.controlFlow(context, isDisplayed);

		if (isDisplayed) {
			Log.i("commonsdk", "onResume");
			onResume(context);
		} else {
			Log.i("commonsdk", "onPause");
			onPause(context);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		System.out.println("*********释放接口调用*******");

		// A null activity skips release entirely.
		if (null != activity) {
			mImpl.DoRelease(activity);
		}
	}

	@Deprecated
	private boolean getAdultInfo(Activity context) {
		return mImpl.getAdult(context);
	}

	@Deprecated
	private void setDebug(boolean isDebug) {
		if (isDebug) {
			Logger.DEBUG = true;
		} else {
			Logger.DEBUG = false;
		}

		mImpl.setDebug(isDebug);
	}

	@Override
	public void sendExtendData(Activity context, ExtendData extend) {
		Log.d("commonsdk", "****角色进入统计接口**");
		// Missing money or VIP level stops the upload. The warning goes through runOnUiThread, so
		// it shows on the activity's UI thread whichever thread calls this.
		if (TextUtils.isEmpty(extend.getUserMoney())
				|| TextUtils.isEmpty(extend.getVipLevel())) {
			context.runOnUiThread(new ParamMissingToast(this, context));
			return;
		}
		mImpl.submitExtendData(context, extend);
	}

	@Override
	public void sendExtendDataRoleCreate(Activity context, ExtendData extend) {
		Log.d("commonsdk", "****角色创建统计接口**");
		mImpl.sendExtendDataRoleCreate(context, extend);
	}

	@Override
	public void sendExtendDataRoleLevelUpdate(Activity context,
			ExtendData extend) {
		Log.d("commonsdk", "****角色升级统计接口**");
		mImpl.sendExtendDataRoleLevelUpdate(context, extend);
	}

	@Override
	public void updateApk(Context context, boolean isNotCallFrUser,
			Handler updateCallBack) {
		Log.d("commonsdk", "****升级apk接口**");
		// The update only runs when the impl also implements IChannelInterface; otherwise this
		// call does nothing.
		if (mImpl instanceof IChannelInterface) {
			((IChannelInterface) mImpl).updateApk(context, isNotCallFrUser,
					updateCallBack);
		}
		if (getPlatformChanleId(context) == 75) {
		}
	}

	@Override
	public void onStop(Activity activity) {
		// The lifecycle forwards pass the activity they are called with, not the one stored at init.
		mImpl.onStop(activity);
	}

	@Override
	public void onWindowFocusChanged() {
		if (mImpl instanceof IChannelInterface) {
			((IChannelInterface) mImpl).onWindowFocusChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("commonsdk", "onActivityResult");
		// Passes the activity stored at init, not one from the caller, so it is null before
		// initCommonSdk.
		mImpl.onActivityResult(mActivity, requestCode, resultCode, data);
	}

	@Override
	public void onPause(Activity mContext) {
		mImpl.onPause(mContext);
	}

	@Override
	public void onResume(Activity mContext) {
		mImpl.onResume(mContext);
	}

	@Override
	public void onRestart(Activity mContext) {
		mImpl.onRestart(mContext);
	}

	@Override
	public void onStart(Activity mContext) {
		mImpl.onStart(mContext);
	}

	@Override
	public void onNewIntent(Intent data) {
		mImpl.onNewIntent(mActivity, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int chanleId = DeviceInfo.getPlatformChannelId(mContext);
		if (chanleId == 92) {
		}
	}

	@Override
	public int getPlatformChanleId(Context context) {
		return DeviceInfo.getPlatformChannelId(context);
	}

	@Override
	public String getKKKChanleId(Context context) {
		return DeviceInfo.getChannelIdString(context);
	}

	@Override
	public String getCurrentChannelName() {
		return mImpl.getChannelID();
	}

	@Override
	public String getCurrentVersionName() {
		return CommonSdkImpl.VersionName;
	}

	@Override
	public String getCurrentCommonSdkVersionName() {
		return "1.0.0";
	}

	@Override
	public String getCurrentUserId(Activity context) {
		// The login singleton's user id wins, and only an empty one falls back to mImpl.getUserId.
		String uid = CommonBackLoginInfo.getInstance().userId;
		if(TextUtils.isEmpty(uid)){
			uid = mImpl.getUserId();
		}
		return uid;
	}

	@Override
	public void initPluginInAppcation(Context context) {
		mImpl.initPluginInAppcation(context);
	}

	@Override
	public void initPluginInAppcation(Application context,Context baseContx) {
		mImpl.initPluginInAppcation(context,baseContx);
	}

	@Override
	public void initGamesApi(Application mContext) {
		// Replaces any context kept by initCommonSdk with the application.
		this.mContext = mContext;
		mImpl.initGamesApi(mContext);
	}

	@Override
	public boolean hasExitView(Context mContext) {
		return mImpl.hasExitView();
	}

	@Override
	public void sysUserId(String userId) {
		mImpl.sysUserId(userId);
	}

	@Override
	public void postGiftCode(String code) {
		int chanleId = DeviceInfo.getPlatformChannelId(mContext);
		if (chanleId == 120) {
			if (!TextUtils.isEmpty(code)) {
			}
		}
	}

	@Override
	public void showReLoginBefore(Activity activity) {
		if (mImpl instanceof IChannelInterface) {
			((IChannelInterface) mImpl).showReLoginBefore(activity);
		}
	}

	/**
	 * Returns silently on a null context and toasts on an empty URL. The explicit intent is
	 * resolved first, so an app without FishWebActivity in its manifest gets a toast instead of an
	 * ActivityNotFoundException from startActivity.
	 */
	@Override
	public void openGmPage(Context context,String gameUrl) {
		if (context == null)
			return;
		if(TextUtils.isEmpty(gameUrl)){
			ToastUtil.toastInfo(context,"url为空");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, FishWebActivity.class);
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent,0);
		if (resolveInfos.size()==0) {
			ToastUtil.toastInfo(context, "FishWebActivity未配置");
		}else{
			intent.putExtra("gm_url", gameUrl);
			context.startActivity(intent);
		}

	}
	@Override
	public int getUserAge() {
		// Only channel id 0 asks FishSdkAdapter for the age, and every other channel reports 0.
		int age;
		int chanleId = DeviceInfo.getPlatformChannelId(mContext);
		if (chanleId == 0) {
			age = FishSdkAdapter.getUserAge();
		} else {
			age = 0;
		}
		return age;
	}

	@Override
	public void getVipGrade(FishCallback fishCallback) {
		int chanleId = DeviceInfo.getPlatformChannelId(mContext);
		if (chanleId == 12) {
		}
	}


	/**
	 * Holds the callback from the latest showBindPhoneView call; each call replaces it before the
	 * URL request, and BindPhoneUrlCallback receives this manager rather than the callback itself.
	 */
	public FishCallback webCallback;
	@Override
	public void initWelcomeActivity(Activity activity,FishCallback callback) {
		Logger.d("initWelcomeActivity");
		mImpl.initWelcomeActivity(activity,callback);
	}

	@Override
	public void checkBindPhone(FishCallback callback) {
		mImpl.checkBindPhone(callback);
	}

	@Override
	public void showBindPhoneView(final Context context,final FishCallback webCallback) {
		this.webCallback = webCallback;
		mImpl.getBindPhoneUrl(new BindPhoneUrlCallback(this, context));
	}
}

/*
 * Acts as a facade between the game and a channel implementation chosen from the platform channel
 * id. init resolves mImpl, sets isInitOK, initializes the channel and starts a background
 * InitTask. login, charge and hasExitView refuse to run until isInitOK is true. Most other calls
 * forward to mImpl, and lifecycle and role-data hooks are forwarded only when mImpl implements the
 * matching interface. Most entry points update mActivity. Charging shows a loading dialog and then
 * runs ChargeOrderTask on TaskExecutor.
 */
package cn.callenia.control;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.callenia.common.WelcomeAcitivity;
import cn.callenia.common.adapter.FishSdkAdapter;
import cn.callenia.common.api.ActivityCycle;
import cn.callenia.common.api.CommonInterface;
import cn.callenia.common.api.FishCallback;
import cn.callenia.common.api.IApplication;
import cn.callenia.common.api.IRoleDataAnaly;
import cn.callenia.common.api.IWelcome;
import cn.callenia.common.api.ImplCallback;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.CommonSdkLoginInfo;
import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.entry.InitInfo;
import cn.callenia.common.entry.ResultInfo;
import cn.callenia.common.util.Logger;
import cn.callenia.common.util.ToastUtil;
import cn.callenia.common.util.Utils;
import cn.callenia.control.api.ApiClient;
import cn.callenia.control.entry.CommonsdkState;
import cn.callenia.control.login.CrashHandler;
import cn.callenia.control.login.DeviceInfo;
import cn.callenia.control.login.DialogUtil;
import cn.callenia.control.login.TaskExecutor;

public class CommonSdkImpl implements ActivityCycle, CommonInterface, IRoleDataAnaly, IWelcome {

	/**
	 * Set by submitExtendData and sendExtendDataRoleCreate. While it is false, charge shows a
	 * reminder toast but still goes on.
	 */
	private boolean isSubmitData = false; //是否已提交角色数据，为false则充值时打印提示信息
	/**
	 * Static, so it is shared by all instances. It stays -1 until getCommonInterfaceImpl first
	 * resolves a channel.
	 */
	public static int chanleId = -1;
	/**
	 * Copied from mImpl during init and keeps this default until then.
	 */
	public static String VersionName = "0.0";
	public static String chandID = "";
	/**
	 * Records only that a channel implementation was found. It is set before the channel's own
	 * init runs.
	 */
	boolean isInitOK = false;//初始化结果，成功则true，失败则false
	Handler handler = new InitHandler(this);
	Activity mActivity;
	Dialog mDialog;
	CommonInterface mImpl;
	SdkCallBack mBack;
	InitInfo sdkInitInfo;
	Dialog noticeDialog;

	/**
	 * When true, init reports INIT_FAIL right away and does not resolve or start any channel.
	 */
	boolean isDownTime = false; //是否停机的标记

	Handler getOrderHandler =new ChargeHandler(this);

	@Override
	public void init(Activity activity, InitInfo initInfo, SdkCallBack sdkCallBack, ImplCallback callback) {
		mActivity = activity;
		mBack = sdkCallBack;
		sdkInitInfo = initInfo;

		if (isDownTime == true) {
			mBack.onInitFinish("已经停机，停止初始化init", CommonsdkState.INIT_FAIL);
			return;
		}

		// Only channel id 0 resolves to an implementation. Any other id fails init here and shows
		// a toast.
		mImpl = getCommonInterfaceImpl(mActivity);
		if (mImpl == null) {
			mBack.onInitFinish("初始化失败", CommonsdkState.INIT_FAIL);
			ToastUtil.toastInfo(activity, "平台id参数错误，请检查配置清单");
			return;
		}

		isInitOK = true;
		mImpl.init(mActivity, sdkInitInfo, mBack, new ChannelCallbackHandler(
				mActivity, mBack, mImpl));
		// Read after mImpl.init so the values come from the initialized channel.
		chandID = mImpl.getChannelID();

		VersionName = mImpl.getVersionName();
		Logger.d(chandID + "|" + VersionName);

		Thread initThread = new Thread(new InitTask(this));
		initThread.start();

		// The crash handler is registered only when initInfo is not in debug mode.
		if(!(sdkInitInfo.isDebug()))registerExceptionHandler();

	}

	/**
	 * The result is cached in mImpl. Once it is set, later calls return it without reading the
	 * channel id again.
	 */
	public CommonInterface getCommonInterfaceImpl(Context mActivity) {
		if (mImpl == null) {
			chanleId = DeviceInfo.getPlatformChannelId(mActivity);

			switch (chanleId) {
				// 非渠道化的sdk接入
				case 0:
					mImpl = new FishSdkAdapter();
					break;
			}

		}

		return mImpl;
	}

	public void initPluginInAppcation(Context context) {
		initPluginInAppcation(null,context);
	}

	public void initPluginInAppcation(Application app, Context context) {
		if (getCommonInterfaceImpl(context) instanceof IApplication) {
			((IApplication) getCommonInterfaceImpl(context))
					.initPluginInAppcation(app, context);
		}
	}

	/**
	 * Runs only in the main process, whose name equals the package name. A null process name also
	 * returns early.
	 */
	public void initGamesApi(Application app) {
		Logger.d("application initGamesApi Running Process is " + Utils.getProcessName(app));
		if(!(app.getPackageName().equals(Utils.getProcessName(app)))) {
			Logger.d("return initGamesApi");
			return;
		}
		if (getCommonInterfaceImpl(app) instanceof IApplication) {
			((IApplication) getCommonInterfaceImpl(app))
					.initGamesApi(app);
		}
	}

	private void registerExceptionHandler()	{
		CrashHandler.getInstance().init(this.mActivity.getApplicationContext());
	}

	@Override
	public void login(Activity activity, CommonSdkLoginInfo sdkLoginInfo) {
		mActivity = activity;

		if (isInitOK == false) {//如果初始化失败
			ToastUtil.toastInfo(activity, "初始化失败，停止登录");
			Log.e("commonsdk", "初始化失败，停止登录");
			return;
		}

		// mActivity is updated before the init check, but the channel is called only when mImpl
		// exists.
		if (mImpl != null) {
			mImpl.login(mActivity, sdkLoginInfo);
		}
	}

	@Override
	public void charge(Activity activity, ChargeInfo chargeInfo) {
		// Unlike login, mActivity is updated only after the init check passes.
		if (isInitOK == false) {//如果初始化失败
			ToastUtil.toastInfo(activity, "初始化失败，停止充值");
			Log.e("commonsdk", "初始化失败，停止充值");
			return;
		}
		mActivity = activity;

		if (!ApiClient.isNetworkAvailable(activity)) {
			ToastUtil.toastInfo(activity, "请检查您的网络配置，稍后重试！");
			return;
		}
		if(!isSubmitData) ToastUtil.toastInfo(activity, "角色登录、切换后请发送运营统计数据！~");
		// Any loading dialog still showing is cancelled first, so only one stays open.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		mDialog = DialogUtil.createLoadingDialog(mActivity, "正在玩命加载充值信息，请稍等...");
		TaskExecutor.getInstance().execute(new ChargeOrderTask(this, chargeInfo, activity));
	}

	@Override
	public ResultInfo getOderId(ChargeInfo chargeInfo, Activity activity) {
		return ApiClient.getInstance(activity).createOrder(chargeInfo,null);
	}

	@Override
	public boolean showExitView(Activity activity) {
		mActivity = activity;
		if (mImpl != null) {
			return mImpl.showExitView(activity);
		} else {
			return false;
		}
	}

	@Override
	public boolean getAdult(Activity activity) {
		mActivity = activity;
		if (mImpl != null) {
			return mImpl.getAdult(activity);
		} else {
			return false;
		}
	}

	@Override
	public void setDebug(boolean isDebug) {
		if (mImpl != null) {
			mImpl.setDebug(isDebug);
		}
	}

	@Override
	public void reLogin(Activity activity, CommonSdkLoginInfo commonSdkLoginInfo) {
		mActivity = activity;
		if (mImpl != null) {
			mImpl.reLogin(mActivity, commonSdkLoginInfo);
		}
	}

	@Override
	public boolean showPersonView(Activity activity) {
		mActivity = activity;
		if (mImpl != null) {
			return mImpl.showPersonView(activity);
		} else {
			return false;
		}
	}
	
	@Override
	public void controlFlow(Activity activity, boolean isShowFloat) {
		if (mImpl != null) {
			mImpl.controlFlow(activity, isShowFloat);
		}
	}

	@Override
	public void submitExtendData(Activity activity, ExtendData extendData) {
		// The flag is set before the user-id check. It silences the charge reminder even when no
		// data is sent. mImpl must already be resolved, since it is used without a null check.
		isSubmitData = true;
		if(TextUtils.isEmpty(mImpl.getUserId())) return;
		new Thread(new ExtendDataTask(this, activity, extendData)).start();

		// The channel gets the stored mActivity, not the activity argument.
		mImpl.submitExtendData(mActivity, extendData);
		Logger.d(extendData);
	}

	public int getPlatformChanleId(Context mActivity) {
		return DeviceInfo.getPlatformChannelId(mActivity);
	}

	public void sendExtendDataRoleCreate(Activity mActivity, ExtendData extendData) {
		isSubmitData = true;

		// runOnUiThread runs the check at once if this is already the UI thread; otherwise it
		// queues the check. The channel hook then runs on the calling thread, and the upload runs
		// on a new thread.
		mActivity.runOnUiThread(new RoleCreateCheckTask(this, extendData, mActivity));
		roleCreate(mActivity, extendData);
		new Thread(new RoleUploadTask(this, mActivity, extendData)).start();
	}

	protected static void sendAction(Activity activity, String mServer,
			String sendPara) {
		// Only the activity reaches SendActionTask.
		new Thread(new SendActionTask(activity)).start();
	}

	public void sysUserId(String s) {

	}

	public void sendExtendDataRoleLevelUpdate(Activity activity, ExtendData extendData) {
		// The channel hook runs first on the calling thread, then the level update is uploaded on
		// a new thread.
		roleLevelUpdate(activity, extendData);
		new Thread(new RoleLevelUpdateTask(this, activity, extendData)).start();
	}

	@Override
	public void onStart(Activity activity) {
		// A null mImpl fails the instanceof test, so lifecycle calls made before init do nothing.
		if (mImpl instanceof ActivityCycle) {
			((ActivityCycle) mImpl).onStart(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (mImpl instanceof ActivityCycle) {
			((ActivityCycle) mImpl).onRestart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (mImpl instanceof ActivityCycle) {
			((ActivityCycle) mImpl).onResume(activity);
			Log.i("commonsdk", "sdk.onResume");
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (mImpl instanceof ActivityCycle) {
			((ActivityCycle) mImpl).onPause(activity);
			Log.i("commonsdk", "sdk.onPause");
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (mImpl instanceof ActivityCycle) {
			((ActivityCycle) mImpl).onStop(activity);
		}
	}

	@Override
	public void DoRelease(Activity activity) {
		// mImpl must already be resolved, because it is used without a null check. The same holds
		// for getUserId, getVersionName and getChannelID.
		mImpl.DoRelease(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		if (mImpl instanceof ActivityCycle) {
			((ActivityCycle) mImpl).onActivityResult(activity, requestCode, resultCode, intent);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		if (mImpl instanceof ActivityCycle) {
			((ActivityCycle) mImpl).onNewIntent(activity, intent);
		}
	}

	@Override
	public void roleCreate(Activity activity, ExtendData extendData) {
		if (mImpl instanceof IRoleDataAnaly) {
			((IRoleDataAnaly) mImpl).roleCreate(activity, extendData);
		}
	}

	@Override
	public void roleLevelUpdate(Activity activity, ExtendData extendData) {
		if (mImpl instanceof IRoleDataAnaly) {
			((IRoleDataAnaly) mImpl).roleLevelUpdate(activity, extendData);
		}
	}

	@Override
	public String getUserId() {
		return mImpl.getUserId();
	}

	@Override
	public String getVersionName() {
		return mImpl.getVersionName();
	}

	@Override
	public String getChannelID() {
		return mImpl.getChannelID();
	}

	@Override
	public boolean hasExitView() {
		// isInitOK is true only after mImpl was resolved, so mImpl is not null past this check.
		if (isInitOK == false) {//如果初始化失败
			Log.d("commonsdk", "初始化失败，hasExitView return false");
			return false;
		}
		return mImpl.hasExitView();
	}

	/*------
	//关于各家sdk启动界面的初始化统一
	 */
	@Override
	public void initWelcomeActivity(final Activity activity, final FishCallback fishCallback) {

		// For channel 13, a launch flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT means the app is already
		// running. The welcome activity is then closed without calling the callback.
		if (DeviceInfo.getPlatformChannelId(activity) == 13) {//uc渠道单独处理吧
			Logger.d("WelcomeAcitivity oncreate to uc");
			if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				//app运行中启动
				Logger.d("WelcomeAcitivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
				activity.finish();
				return;
			}
		}

		// A channel that provides its own welcome flow replaces the default logo handling.
		if (mImpl instanceof IWelcome) {
			((IWelcome) mImpl).initWelcomeActivity(activity, fishCallback);
		} else {
			boolean hasLogo = DeviceInfo.hasLogo(activity);
			Logger.d("hasLogo: "+hasLogo);
			if (hasLogo) {
				// Fades the logo from 30% to full opacity over 1500 ms. The activity must be a
				// WelcomeAcitivity, or the cast throws ClassCastException.
				Animation alpha = new AlphaAnimation(0.3f, 1);
				alpha.setDuration(1500);
				alpha.setAnimationListener(new WelcomeAnimationListener(this, fishCallback));
				((WelcomeAcitivity)activity).setView(alpha);
			} else  {
				// With no logo, the callback succeeds at once with a null result.
				fishCallback.onSuccess(null);
			}
		}
	}

	/**
	 * 查询自动绑定的手机 修改状态
	 */
	public void checkBindPhone(FishCallback fishCallback){
		// The status query runs on a new thread, and its result reaches fishCallback from that
		// task.
		new Thread(new QueryStatusTask(this, fishCallback)).start();
	}

	/**
	 * 获取自动绑定的跳转地址
	 */
	public void getBindPhoneUrl(FishCallback fishCallback){
		// The bind URL query also runs on a new thread and reports through fishCallback.
		new Thread(new QueryDataTask(this, fishCallback)).start();
	}

}

/*
 * Hosts the Unity game view in a full-screen activity and connects it to a login and payment SDK,
 * a push service and a crash reporter. Unity calls the public methods by name. Most of them store
 * their argument in a field and post a Runnable to the UI thread that reads the field back, so a
 * second call made before the first Runnable runs replaces the value. Lifecycle callbacks go to
 * both the Unity player and the SDK singleton. SDK results come back through sdkCallBack and reach
 * Unity as messages to the object SdkGameObject. A login may first pass a server check in
 * loginVerify, which fetches over HTTP through loadJson.
 */
package com.obmelor.fswy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.callenia.common.FishSdkManger;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.entry.InitInfo;
import cn.callenia.control.entry.CommonsdkState;

import com.obmelor.fswy.input.InputDialogManager;
import com.obmelor.fswy.input.InputDialogSetting;
import com.obmelor.fswy.input.WellcomeDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMainActivity extends Activity{
    public static final String PLANTFORM_NAME = "xfhxyuer";
	
	/**
	 * Built on the first ShowWellcomeDialog and set back to null by HideWellcomeDialog, so
	 * repeated shows reuse one dialog until it is hidden.
	 */
	private WellcomeDialog wcDialog = null;
	/**
	 * Screen brightness captured in onCreate; ResetLight restores it after clamping it to the
	 * range 50 to 200.
	 */
	private int defaultLigt = 150;
	/**
	 * Last rate passed to SetLight, read back inside the Runnable that SetLight posts.
	 */
	private int settingLigt = 30;
	protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
	/**
	 * Carries the CopyContent argument to its UI-thread Runnable.
	 */
	private String eyouCopyContent;
	/**
	 * Carries the RunDownloadApk path to its UI-thread Runnable.
	 */
	private String apkPath = null;
	private String uid = "";
	String ext;
	/**
	 * Set from the callbackURL key by ShowChargeView; the ChargeInfo sent to the SDK gets a URL
	 * built from basePath instead, held in a local of the same name.
	 */
	String callbackurl = "";
	
	/**
	 * Shared by both ShowInputDialog variants and read back by the Runnables they post.
	 */
	private InputDialogSetting setting;
	private int width,height;
	
	/**
	 * Reused for every charge; ShowChargeView overwrites its fields, and the posted Runnable reads
	 * them back and parses amount as an int.
	 */
	private HwSdkChargeInfo info = new HwSdkChargeInfo();

    /**
     * Same singleton that other methods reach through FishSdkManger.getInstance().
     */
    private FishSdkManger manger;
    /**
     * PLANTFORM_NAME followed by the SDK platform channel, set in onCreate and null before it.
     */
    private String platformid;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	// Window features must be requested before any content is added, so this comes ahead of
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,       
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CrashReport.initCrashReport(getBaseContext(), "YOUR_BUGLY_APP_ID", false);
        mUnityPlayer = new UnityPlayer(this);
        // The Unity player's settings decide full screen; if the key is absent, the default true
        // hides the status bar.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(
            	WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            	WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Read before any SetLight call can change it, so ResetLight restores the user's own
        // level.
        defaultLigt = BrightnessUtil.getScreenBrightness(this);

        manger = FishSdkManger.getInstance();
        // A rate of 10 here matches the setRate(10) that ShowChargeView puts on each ChargeInfo.
        InitInfo initInfo = new InitInfo();
        initInfo.setLandScape(true);
        initInfo.setLocation(4);
        initInfo.setRate(10);    // 充值比例
        initInfo.setProductName("元宝");   // 计费单位
        initInfo.setDebug(true);
        manger = FishSdkManger.getInstance();
        // The SDK reports login, exit and relogin results through sdkCallBack, which relays them
        // to Unity.
        manger.initCommonSdk(this, initInfo, sdkCallBack);
        // For example, channel "X" gives "xfhxyuerX"; GetPlatformChanleId returns this cached
        // value.
        platformid = PLANTFORM_NAME + FishSdkManger.getInstance().getPlatformChannel(this);
        
		// Starts the push service; GetGeTuiClientid later asks it for the client id.
		GeTuiManager.GetInstance().initialize(this.getApplicationContext());
    }
    

	/**
	 * Returns "WIFI", "2G", "3G", "4G" or the raw mobile subtype name. It returns "" when nothing
	 * is connected or when the connection is neither Wi-Fi nor mobile.
	 */
	public String GetNetworkType(){
		String strNetworkType = "";
	    ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected()) {
	        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	            strNetworkType = "WIFI";
	        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
	            String _strSubTypeName = networkInfo.getSubtypeName();
	            int networkType = networkInfo.getSubtype();
	            switch (networkType) {
	                case TelephonyManager.NETWORK_TYPE_GPRS:
	                case TelephonyManager.NETWORK_TYPE_CDMA:
	                case TelephonyManager.NETWORK_TYPE_EDGE:
	                case TelephonyManager.NETWORK_TYPE_1xRTT:
	                case TelephonyManager.NETWORK_TYPE_IDEN:
	                	strNetworkType = "2G";
	                	break;
		            case TelephonyManager.NETWORK_TYPE_EVDO_0:
		            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                case TelephonyManager.NETWORK_TYPE_UMTS://3g
	                case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                case TelephonyManager.NETWORK_TYPE_HSDPA:
	                case TelephonyManager.NETWORK_TYPE_HSUPA:
	                case TelephonyManager.NETWORK_TYPE_HSPA:
	                case TelephonyManager.NETWORK_TYPE_EHRPD:
	                case TelephonyManager.NETWORK_TYPE_HSPAP:
	                	strNetworkType = "3G";
	                	break;
	                case TelephonyManager.NETWORK_TYPE_LTE://4G
	                	strNetworkType = "4G";
	                	break;
	                // Unlisted subtypes fall back to their name: a subtype named "WCDMA" or
	                // "TD-SCDMA" gives "3G", and any other name is returned unchanged.
	                default:
	                    if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
	                            || _strSubTypeName.equalsIgnoreCase("WCDMA")
	                            || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
	                        strNetworkType = "3G";
	                    } else {
	                        strNetworkType = _strSubTypeName;
	                    }
	                    break;
	            }
	        }
	    }
	    return strNetworkType;
	}
	
	/**
	 * The rate is stored before posting, so the Runnable, which runs later on the UI thread,
	 * applies the most recent value.
	 */
	public void SetLight(int rate) {
		settingLigt = rate;
        runOnUiThread(new Runnable() { 
	        @Override
			public void run() {
            	BrightnessUtil.setBrightness(GameMainActivity.this, settingLigt );
	        }
        });
	}
	
	/**
	 * Clamps the captured brightness before applying it: 30 becomes 50, 255 becomes 200, and 150
	 * stays 150.
	 */
	public void ResetLight() {
        runOnUiThread(new Runnable() { 
	        @Override
			public void run() {
	    		int light = defaultLigt;
	    		if( light<50 ) {
	    			light = 50;
	    		}
	    		if( light>200 ) {
	    			light = 200;
	    		}
            	BrightnessUtil.setBrightness(GameMainActivity.this, light );
	        }
        });
	}
	
	/**
	 * Asks the system to open the file at path with the package-archive MIME type, which hands it
	 * to the installer.
	 */
	public void RunDownloadApk( String path ){
		apkPath = path;
		runOnUiThread( new Runnable(){
			@Override
			public void run() {
		        Intent intent = new Intent(Intent.ACTION_VIEW);   
		        intent.setDataAndType(Uri.parse("file:///" + apkPath),   
		                "application/vnd.android.package-archive"); 
		        GameMainActivity.this.startActivity( intent );
			}	
		});
	}
	
	@SuppressLint("NewApi")
	public void CopyContent( String content ) {
		eyouCopyContent = content;
		this.runOnUiThread( new Runnable(){

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject( eyouCopyContent );
					android.content.ClipboardManager cmbClipboardManager = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
					android.content.ClipData cd = android.content.ClipData.newPlainText(null, json.getString("content")); 	
			        cmbClipboardManager.setPrimaryClip(cd); 		
				}
				catch( JSONException e ) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取个推的客户端id
	 * @return
	 */
	public String GetGeTuiClientid(){
		return GeTuiManager.GetInstance().getClientid(this.getApplicationContext());
	}

	/**
	 * Builds a setting with background code 0; ShowInputDialogWhite is identical except for code
	 * 1. The parameter width hides the field of the same name and only goes into the setting.
	 */
	public void ShowInputDialog( int fromId, int keyboardType, int x, int y, int fontSize, int gravity, int width, String text ) {
		setting = new InputDialogSetting();
		setting.setFromId(fromId);
		setting.setKeyboardType(keyboardType);
		setting.setX(x);
		setting.setY(y);
		setting.setFontSize(fontSize);
		setting.setGravity(gravity);
		setting.setWidth(width);
		setting.setText(text);
		setting.setBgcolor(0);
        // The Runnable reads the field setting, so a later call made before it runs shows that
        // later call's setting.
        this.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                InputDialogManager.GetInstance().Show(GameMainActivity.this, setting);
            }
        	});
	}
	
	public void ShowInputDialogWhite( int fromId, int keyboardType, int x, int y, int fontSize, int gravity, int width, String text ) {
		setting = new InputDialogSetting();
		setting.setFromId(fromId);
		setting.setKeyboardType(keyboardType);
		setting.setX(x);
		setting.setY(y);
		setting.setFontSize(fontSize);
		setting.setGravity(gravity);
		setting.setWidth(width);
		setting.setText(text);
		setting.setBgcolor(1);
        this.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                InputDialogManager.GetInstance().Show(GameMainActivity.this, setting);
            }
        	});
	}

	
	/**
	 * Hiding also runs on the UI thread, so it is queued after any Show already posted.
	 */
	public void HideInputDialog() {
		this.runOnUiThread( new Runnable(){
			@Override
			public void run() {
				InputDialogManager.GetInstance().Hide();
			}
		});
	}

	/**
	 * The fixed fallback is returned only when the lookup throws; when getDeviceId itself returns
	 * null, the method returns null.
	 */
	public String GetDeviceIdIMEI() {
		String s = "10" + "000";
		try {
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
			s = tm.getDeviceId();
		} catch (Exception ex) {
		}
		return s;
	}
	
	/**
	 * The dialog is created and shown on the UI thread; repeated calls show the same instance.
	 */
	public void ShowWellcomeDialog() {
		this.runOnUiThread( new Runnable(){

			@Override
			public void run() {
				if( wcDialog==null ) {
					wcDialog = new WellcomeDialog( GameMainActivity.this );
				}
				wcDialog.show();
			}
		});
	}
	
	public void HideWellcomeDialog() {
		this.runOnUiThread( new Runnable(){

			@Override
			public void run() {
				// Dismissing the dialog and dropping the reference makes the next
				// ShowWellcomeDialog build a new one; a call with no dialog does nothing.
				if( wcDialog!=null ) {
					wcDialog.hide();
					wcDialog.dismiss();
					wcDialog = null;
				}
			}
		});
	}
	
	/**
	 * Multi-key events go straight to Unity. Other key events take normal dispatch, which reaches
	 * onKeyDown and onKeyUp below, and those inject them.
	 */
	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) { 
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Touch and generic motion events bypass the view hierarchy, and Unity's return value becomes
     * the handled flag.
     */
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 请不要把SDK在onActivityResult(int requestCode,int resultCode, Intent data)生命周期中所需的代码，
         * 写在super.onActivityResult(requestCode,resultCode, data)的前面
         */
        FishSdkManger.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FishSdkManger.getInstance().onNewIntent(intent);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unity learns of the focus change before the SDK is told.
        mUnityPlayer.windowFocusChanged(hasFocus);
        FishSdkManger.getInstance().onWindowFocusChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FishSdkManger.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FishSdkManger.getInstance().onRestart(this);
    }


    @Override 
    protected void onResume() {
    	super.onResume();
        // The player resumes before OnResume is sent, so the game object receives it while
        // running. The SDK floating button shows while the activity is in front and is hidden
        // again in onPause.
        mUnityPlayer.resume();
        UnityPlayer.UnitySendMessage("SdkGameObject", "OnResume", "");
        FishSdkManger.getInstance().controlFlowButton(this, true);
    }

    @Override protected void onPause() {
    	super.onPause(); 
        mUnityPlayer.pause();
        UnityPlayer.UnitySendMessage("SdkGameObject", "OnPause", "");
        FishSdkManger.getInstance().controlFlowButton(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FishSdkManger.getInstance().onStop(this);
    }

    @Override protected void onDestroy() {
        // Unity quits first, then the activity and the SDK tear down. The brightness restore is
        // posted, and System.exit ends the process.
        mUnityPlayer.quit();
        super.onDestroy();
        FishSdkManger.getInstance().onDestroy(this);
        ResetLight();
        System.exit(0);
    }

    /**
     * 显示登录界面
     */
    public void showLoginView(){
        // The login outcome arrives later in sdkCallBack.onLoginFinish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manger.login(GameMainActivity.this);
            }
        });

    }

    public void GetIsOpenMorePay(){
    }

    public void GetCurrencyType(){
    }

    public void SetAutoLoginStauts(){

    }

    /**
     * 显示充值界面
     */
    public void ShowChargeView(String chargeInfo) {
        // Every key read below is required. A missing key or non-JSON input throws before the
        // Runnable is posted, so no charge starts and the stack trace is printed.
        try {
            Log.e("充值结果：", "充值成功");
            JSONObject json = new JSONObject(chargeInfo);
            info.setServerId(json.getString("serverId"));
            info.setRoleId(json.getString("roleId"));
            info.setDesc(json.getString("des"));
            info.setAmount(json.getString("amount"));
            info.setSku(json.getString("productId"));
            info.setcText(json.getString("ctext"));
            callbackurl = json.getString("callbackURL");
            final String lastmoney = json.getString("lastMoney");
            final String roleName = json.getString("roleName");
            final String serverName = json.getString("serverName");
            final String sociaty = json.getString("sociaty");
            // vipLevel must be a JSON number; it is turned into text, so 3 becomes "3".
            final String vipLevel = json.getInt("vipLevel") + "";
            final String roleLevel = json.getString("roleLevel");
            final String payURL = json.getString("basePath");
            String s = payURL + "yuer/verify/";
            // The SDK callback URL is basePath followed by yuer/pay/; this local hides the field
            // set a few lines above.
            final String callbackurl = payURL + "yuer/pay/";

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    charge = new ChargeInfo();
                    // amount is in whole units: "6" gives an amount of 600, a charge mount of 60
                    // and a product id of "600".
                    charge.setAmount(Integer.parseInt(info.getAmount()) * 100); // 所要充值币种金额；
                    charge.setChargeMount(Integer.parseInt(info.getAmount()) * 10); // 计费点金额
                    charge.setProductId(Integer.parseInt(info.getAmount()) * 100 + ""); // 计费点ID
                    charge.setServerId(info.getServerId()); // 所在服务器ID
                    charge.setRoleId(info.getRoleId()); // 角色ID
                    charge.setRoleName(roleName); // 角色名称
                    charge.setRate(10); // 充值比例参数
                    charge.setProductName("元宝"); // 计费单位
                    charge.setServerName(serverName);
                    charge.setCallBackInfo(info.getcText()); // cp回调所需要的扩展
                    charge.setCallbackURL(callbackurl); // 商品服务器回调URL
                    charge.setLastMoney(lastmoney);
                    charge.setRoleLevel(roleLevel);
                    charge.setSociaty(sociaty);
                    charge.setVipLevel(vipLevel);
                    manger.charge(GameMainActivity.this, charge);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private ChargeInfo charge;

    public void startEyouService(String Info){

    }

    public void DoMorePay(String Info ){
    }


    public void getFaceBookQuantity(String Info) {

    }

    public void startForGiftFaceBook(String Info) {


    }

    public void goGooglePlay(){
    }


    /**
     * 发送角色创建的数据
     * @param extData
     */
    public void SendExtendDataRoleCreate(String extData) {
        // Reads eight string keys from the JSON; a missing key stops the method before the SDK is
        // called. Fields the JSON does not carry are sent as fixed values. The login and
        // level-update methods below build the same data and differ only in the SDK call they
        // make.
        try {
            Log.d("GameSdk","1");
            JSONObject roleData = new JSONObject(extData);
            ExtendData data = new ExtendData();
            data.setRoleId(roleData.getString("roleId"));
            data.setRoleName(roleData.getString("roleName"));
            data.setRoleLevel(roleData.getString("roleLevel"));
            data.setServceId(roleData.getString("serverId"));
            data.setServceName(roleData.getString("serverName"));
            data.setVipLevel(roleData.getString("vipLevel"));
            data.setUserMoney(roleData.getString("userMoney"));
            data.setRoleCTime(roleData.getString("timeReg"));

            data.setGender("none");
            data.setProfession("none");
            data.setProfessionid(0);
            data.setPower(0);
            data.setPartyid("");
            data.setPartyname("");
            data.setPartyroleid(0);
            data.setPartyrolename("none");
            // The SDK is told about the new role only after every field is set.
            manger.roleCreate(this, data);
            Log.d("GameSdk","2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送用户登入数据
     * @param extData
     */

    public void SendExtendDataRoleLogin(String extData) {
        try {
            JSONObject roleData = new JSONObject(extData);
            Log.d("GameSdk","3");
            ExtendData data = new ExtendData();
            data.setRoleId(roleData.getString("roleId"));
            data.setRoleName(roleData.getString("roleName"));
            data.setRoleLevel(roleData.getString("roleLevel"));
            data.setServceId(roleData.getString("serverId"));
            data.setServceName(roleData.getString("serverName"));
            data.setVipLevel(roleData.getString("vipLevel"));
            data.setUserMoney(roleData.getString("userMoney"));
            data.setRoleCTime(roleData.getString("timeReg"));

            data.setGender("none");
            data.setProfession("none");
            data.setProfessionid(0);
            data.setPower(0);
            data.setPartyid("");
            data.setPartyname("");
            data.setPartyroleid(0);
            data.setPartyrolename("none");
            // Runs after all fields are set; a failure reading the JSON skips both this and the
            // crash-report user id.
            manger.roleEnter(this, data);
            Log.d("GameSdk","4");
            // Crash reports are tagged serverName-roleName, for example "S1-Hero".
            CrashReport.setUserId(""+roleData.getString("serverName")+"-"+roleData.getString("roleName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新人物信息
     * @param extData
     */

    public void SendExtendDataRoleLevelUpdate(String extData) {
        try {
            JSONObject roleData = new JSONObject(extData);
            Log.d("GameSdk","5");
            ExtendData data = new ExtendData();
            data.setRoleId(roleData.getString("roleId"));
            data.setRoleName(roleData.getString("roleName"));
            data.setRoleLevel(roleData.getString("roleLevel"));
            data.setServceId(roleData.getString("serverId"));
            data.setServceName(roleData.getString("serverName"));
            data.setVipLevel(roleData.getString("vipLevel"));
            data.setUserMoney(roleData.getString("userMoney"));
            data.setRoleCTime(roleData.getString("timeReg"));

            data.setGender("none");
            data.setProfession("none");
            data.setProfessionid(0);
            data.setPower(0);
            data.setPartyid("");
            data.setPartyname("");
            data.setPartyroleid(0);
            data.setPartyrolename("none");

            // Same data as role creation, sent as a level update.
            manger.roleLevelUpdate(this, data);
            Log.d("GameSdk","6");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 在这里关于Sdk某些退出特殊逻辑
     */
    public void OnBackButtonClick(){
        // If the SDK offers its own exit view, it handles the exit, and a successful exit reaches
        // onExitFinish, which finishes the activity. Otherwise Unity shows its own confirm panel.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (manger.hasExitView(GameMainActivity.this)) {
                    manger.exitView(GameMainActivity.this);
                } else {
                    OnShowExitConfirmPanel();
                }
            }
        });
    }

    /**
     * 显示退出的确认框
     */
    public void OnShowExitConfirmPanel(){
        UnityPlayer.UnitySendMessage("SdkGameObject","OnShowExitConfirmPanel","");
    }

    /**
     *  显示切换账号对话框
     */
    public void OnRelogin(String param){
        // sdkCallBack passes "Show" here after a successful relogin or a password change.
        UnityPlayer.UnitySendMessage("SdkGameObject","OnRelogin",param);
    }

    /**
     * 直接显示登录界面
     */
    public void OnShowLoginView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("GameSdk", "ddddddddddddd");
                // The result of reLogin arrives in sdkCallBack.onReloginFinish.
                manger.reLogin(GameMainActivity.this);
            }
        });
    }

    /**
     * 获取渠道ID
     * @return
     */
    public String GetPlatformChanleId(){
        // Cached in onCreate; null if called before it.
        return platformid;
    }

    public String GetKKKChanleId(){
        // Queried from the SDK on each call rather than cached.
        return FishSdkManger.getInstance().getFishChannelId(this);
    }

    public String GetPlatformName(){
        return  PLANTFORM_NAME;
    }

	/**
	 * SDK 登录、退出、重登等流程的回调
	 */
	private SdkCallBack sdkCallBack =  new SdkCallBack() {
		@Override
		public void onLoginFinish(String info, int status) {
			switch (status){
				case CommonsdkState.LOGIN_SUCCESS:
					  case CommonsdkState.LOGIN_SUCCESS_COMFIRE:
					  try {
						  JSONObject json = new JSONObject(info);
						  String userid = json.getString("userId");
						  String guid = json.getString("guid");
						  String new_sign = json.getString("new_sign");
						  String time = json.getString("timestamp");
						  String cp_ext = json.getString("cp_ext");
						  // When hasCheck is true, the signature goes to the game server first.
						  // When false, Unity is notified at once with the SDK user id followed by
						  // the platform channel.
						  if (json.getBoolean("hasCheck")) {
							  loginVerify(new_sign, userid, time, guid, cp_ext);
						  } else {
							  String uId = FishSdkManger.getInstance().getCurrentUserId(GameMainActivity.this) + FishSdkManger.getInstance().getPlatformChannel(GameMainActivity.this); // 用于CP账号标示
							  UnityPlayer.UnitySendMessage("SdkGameObject", "OnloginOnFinish", uId);
							  FishSdkManger.getInstance().getUserAge();
						  }
					  } catch (JSONException e) {
						  e.printStackTrace();
					  }
					  break;
				default:
					  break;
			}
		}

		@Override
		public void onInitFinish(String info, int status) {
		}

		@Override
		public void onExitFinish(String info, int status) {
			// Only a successful exit finishes the activity; other statuses leave the game running.
			switch (status){
				case CommonsdkState.EXIT_SUCECSS:
					finish();
					break;
				default:
					break;
			}
		}

		@Override
		public void onChargeFinish(String info, int status) {
		}

		@Override
		public void onReloginFinish(String info, int status) {
			// Both statuses ask Unity to show its relogin view.
			switch (status){
				case CommonsdkState.RELOGIN_SUCECSS:
					GameMainActivity.this.OnRelogin("Show");
					break;
				case CommonsdkState.RELOGIN_PASSWORD_CHANGE:
					GameMainActivity.this.OnRelogin("Show");
					break;
				default:
					break;
			}
		}

		@Override
		public void onRealNameFinish(int status) {

		}
	};

	/**
	 * Values are URL-encoded into the query, so characters such as & or # in them stay values.
	 */
	private void loginVerify(String new_sign,String userId,String timestamp,String guid,String cp_ext){
		// The background task fetches the URL, and onPostExecute parses the reply on the UI
		// thread. Only a status of "success" notifies Unity; any other status does nothing, with
		// no message to the user.
		try {
			String loginURL = "https://s1.unite.game.example/api.php/pf/yuer/login/" + "?new_sign=" + URLEncoder.encode(new_sign, "UTF-8") + "&user_id=" + URLEncoder.encode(userId, "UTF-8") + "&time=" + URLEncoder.encode(timestamp, "UTF-8") + "&guid=" + URLEncoder.encode(guid, "UTF-8") + "&cp_ext=" + URLEncoder.encode(cp_ext, "UTF-8")+"&cps="+PLANTFORM_NAME;

			// the URL carries the login signature, so it is not logged
			Log.d("GameSdk","====== onLogin =====");
			new AsyncTask<String,Void,String>(){
				@Override
				protected String doInBackground(String... params) {
					return loadJson(params[0]);
				}

				@Override
				protected void onPostExecute(String s) {
					super.onPostExecute(s);
					try {
						// The response must be JSON with "error" and "msg", where msg itself is a
						// JSON string with "status". An empty body from a failed loadJson throws
						// here, and the user is told the check failed.
						JSONObject json = new JSONObject(s);
						String error = json.getString("error");
						String msg = json.getString("msg");
						Log.d("GameSdk","====== error ====="+error + " ====== msg =====  "+msg);
						JSONObject json2 = new JSONObject(msg);
						String status =json2.getString("status");
						if(status.equals("success")){
							String uId = FishSdkManger.getInstance().getCurrentUserId(GameMainActivity.this) + FishSdkManger.getInstance().getPlatformChannel(GameMainActivity.this); // 用于CP账号标示
							UnityPlayer.UnitySendMessage("SdkGameObject", "OnloginOnFinish", uId);
							FishSdkManger.getInstance().getUserAge();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(GameMainActivity.this, "登录验证失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute(loginURL);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Blocks on the network, so it is called from doInBackground. Lines are joined without line
	 * breaks. A bad URL or an I/O error returns whatever was read so far, often "", instead of
	 * throwing.
	 */
	public static String loadJson(String url) {
		StringBuilder json = new StringBuilder();
		try {
			URL urlObject = new URL(url);
			URLConnection uc = urlObject.openConnection();

			try (BufferedReader in = new BufferedReader(new InputStreamReader(uc
					.getInputStream()))) {
				String inputLine = null;
				while ((inputLine = in.readLine()) != null) {
					json.append(inputLine);
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}

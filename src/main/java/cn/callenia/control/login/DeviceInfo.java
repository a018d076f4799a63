/*
 * Static helpers that read device, SIM, network, screen, location and package details from Android
 * system services and from the app's manifest meta-data, for use in login requests. Most methods
 * catch their failures and return a fixed fallback such as "", "0", "4", "0x0" or "0,0" instead of
 * throwing. getDeviceHash joins getModel, getMacAddress and getDeviceId, hashes the result with
 * MD5 and caches it through DeviceHashCache, so later calls skip the system services. getAppId
 * checks many meta-data keys in a fixed order and also calls getPlatformChannelId, whose value
 * decides one of its cases.
 */
package cn.callenia.control.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.callenia.common.util.EncoderUtil;
import cn.callenia.common.util.LocationUtil;
import cn.callenia.common.util.Logger;

import java.lang.reflect.Method;

public class DeviceInfo {

	/**
	 * Public and mutable; no method in this class reads it.
	 */
	public static boolean enabled = true;

	/** 获取运营商 */
	public static String getSimOperatorCode(Context mContext) {
		try {
			TelephonyManager manager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSimOperator gives the SIM's operator code as a string; an empty string, as with
			// no SIM, skips the table and ends in "4". Example: "46001" returns "2".
			String operator = manager.getSimOperator();
			if (operator.length() > 0) {
				if (operator.equals("46000") || operator.equals("46002")
						|| operator.equals("46007")) {
					// 中国移动
					return "1";
				} else if (operator.equals("46001")) {
					// 中国联通
					return "2";
				} else if (operator.equals("46003")) {
					// 中国电信
					return "3";
				} else {
					return "4";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unknown codes, an empty code and any exception all return "4", so callers cannot tell
		// them apart.
		return "4";
	}

	/** 获取设备编号 */
	public static String getDeviceHash(Context context) {

		// The cache is checked first; an empty cached value counts as a miss, so the hash is
		// rebuilt.
		String cachedHash = DeviceHashCache.get(context);
		if (!TextUtils.isEmpty(cachedHash)) {
			return cachedHash;
		} else {
			String HashVal = "";
			try {
				// The order and choice of parts fix the hash, so changing them gives a device a
				// new id once its cache is empty. A null MAC address is joined as the text "null",
				// and a failed IMEI read adds "0".
				HashVal = EncoderUtil.encodeByMD5(getModel() + getMacAddress(context) + getDeviceId(context));
				// Only a hash built without error is cached; on failure "" is returned uncached,
				// so the next call tries again.
				DeviceHashCache.put(context, HashVal);
			} catch (Exception e) {
				e.printStackTrace();
				HashVal = "";
			}
			return HashVal;
		}
	}

	/** 获取机型信息 */
	public static String getModel() {
		String model = "";
		try {
			model = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/** 获取Mac地址 */
	public static String getMacAddress(Context context) {
		String MacAddress = "";
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo(); // 获取当前wifi连接信息
			// Returned as the system gives it, so the result can be null.
			MacAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MacAddress;
	}

	/** 获取IMEI */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null IMEI gives "" while an exception gives "0", so the two cases stay distinct in
			// the hash built by getDeviceHash.
			if (telManager.getDeviceId() != null) {
				deviceId = telManager.getDeviceId();
			} else {
				deviceId = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = "0";
		}
		return deviceId;
	}

	/** 获取网络类型 */
	public static String getNetworkType(Context mContext) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A device without a mobile (or Wi-Fi) radio has no info for that type.
			NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A missing NetworkInfo leaves the state null, which matches neither branch below.
			State mobile = mobileInfo == null ? null : mobileInfo.getState();
			State wifi = wifiInfo == null ? null : wifiInfo.getState();
			int type = -1;
			// The mobile check comes first, so a device with both mobile and Wi-Fi connected or
			// connecting reports a mobile code, never "3".
			if (mobile == State.CONNECTED || mobile == State.CONNECTING) { // 获取移动网络的连接情况
				// If no network is active, getActiveNetworkInfo returns null, this call throws,
				// and the handler below ends in "4".
				type = connManager.getActiveNetworkInfo().getSubtype();
				// The 3G radio subtypes listed here (EVDO 0, A and B, HSDPA, UMTS) give "1"; any other
				// subtype during a mobile connection gives "2".
				if (type == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| type == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| type == TelephonyManager.NETWORK_TYPE_EVDO_B
						|| type == TelephonyManager.NETWORK_TYPE_HSDPA
						|| type == TelephonyManager.NETWORK_TYPE_UMTS
						) {
					return "1";
				} else {
					return "2";
				}
			} else if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
				return "3"; // Wifi
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Codes: "1" for the listed 3G subtypes, "2" for other mobile, "3" for Wi-Fi, "4" for no
		// connection or an error.
		return "4"; // 无网络
	}

	/** 获取屏幕分辨率 */
	public static String getScreenResolution(Context contx) {
		// Stays "0x0" when the window service or display metrics throw; the exception is
		// swallowed.
		String resolution = "0x0";
		try {
			WindowManager manager = (WindowManager) contx
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(metrics);
			// Example: portrait metrics 1080 wide and 1920 high give "1920x1080", and landscape
			// 1920 by 1080 gives the same, so the value does not depend on rotation; equal sides
			// take the else branch with the same text.
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// 较大的一边写在前面
			if (height < width) {
				resolution = width + "x" + height;
			} else {
				resolution = height + "x" + width;
			}
		} catch (Exception e) {
		}

		return resolution;
	}

	/** 获取定位 */
	public static String getLocation(Context contx) {
		// A missing fix and any exception both give "0,0", so callers cannot tell them apart.
		String location = "0,0";
		try {
			Location loc = LocationUtil.getLocations(contx);
			if (loc != null) {
				double latitude = loc.getLatitude();
				double longitude = loc.getLongitude();
				// Joined with Java's double-to-text conversion, e.g. 31.25 and 121.5 give
				// "31.25,121.5".
				location = latitude + "," + longitude;
			} else {
				location = "0,0";
			}
		} catch (Exception e) {
		}
		return location;
	}

	/**
	 * Reads the int meta-data "FISH_ChanleId"; Bundle.getInt returns 0 when the key is absent or
	 * holds a non-int value, and a missing package also leaves 0. getChannelIdString covers the
	 * string-valued case.
	 */
	public static int getChannelId(Context context) {
		PackageManager packageManager = context.getPackageManager();
		int channelId = 0;
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channelId = applicationInfo.metaData
					.getInt("FISH_ChanleId");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelId;
	}

	/**
	 * Same pattern for "FISH_Platform_ChanleId"; getAppId compares this value with 113 to choose
	 * its GAME_ID rule.
	 */
	public static int getPlatformChannelId(Context context) {
		if (context == null) {
			Log.e("123", "ctx == null");
		}
		PackageManager packageManager = context.getPackageManager();
		int channelId = 0;
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channelId = applicationInfo.metaData
					.getInt("FISH_Platform_ChanleId");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelId;
	}

	/**
	 * 取游戏名
	 * 
	 * @param context
	 * @return
	 */

	public static String getGameName(Context context) {
		// Bundle.getString returns null for an absent or non-string key, so the result can be null
		// despite the "" start.
		PackageManager packageManager = context.getPackageManager();
		String gamenmae = "";
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			gamenmae = applicationInfo.metaData
					.getString("FISH_GAMENAME");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return gamenmae;
	}

	/**
	 * 取游戏ID
	 * 
	 * @param context
	 * @return
	 */

	public static String getGameId(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String GAMEID = "";
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// An absent key reads as 0, so this returns "0" rather than "" in that case.
			GAMEID = "" + applicationInfo.metaData.getInt("FISH_GAMEID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return GAMEID;
	}

	/**
	 * 获取应用ID
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static String getAppId(Context context) {
		// The first two keys return at once: zy_app_id as an int, SAMSUNG_APP_ID as a string,
		// where a null value becomes "null". After that, checks guarded by isEmpty only fill an
		// empty id, while unguarded ones overwrite whatever came before. An int read of a key
		// stored as a string gives "0", which is not empty and so blocks every later guarded
		// fallback.
		String appid = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			if(bundle.containsKey("zy_app_id")){
				return bundle.getInt("zy_app_id")+"";
			}else if(bundle.containsKey("SAMSUNG_APP_ID")){
				return bundle.getString("SAMSUNG_APP_ID")+"";
			}
			if (bundle.containsKey("FY_CHANNEL_ID")) {
				appid = "" + bundle.getInt("FISH_GAMEID");

			}
			// Unguarded, so productid replaces any value set just above.
			if (bundle.containsKey("productid")) {
				appid = "" + bundle.getInt("productid");
			}
			// FISH_AppID may be stored as an int or a string. Example: the string "abc" makes
			// getInt return 0, appid becomes "0", and the check below then reads "abc" with
			// getString.
			if (TextUtils.isEmpty(appid) && bundle.containsKey("FISH_AppID")) {// fish id
				try {
					appid = "" + bundle.getInt("FISH_AppID");
				} catch (Exception e) {
				}
				if (TextUtils.isEmpty(appid) || appid.equals("0")) {
					appid = bundle.getString("FISH_AppID", "");
				}

			}
			if (TextUtils.isEmpty(appid) && bundle.containsKey("QHOPENSDK_APPID")) {
				appid = "" + bundle.getInt("QHOPENSDK_APPID");
			}
			
			if (TextUtils.isEmpty(appid) && bundle.containsKey("lenovo.open.appid")) {
				appid = bundle.getString("lenovo.open.appid", "");
			}
			
			if(TextUtils.isEmpty(appid) && bundle.containsKey("yayawan_game_id")){
			  appid = bundle.getString("yayawan_game_id", "");
			}
			
			if(TextUtils.isEmpty(appid) && bundle.containsKey("ANFAN_VID")){
				appid=""+bundle.getInt("ANFAN_VID");
			}
			
			if(TextUtils.isEmpty(appid)&&bundle.containsKey("HDAppId")){
				appid=""+bundle.getInt("HDAppId");
			}
			// Unguarded: with platform channel 113 and GAME_ID present, GAME_ID replaces any id
			// found above.
			if (getPlatformChannelId(context) == 113&&bundle.containsKey("GAME_ID")) {
				appid = "" + bundle.getInt("GAME_ID");
			}
			
			if(TextUtils.isEmpty(appid) && bundle.containsKey("FISH_Appkey")){
				appid = bundle.getString("FISH_Appkey", "");
			}
			
			// replace removes every occurrence, e.g. "tencent1101" becomes "1101". Only values set
			// before this point are stripped.
			if(appid.contains("tencent")){
				appid=appid.replace("tencent", "");
			}
			if(appid.contains("yaya")){
				appid=appid.replace("yaya", "");
			}
			// GAME_ID is read again here as a plain fallback for any platform channel.
			if (TextUtils.isEmpty(appid) && bundle.containsKey("GAME_ID")) {
				appid = "" + bundle.getInt("GAME_ID");
			}
			if (TextUtils.isEmpty(appid) && bundle.containsKey("APPCHINA_ACCOUNT_APPID")) {
				appid = "" + bundle.getInt("APPCHINA_ACCOUNT_APPID");
			}
			
			if (TextUtils.isEmpty(appid) && bundle.containsKey("APPID")) {
				appid = "" + bundle.getInt("APPID");
			}
			
			if (TextUtils.isEmpty(appid) && bundle.containsKey("PID")) {
				appid = "" + bundle.getInt("PID");
			}
			
			// The "sina_" text is removed from this value, e.g. "sina_12" gives "12".
			if (TextUtils.isEmpty(appid) && bundle.containsKey("sina_game_appkey")) {
				appid = bundle.getString("sina_game_appkey", "");
				appid = appid.replace("sina_", "");
			}
			
			if(TextUtils.isEmpty(appid) && bundle.containsKey("app_id")){
				appid=""+bundle.getInt("app_id");
			}	
			
			if(TextUtils.isEmpty(appid) && bundle.containsKey("ANQUSDK_APPID")){
				// getString returns null for a non-string value, and "" + null stores the text
				// "null".
				appid=""+bundle.getString("ANQUSDK_APPID");
			}	
			if(TextUtils.isEmpty(appid) && bundle.containsKey("CY_GAMEID")){
				appid=""+bundle.getInt("CY_GAMEID");
			}	

			// From here on every check is unguarded, so each present key overwrites the last, and
			// CH_AppID, checked last, has the highest priority.
			if (bundle.containsKey("dw_appid")) {
				appid = "" + bundle.getInt("dw_appid");
			}
			
			if (bundle.containsKey("SHUNWANG_GAMEID")) {
				appid = "" + bundle.getInt("SHUNWANG_GAMEID");
			}
			if (bundle.containsKey("PRIVATE_IGKEY_ID")) {
				appid = "" + bundle.getInt("PRIVATE_IGKEY_ID");
			}
			if(bundle.containsKey("FULIBAO_APPID")){
				// getString can give null here, which is returned unless a later key in this list
				// is present.
				appid = bundle.getString("FULIBAO_APPID");
			}
			if(bundle.containsKey("lepay_appid")){
				appid = "" + bundle.getInt("lepay_appid");
			}
			
			if(bundle.containsKey("CM_APP_ID")){
				appid = "" + bundle.getInt("CM_APP_ID");
			}	
			
			if(bundle.containsKey("YW_APPID")){
				appid = "" + bundle.getInt("YW_APPID");
			}	
			
			if(bundle.containsKey("MOLI_APPID")){
				appid = "" + bundle.getInt("MOLI_APPID");
			}	
			
			if(bundle.containsKey("ZTY_GAME_ID")){
				appid = "" + bundle.getInt("ZTY_GAME_ID");
			}
			
			if(bundle.containsKey("CH_AppID")){
				appid = "" + bundle.getInt("CH_AppID");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Only NameNotFoundException is caught; it is thrown before anything is assigned, so "" is
		// returned then.
		return appid;
	}

	/**
	 * HasLogo定义
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean hasLogo(Activity activity) {
		// Bundle.getBoolean gives false when "FISH_HasLogo" is absent or not a boolean, the same
		// as for a missing package.
		PackageManager packageManager = activity.getPackageManager();
		boolean HasLogo = false;
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			HasLogo = applicationInfo.metaData
					.getBoolean("FISH_HasLogo");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return HasLogo;
	}

	/**
	 * 游戏的版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getGameVersion(Context context) {
		// Returns "" with no PackageManager and null when the package is not found; a null
		// versionName turns into the text "null".
		PackageManager pm = context.getPackageManager();
		String version = null;
		if (pm == null) {
			version = "";
		} else {

			try {
				PackageInfo packageInfo = pm.getPackageInfo(
						context.getPackageName(), 0);
				version = packageInfo.versionName + "";
				Logger.d(version, "game version");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * 渠道编号
	 * 
	 * @param context
	 * @return
	 */
	public

	static String getChannelIdString(Context context) {
		// Every return path yields a non-null value, "0" in each missing case. The int read comes
		// first; "0" or empty falls back to a string read. Examples: the string "A12" gives getInt
		// 0, then getString "A12"; an int 0 makes getString return null, which ends as "0".
		PackageManager packageManager = context.getPackageManager();
		String channelId = null;
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;// 获取渠道号
			if (bundle != null) {

				if (bundle.containsKey("FISH_ChanleId")) {

					try {
						channelId = "" + bundle.getInt("FISH_ChanleId");
					} catch (Exception e) {
					}
					if (TextUtils.isEmpty(channelId) || channelId.equals("0")) {
						channelId = bundle.getString("FISH_ChanleId");
					}
					if (TextUtils.isEmpty(channelId)) {
						channelId = "0";
					}

				} else {
					channelId = "0";
				}

			} else {
				channelId = "0";
			}

		} catch (PackageManager.NameNotFoundException e) {
			channelId = "0";
			e.printStackTrace();
		}
		return channelId;
	}

	/**
	 * Calls the hidden android.os.SystemProperties.get(String) by reflection; the receiver
	 * argument is ignored for a static method. Any failure returns null.
	 */
	public static String getSerialNo() {
		String serial = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return serial;
	}
	
	 /**
     * 获取sim卡识别码
     */
	public static String getImsi(Context context) {
		// A null subscriber id becomes the text "null", while an exception leaves "".
		String simsi = "";
		try {
			simsi = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSubscriberId();
			if (null == simsi) {
				simsi = "null";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return simsi;
	}
	
	
	/**
	 * 获取AndroidId
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// Same pattern: a null ANDROID_ID becomes "null", an exception leaves "".
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (null == androidId) {
				androidId = "null";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return androidId;
	}
}

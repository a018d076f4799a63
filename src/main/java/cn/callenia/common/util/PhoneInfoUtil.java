/*
 * Reads per-build settings from this app's manifest meta-data, along with a few device facts such
 * as screen size, device id, Wi-Fi MAC, version name, app label and the current activity's class
 * name, and single keys from asset property files. Most methods follow one pattern: they ask
 * PackageManager for this package's ApplicationInfo with GET_META_DATA, read one or more keys from
 * its metaData Bundle, and fall back to 0, "" or null when the lookup throws
 * NameNotFoundException. The class has no fields, so nothing is shared between calls. Each method
 * reads the manifest again, and the methods can be called in any order. getRealAppid is the one
 * method that combines many keys. It picks an id through an ordered chain of checks and overrides,
 * and along the way it calls getplatformChanleId.
 */
package cn.callenia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Properties;

/**
 * 获取渠道号,appid,appkey等
 */
public class PhoneInfoUtil {
	/**
	 * 游戏渠道ID  硬广渠道ID
	 * 
	 * @param context
	 * @return
	 */
	public static int getChanleId(Context context) {
		// Bundle.getInt returns 0 when FISH_ChanleId is absent or stored with a non-int type. A
		// failed package lookup also leaves 0, so callers cannot tell these three cases apart.
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			// metaData is filled in only when GET_META_DATA is passed. Every metaData read in this
			// class passes that flag.
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			msg = info.metaData.getInt("FISH_ChanleId");
		} catch (NameNotFoundException e) {
			// On failure the trace is printed and the initial 0 is returned.
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 平台给游戏分配的ID
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppId(Context context) {
		// Reads FISH_AppID as an int. getAppIdSting, getKeyIdMi, getIDkeyXunlei and getAppIdTX
		// read the same key as a String. A typed read returns its default when the stored type
		// differs, so only one of these styles yields the real value for a given manifest.
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			msg = info.metaData.getInt("FISH_AppID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取屏幕高宽
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getWidthAndHeight(Context context) {
		// getMetrics fills the fresh DisplayMetrics in place from the default display of the
		// window service. The two fields are then copied into the returned pair.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		int screenHeight = displaymetrics.heightPixels;

		// The array order is width first, then height.
		return new int[] { screenWidth, screenHeight };
	}

	/**
	 * 获取游戏id
	 * 
	 * @param context
	 * @return
	 */
	public static String getGameId(Context context) {
		// Turns the int FISH_GAMEID into text by appending it to "". A missing key gives "0",
		// while a failed package lookup gives "". For example, a stored 1024 returns "1024".
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			int gameId = data.getInt("FISH_GAMEID");
			msg += gameId;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 平台给游戏分配的CID
	 * 
	 * @param context
	 * @return
	 */
	public static int getplatformChanleId(Context context) {
		// The null check only logs under tag "123"; the method does not return here and carries on
		// to the next line.
		if (context == null) {
			Log.e("123", "ctx == null");
		}
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			// getRealAppid also calls this method, and there a result of 113 lets GAME_ID override
			// the id chosen so far.
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// 主CID
			msg = info.metaData.getInt("FISH_Platform_ChanleId");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游戏appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppkey(Context context) {
		// getString returns null for a missing or non-String FISH_Appkey. The initial "" is
		// therefore returned only on the NameNotFoundException path.
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			msg = info.metaData.getString("FISH_Appkey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取智乐争神key
	 * 
	 * @param context
	 * @return
	 */
	public static int getZLZSKey(Context context) {
		// Uses the same int read pattern for PRIVATE_IGKEY_ID. getRealAppid reads this key too and
		// lets it override earlier choices.
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			msg = info.metaData.getInt("PRIVATE_IGKEY_ID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Returns the three JODO_PAYSDK_ values in the order cp id, game id, channel, or null if the
	 * package lookup fails. Each value is prefixed with "", so a missing key becomes the text
	 * "null" instead of a null element.
	 */
	public static String[] getJODOData(Context context) {
		PackageManager manager = context.getPackageManager();
		String[] msg = new String[3];
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg[0] = "" + data.getString("JODO_PAYSDK_CPID");
			msg[1] = "" + data.getString("JODO_PAYSDK_GAMEID");
			msg[2] = "" + data.getString("JODO_PAYSDK_CHANNEL");

		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Failure replaces the whole array with null, so callers must check the array itself
			// for null rather than its elements.
			msg = null;
		}

		return msg;
	}

	/**
	 * The Activity parameter is used only as a Context. Only two outcomes carry values: trimmed
	 * strings when all three keys pass the checks, and null when any key fails them.
	 */
	public static String[] getZhiDianKey(Activity context) {
		String[] msg = new String[3];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg[0] = data.getString("appId");
			msg[1] = data.getString("channelId");
			msg[2] = data.getString("merchantId");
			// Three metadata strings are read for this method's own keys. A missing one, or one
			// shorter than the prefix cut from it below, gives null.
			if (msg[0] == null || msg[1] == null || msg[2] == null
					|| msg[0].length() < 6 || msg[1].length() < 10 || msg[2].length() < 11) {
				msg = null;
			} else {
				// A fixed number of leading characters is dropped from each value: 6 here, 10 for
				// the second and 11 for the third. For example, an 8-character appId keeps only
				// its last 2 characters.
				msg[0] = msg[0].substring(6, msg[0].length());
				// A value exactly as long as its prefix passes the check above and becomes "". For
				// example, a 10-character channelId here, or an 11-character merchantId on the
				// next line, ends up empty.
				msg[1] = msg[1].substring(10, msg[1].length());
				msg[2] = msg[2].substring(11, msg[2].length());
			}
		} catch (NameNotFoundException e) {
			// On this path the result is the array allocated at the start, still holding three
			// nulls. This differs from the null returned when a check fails.
			e.printStackTrace();
		}

		return msg;
	}

	/**
	 * 获取游戏appid
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppIdSting(Context context) {
		// This is the String counterpart of getAppId. When FISH_AppID was stored as an int,
		// getString yields null, and that null is what gets returned.
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			msg = info.metaData.getString("FISH_AppID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取CPID
	 * 
	 * @param context
	 * @return
	 */
	public static int getCPID(Context context) {
		// containsKey guards the read, but getInt still returns 0 when the key holds a non-int
		// value. So 0 covers a missing key, a mistyped key and a failed lookup alike.
		PackageManager manager = context.getPackageManager();
		int CPID = 0;
		ApplicationInfo info;
		try {
			info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle.containsKey("FISH_CPID")) {
				CPID = bundle.getInt("FISH_CPID");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return CPID;
	}

	/**
	 * 获取realappid
	 * 
	 * @param context
	 * @return
	 */
	public static String getRealAppid(Context context) {
		// Builds the id through a fixed order of checks over one metaData Bundle. Later blocks can
		// overwrite earlier ones, so when several keys are present the order decides which one
		// wins.
		String appId = "";
		PackageManager manager = context.getPackageManager();
		ApplicationInfo info;
		try {
			info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// The first two keys end the method at once. zy_app_id is returned as int text;
			// otherwise the second key is returned as String text, which is "null" if the value is
			// not a String. Nothing below runs for such builds.
			if (data.containsKey("zy_app_id")) {
				return appId += data.getInt("zy_app_id");
			} else if (data.containsKey("SAMSUNG_APP_ID")) {
				return appId += data.getString("SAMSUNG_APP_ID");
			}

			// The presence of FY_CHANNEL_ID selects FISH_GAMEID, not FY_CHANNEL_ID's own value.
			// For example, FISH_GAMEID 300 gives "300", and a missing FISH_GAMEID gives "0".
			if (data.containsKey("FY_CHANNEL_ID")) {
				appId += data.getInt("FISH_GAMEID");
			}
			// productid replaces whatever the previous block set, even a non-empty value.
			if (data.containsKey("productid")) {
				appId = "" + data.getInt("productid");
			}
			// From here on, most blocks fill appId only while it is still empty, each trying one
			// more key in turn.
			if (TextUtils.isEmpty(appId)) {
				if (data.containsKey("FISH_AppID")) {
					// getInt on a String-typed FISH_AppID returns 0 instead of throwing, so appId
					// becomes "0". The check below treats "0" as unset and retries the key as a
					// String.
					try {
						appId += data.getInt("FISH_AppID");
					} catch (Exception e) {
					}
					if (TextUtils.isEmpty(appId) || appId.equals("0")) {
						// A value that is not text (an int 0) reads as "".
						appId = data.getString("FISH_AppID", "");
					}
				}
			}
			if (TextUtils.isEmpty(appId)) {
				// This runs only while appId is empty. An int 0 read here yields "0", which counts
				// as non-empty and stops every later fill-if-empty block.
				if (data.containsKey("QHOPENSDK_APPID")) {
					appId = "" + data.getInt("QHOPENSDK_APPID");
				}
			}

			if (TextUtils.isEmpty(appId)) {
				// Read as a String with a "" default, so an int-typed value leaves appId empty and
				// the next blocks get their turn.
				if (data.containsKey("lenovo.open.appid")) {
					appId = data.getString("lenovo.open.appid", "");
				}
			}

			if (TextUtils.isEmpty(appId) && data.containsKey("yayawan_game_id")) {
				appId = data.getString("yayawan_game_id", "");
			}
			// ANFAN_VID and HDAppId are tried only as ints. containsKey guards against their
			// absence, but a non-int value still gives "0" and ends the empty-only chain.
			if (TextUtils.isEmpty(appId) && data.containsKey("ANFAN_VID")) {
				appId = "" + data.getInt("ANFAN_VID");
			}
			if (TextUtils.isEmpty(appId) && data.containsKey("HDAppId")) {
				appId = "" + data.getInt("HDAppId");
			}

			// This block ignores whether appId is already set. When getplatformChanleId, which
			// reads the manifest again, returns 113 and GAME_ID exists, GAME_ID replaces any
			// earlier choice.
			if (getplatformChanleId(context) == 113 && data.containsKey("GAME_ID")) {
				appId = "" + data.getInt("GAME_ID");
			}

			// FISH_Appkey is the string fallback used when no earlier key produced text.
			if (TextUtils.isEmpty(appId) && data.containsKey("FISH_Appkey")) {
				appId = data.getString("FISH_Appkey", "");
			}
			// Each marker substring is removed wherever it occurs in the current value. A value
			// that was only a marker becomes "" and can then be filled by the blocks below.
			if (appId.contains("tencent")) {
				appId = appId.replace("tencent", "");
			}
			if (appId.contains("yaya")) {
				appId = appId.replace("yaya", "");
			}
			// The fill-if-empty chain resumes with GAME_ID and then three more int keys. On an
			// empty string, += is the same as assignment.
			if (TextUtils.isEmpty(appId) && data.containsKey("GAME_ID")) {
				appId += data.getInt("GAME_ID");
			}
			if (TextUtils.isEmpty(appId) && data.containsKey("APPCHINA_ACCOUNT_APPID")) {
				appId += data.getInt("APPCHINA_ACCOUNT_APPID");
			}
			if (TextUtils.isEmpty(appId) && data.containsKey("APPID")) {
				appId += data.getInt("APPID");
			}
			if (TextUtils.isEmpty(appId) && data.containsKey("PID")) {
				appId += data.getInt("PID");
			}
			// The prefix literal is stripped from this key's string value. A non-String value
			// reads as "" and leaves appId empty for the next keys.
			if (TextUtils.isEmpty(appId) && data.containsKey("sina_game_appkey")) {
				appId = data.getString("sina_game_appkey", "");
				appId = appId.replace("sina_", "");
			}
			if (TextUtils.isEmpty(appId) && data.containsKey("app_id")) {
				appId += data.getInt("app_id");
			}
			// ANQUSDK_APPID is appended through getString, so a non-String value produces the text
			// "null".
			if (TextUtils.isEmpty(appId) && data.containsKey("ANQUSDK_APPID")) {
				appId += data.getString("ANQUSDK_APPID");
			}
			if (TextUtils.isEmpty(appId) && data.containsKey("CY_GAMEID")) {
				appId += data.getInt("CY_GAMEID");
			}
			// From here to the end every block overrides unconditionally, so among dw_appid
			// through CH_AppID the last key present wins. For example, with PRIVATE_IGKEY_ID 7 and
			// CH_AppID 9 both set, the result is "9".
			if (data.containsKey("dw_appid")) {
				appId = "" + data.getInt("dw_appid");
			}
			if (data.containsKey("SHUNWANG_GAMEID")) {
				appId = "" + data.getInt("SHUNWANG_GAMEID");
			}

			if (data.containsKey("PRIVATE_IGKEY_ID")) {
				appId = "" + data.getInt("PRIVATE_IGKEY_ID");
			}
			// FULIBAO_APPID is assigned directly from getString, so a non-String value makes appId
			// null. A later key in this group replaces it if present; otherwise null is returned.
			if (data.containsKey("FULIBAO_APPID")) {
				appId = data.getString("FULIBAO_APPID");
			}
			if (data.containsKey("lepay_appid")) {
				appId = "" + data.getInt("lepay_appid");
			}
			if (data.containsKey("CM_APP_ID")) {
				appId = "" + data.getInt("CM_APP_ID");
			}
			if (data.containsKey("YW_APPID")) {
				appId = "" + data.getInt("YW_APPID");
			}

			if (data.containsKey("MOLI_APPID")) {
				appId = "" + data.getInt("MOLI_APPID");
			}
            if (data.containsKey("ZTY_GAME_ID")) {
                appId = "" + data.getInt("ZTY_GAME_ID");
            }
			if (data.containsKey("CH_AppID")) {
				appId = "" + data.getInt("CH_AppID");
			}
		} catch (NameNotFoundException e) {
			// The failure happens before any read, so the method returns the initial "".
			e.printStackTrace();
		}
		return appId;
	}

	/**
	 * 获取短代keyid
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getChargeKeyId(Context context) {
		// Element 0 is prefixed with "" and is never null; a missing id becomes "null". Elements 1
		// and 2 stay null when their keys are missing or not Strings.
		String[] msg = new String[3];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg[0] = "" + data.getString("FISH_AppChargeID");
			msg[1] = data.getString("FISH_AppChargekey");
			msg[2] = data.getString("FISH_AppChargePlatKey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	/**
	 * 获取游戏id
	 * 
	 * @param context
	 * @return
	 */
	public static String getYaYaWanGameId(Context context) {
		// Appending a missing or non-String value gives the text "null". The initial "" is
		// returned only when the package lookup fails.
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			String yaywanGameId = data.getString("yayawan_game_id");
			msg += yaywanGameId;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取keyid
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getKeyId(Context context) {
		// Returns two elements, FISH_AppID as int text ("0" when absent) and FISH_Appkey as a
		// String or null, or a null array on lookup failure.
		String[] keyid = new String[2];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			keyid[0] = "" + data.getInt("FISH_AppID");
			keyid[1] = data.getString("FISH_Appkey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			keyid = null;
		}
		return keyid;
	}

	/**
	 * 获取小米的appid和appKey
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getKeyIdMi(Context context) {
		// Differs from getKeyId only in reading FISH_AppID as a String, so an int-typed id becomes
		// a null element here.
		String[] keyid = new String[2];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			keyid[0] = data.getString("FISH_AppID");
			keyid[1] = data.getString("FISH_Appkey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			keyid = null;
		}
		return keyid;
	}

	/**
	 * 获取游戏名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getGameName(Context context) {
		// Returns null, not "", when FISH_GAMENAME is missing, because getString's null replaces
		// the initial value.
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg = data.getString("FISH_GAMENAME");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取渠道
	 * 
	 * @param context
	 * @return
	 */
	public static int get07073CId(Context context) {
		// Int read of CY_PARTNERID. It gives 0 for a missing key, a mistyped key or a failed
		// lookup.
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			msg = info.metaData.getInt("CY_PARTNERID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游戏appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String get07073Key(Context context) {
		// String read of CY_SECRET. It gives null when the key is absent and "" only on lookup
		// failure.
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			msg = info.metaData.getString("CY_SECRET");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取当前游戏名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {

		ApplicationInfo applicationInfo = null;
		PackageManager pm = null;
		try {
			// Flags 0 are enough here because only the label is needed, not meta-data.
			// getApplicationLabel returns a CharSequence, so the cast on the return line requires
			// the label to be a String instance.
			pm = context.getApplicationContext().getPackageManager();
			applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
		}
		return (String) pm.getApplicationLabel(applicationInfo);
	}

	/**
	 * 获取百度云普视游戏id
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppIdBaiducps(Context context) {
		// Int read of this method's own AppID key, with 0 as the default in every failure case.
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg = data.getInt("Baiducps_AppID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游戏appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppkeyBaiducps(Context context) {
		// String read of the matching Appkey key. It is null when the key is absent and "" only on
		// lookup failure.
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg = data.getString("Baiducps_Appkey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游戏cid sp
	 * 
	 * @param context
	 * @return
	 */
	public static int getChanleIdSp(Context context) {
		// Reads the _sp counterpart of FISH_ChanleId, with the same 0 default rules as
		// getChanleId.
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg = data.getInt("FISH_ChanleId_sp");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游戏appid sp
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppIdSp(Context context) {
		// Reads the _sp counterpart of FISH_AppID as an int. It does not fall back to the plain
		// key.
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg = data.getInt("FISH_AppID_sp");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游戏appkey sp
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppkeySp(Context context) {
		// Reads the _sp counterpart of FISH_Appkey. It is null when missing and "" only on lookup
		// failure.
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg = data.getString("FISH_Appkey_sp");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游龙游戏id
	 * 
	 * @param context
	 * @return
	 */
	public static String getYouLongPId(Context context) {
		// Returns PID as int text, "0" when the key is missing and "" only on lookup failure.
		// getRealAppid falls back to the same key.
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			int pid = data.getInt("PID");
			msg += pid;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游酷数据
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getYouKuData(Context context) {
		// Both elements are built with "" +, so neither is ever null. A missing id becomes "0" and
		// a missing key becomes "null".
		PackageManager manager = context.getPackageManager();
		String[] msg = new String[2];
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg[0] = "" + data.getInt("YKGAME_APPID");
			msg[1] = "" + data.getString("YKGAME_APPKEY");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	/**
	 * 获取游戏appId 迅雷游戏名
	 */
	public static String[] getIDkeyXunlei(Context context) {
		// Lookup failure keeps the array of three nulls instead of returning null. Element 0 reads
		// FISH_AppID as a String, so an int-typed id becomes "null".
		String[] msg = new String[3];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg[0] = "" + data.getString("FISH_AppID");
			msg[1] = data.getString("FISH_Appkey");
			msg[2] = data.getString("FISH_GAMENAME");

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return msg;
	}

	/**
	 * 获取xmwan传入的appId
	 */
	public static String getXMWAppId(Context context) {
		PackageManager manager = context.getPackageManager();
		// Starting from null means a lookup failure returns null, while a missing key returns the
		// text "null".
		String msg = null;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;

			msg = "" + data.getString("XMWAPPID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取CPID
	 * 
	 * @param context
	 * @return
	 */
	public static String getCPIDByString(Context context) {
		// This is the String counterpart of getCPID. An int-typed FISH_CPID makes getString return
		// null, so the result is "null"; an absent key leaves "".
		PackageManager manager = context.getPackageManager();
		String CPID = "";
		ApplicationInfo info;
		try {
			info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle.containsKey("FISH_CPID")) {
				CPID = CPID + bundle.getString("FISH_CPID");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return CPID;
	}

	/**
	 * UUCUN_APPKEY,UUCUN_CHANNELID
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getUUCunKey(Context context) {
		String[] msg = new String[2];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Both keys must exist; if either is missing, or the lookup fails, the method returns
			// null. Keys that exist but are not Strings still give null elements.
			if (data.containsKey("UUCUN_APPKEY") && data.containsKey("UUCUN_CHANNELID")) {
				msg[0] = data.getString("UUCUN_APPKEY");
				msg[1] = data.getString("UUCUN_CHANNELID");
			} else {
				return null;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return msg;
	}

	/**
	 * 获取百度old数据
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getBaiDuOldData(Context context) {
		PackageManager manager = context.getPackageManager();
		String[] msg = new String[2];
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Proceeds when either key exists, since the test is an OR. The absent one then reads
			// as "0" for the id or "null" for the key.
			if (data.containsKey("BAIDU_OLD_AppID") || data.containsKey("BAIDU_OLD_Appkey")) {
				msg[0] = "" + data.getInt("BAIDU_OLD_AppID");
				msg[1] = "" + data.getString("BAIDU_OLD_Appkey");
			} else {
				return null;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	/**
	 * 获取sinagameAppkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getSinaGameAppkey(Context context) {
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg += data.getString("sina_game_appkey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取imeicode
	 * 
	 * @param context
	 * @return
	 */
	public static String getImeiCode(Context context) {
		// getDeviceId is called twice, once to test and once to store. Any exception, such as the
		// SecurityException raised without phone-state permission, returns "0", while a null id
		// returns "".
		String msg = "";
		try {

			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyManager.getDeviceId() != null) {
				msg = mTelephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			msg = "0";
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取当乐keyid
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getDanleKeyId(Context context) {
		// Returns four elements: app id, merchant id and server sequence number as int text ("0"
		// when absent), and the app key as a String or null.
		String[] keyid = new String[4];

		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			keyid[0] = "" + data.getInt("FISH_AppID");
			keyid[1] = data.getString("FISH_Appkey");
			keyid[2] = "" + data.getInt("FISH_MERCHANTID");
			keyid[3] = "" + data.getInt("FISH_serverSeqNum");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			keyid = null;
		}
		return keyid;
	}

	/**
	 * 获取顺网数据
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getShunWangData(Context context) {
		// Site and game ids come back as int text, the MD5 key and PSA as a String or null.
		// SHUNWANG_GAMEID also overrides the result of getRealAppid.
		String[] keyid = new String[4];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			keyid[0] = "" + data.getInt("SHUNWANG_SITEID");
			keyid[1] = "" + data.getInt("SHUNWANG_GAMEID");
			keyid[2] = data.getString("SHUNWANG_MD5KEY");
			keyid[3] = data.getString("SHUNWANG_PSA");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			keyid = null;
		}
		return keyid;
	}

	/**
	 * 获取PacketID
	 */
	public static int getPacketID(Context context) {
		// Int read of PacketID, giving 0 when the key is missing or the lookup fails.
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg = data.getInt("PacketID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取游戏私钥 PRIVATE_KEY
	 */
	public static String getGamePrivateKey(Context context) {
		// Returns null when the key is absent, when the lookup fails, or when the value is stored
		// as a non-String. Callers cannot tell these cases apart.
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			if (data.containsKey("FISH_GamePrivateKey")) {
				return data.getString("FISH_GamePrivateKey");
			} else {
				return null;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取三星数据
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getSamsungData(Context context) {
		String[] keyid = new String[5];
		// SAMSUNG_APP_ID ,SAMSUNG_APPV_KEY
		// SAMSUNG_PLATP_KEY
		// SAMSUNG_clientID
		// SAMSUNG_clientSecret
		PackageManager manager = context.getPackageManager();
		// The five elements follow the key order listed above. The first two are forced to text
		// ("null" when missing), and the last three may be null.
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			keyid[0] = "" + data.getString("SAMSUNG_APP_ID");
			keyid[1] = "" + data.getString("SAMSUNG_APPV_KEY");
			keyid[2] = data.getString("SAMSUNG_PLATP_KEY");
			keyid[3] = data.getString("SAMSUNG_clientID");
			keyid[4] = data.getString("SAMSUNG_clientSecret");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			keyid = null;
		}
		return keyid;
	}

	/**
	 * 获取联动短代keyid
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getChargeKeyIdLianDong(Context context) {
		// Uses the same keys as getChargeKeyId, but reads the id and key as ints, so String-typed
		// values give "0". Which method returns real values depends on how the manifest stored
		// them.
		String[] msg = new String[3];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg[0] = "" + data.getInt("FISH_AppChargeID");
			msg[1] = "" + data.getInt("FISH_AppChargekey");
			msg[2] = data.getString("FISH_AppChargePlatKey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	/**
	 * 获取真实的启动界面
	 */
	public static String getRealLauChAcivity(Activity activity) {
		String msg = "";
		PackageManager manager = activity.getPackageManager();
		try {
			// Looks up the calling activity's own component, so the result is that activity's
			// class name. It is not necessarily the manifest's launcher entry.
			ActivityInfo info = manager.getActivityInfo(activity.getComponentName(), PackageManager.GET_ACTIVITIES);
			msg = info.name;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取7X24数据
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getQMZSData(Context context) {
		// Makes six String reads, each forced to text. The order is dev code, game id, protocol
		// arg, MD5 key, secret key, public key.
		PackageManager manager = context.getPackageManager();
		String[] msg = new String[6];
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			msg[0] = "" + data.getString("QMGAME_DEVCODE");
			msg[1] = "" + data.getString("QMGAME_GAMEID");
			msg[2] = "" + data.getString("QMGAME_PROTOCOL_ARG");
			msg[3] = "" + data.getString("QMGAME_MD5KEY");
			msg[4] = "" + data.getString("QMGAME_SECRET_KEY");
			msg[5] = "" + data.getString("QMGAME_PUBLIC_KEY");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	/**
	 * 获取7X24英雄杀游戏id
	 * 
	 * @param context
	 * @return
	 */
	public static int getQMYXGameId(Context context) {
		PackageManager manager = context.getPackageManager();
		int gameId = 0;
		ApplicationInfo info;
		try {
			info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// GAME_ID is read as an int. The catch resets gameId to 0, which is the same as its
			// initial value.
			gameId = bundle.getInt("GAME_ID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			gameId = 0;
		}
		return gameId;
	}

	/**
	 * 获取Rsakey
	 * 
	 * @param context
	 * @return
	 */
	public static String getRsakey(Context context) {
		PackageManager manager = context.getPackageManager();
		String rsaKey = "";
		ApplicationInfo info;
		try {
			info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// Returns null when Rsa_Key is absent and "" only on lookup failure.
			rsaKey = bundle.getString("Rsa_Key");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			rsaKey = "";
		}
		return rsaKey;
	}

	/**
	 * 获取PPTVappid
	 */
	public static String getAppidPPTV(Context context) {
		PackageManager manager = context.getPackageManager();
		String msg = null;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// gid is read as a String, and the result is null both when the key is missing and
			// when the lookup fails.
			msg = data.getString("gid");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取appsecret
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppSecret(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Returns "" when the key is missing or the lookup fails, but null when the key is
			// present with a non-String value.
			if (data.containsKey("FISH_AppSecret")) {
				return data.getString("FISH_AppSecret");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取拇指玩Appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getMzwAppKey(Context context) {
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// String read of MZWAPPKEY. It is null when missing and "" only on lookup failure.
			msg = data.getString("MZWAPPKEY");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取有萌支付SCHEME数据
	 * 
	 * @param context
	 * @return
	 */
	public static String getMOMOSCHEME(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Follows the same rules as getAppSecret: "" when the key is missing or the lookup
			// fails, null when the value is not a String.
			if (data.containsKey("FISH_MOMO_SCHEME")) {
				return data.getString("FISH_MOMO_SCHEME");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/***
	 * 获取缺失的properties数据
	 * 
	 * @param context
	 * @param fileName
	 *            例如cmgedata.properties
	 * @param key
	 * @return
	 */
	public static String getAssetsPropertiesData(Context context, String fileName, String key) {
		String msg = null;
		// Returns null without touching assets when fileName is null or empty. Otherwise the whole
		// file is parsed again on every call just to return one key.
		if (!TextUtils.isEmpty(fileName)) {
			// 加载assets资源文件中的键值对
			Properties properties = new Properties();
			AssetManager assetManager = context.getAssets();
			try {
				// Properties.load(InputStream) reads ISO 8859-1 text with escapes. A missing file
				// or a parse failure is an IOException and leaves msg null; an absent key also
				// gives null.
				properties.load(assetManager.open(fileName));
				msg = properties.getProperty(key);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}

	/**
	 * 获取华为支付数据
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getHuaWeiData(Context context) {
		PackageManager manager = context.getPackageManager();
		String[] msg = new String[4];
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// All four keys must exist, or the method returns null. Values that are present are
			// forced to text.
			if (data.containsKey("HUAWEI_UID") && data.containsKey("HUAWEI_CPID")
					&& data.containsKey("HUAWEI_RSA_PRIVATE") && data.containsKey("HUAWEI_BUOY_PRIVATEKEY")) {
				msg[0] = "" + data.getString("HUAWEI_UID");
				msg[1] = "" + data.getString("HUAWEI_CPID");
				msg[2] = "" + data.getString("HUAWEI_RSA_PRIVATE");
				msg[3] = "" + data.getString("HUAWEI_BUOY_PRIVATEKEY");
			} else {
				return null;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}

	/**
	 * 获取六联测试状态
	 */
	public static boolean isLiuLianDebug(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// getBoolean yields false for a missing or non-boolean value. A manifest true/false
			// literal is stored as a boolean, so it reads directly.
			if (data.containsKey("LiuLian_IsDebug")) {
				return data.getBoolean("LiuLian_IsDebug");
			} else {
				return false;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取游戏公钥
	 * 
	 * @param context
	 * @return
	 */
	public static String getGamePublicKey(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Uses the same pattern as getGamePrivateKey: null means absent, failed, or not a
			// String.
			if (data.containsKey("FISH_GamePublicKey")) {
				return data.getString("FISH_GamePublicKey");
			} else {
				return null;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取联⻜游戏id 灵犀平台 CY_GAMEID
	 * 
	 * @param context
	 * @return
	 */
	public static String getLBGameId(Context context) {
		PackageManager manager = context.getPackageManager();
		String msg = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// CY_GAMEID becomes int text ("0" when missing). getRealAppid uses the same key in its
			// fill-if-empty chain.
			int gameId = data.getInt("CY_GAMEID");
			msg += gameId;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取UC keyid
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getKeyIdUC(Context context) {
		String[] keyid = new String[2];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Both elements are int text, so a String-typed value becomes "0". Lookup failure
			// returns null.
			keyid[0] = "" + data.getInt("FISH_AppID");
			keyid[1] = "" + data.getInt("FISH_serverSeqNum");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			keyid = null;
		}
		return keyid;
	}

	/**
	 * 服务器id
	 * 
	 * @param context
	 * @return
	 */
	public static int getServiceID(Context context) {
		PackageManager manager = context.getPackageManager();
		int msg = 0;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Returns FISH_serverSeqNum as an int; getSerVerId returns the same number as text.
			msg = data.getInt("FISH_serverSeqNum");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取联想appid
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppidLenovo(Context context) {
		PackageManager manager = context.getPackageManager();
		String msg = null;
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// This is the key getRealAppid uses as a String fallback. The result is null when the
			// key is missing or the lookup fails.
			msg = data.getString("lenovo.open.appid");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 字符串长度不足len时在末尾用"z"补全
	 */
	public static String autoCompletion(String oldString, int len) {
		// Pads on the right with 'z' up to len; for example, ("ab12", 6) gives "ab12zz". Longer
		// strings are only logged and returned unchanged, and null or empty input returns "".
		if (TextUtils.isEmpty(oldString)) {
			oldString = "";
		} else {
			StringBuffer sb = new StringBuffer(oldString);
			int size = oldString.length();
			if (size < len) {
				int x = len - size;
				// x is positive here because size < len, so the loop appends exactly len - size
				// letters.
				for (int i = 0; i < x; i++) {
					sb.append("z");
				}
				Logger.d("" + sb.toString(), "自动补全订单AutoCompletion Oder");
				return sb.toString();
			} else if (size > len) {
				Logger.d("订单号长度大于需求的长度", "AutoCompletion");
			}
		}

		return oldString;
	}

	/**
	 * 获取手机mac地址
	 */
	public static String getMacAddress(Context context) {
		String result = "";
		try {

			// Any exception along this chain returns "". Whatever getMacAddress yields, null
			// included, is returned as is.
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			WifiInfo connectionInfo = wifiManager.getConnectionInfo();

			result = connectionInfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取请求参数是否要替换
	 * 
	 * @param context
	 * @return
	 */
	public static Boolean getHasParms(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// The return type is a boxed Boolean, but every path yields a non-null value: false
			// unless the key holds true.
			if (data.containsKey("FISH_HasParms")) {
				return data.getBoolean("FISH_HasParms", false);
			} else {
				return false;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
     * 获取serverSeqNum字段
     **/
    public static String getSerVerId(Context context) {
        PackageManager manager = context.getPackageManager();
        String msg = "";
        try {
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Gives "0" when the key is missing and "" only on lookup failure.
            int serverSeqNum = data.getInt("FISH_serverSeqNum");
            msg += serverSeqNum;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }

	/**
	 * 获取QQwallet keyid chargekeyid charkeyPlatKey
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getQQGameData(Context context) {
		// Each element is set only if its key exists, so missing keys leave null elements. A
		// lookup failure also returns the array rather than null. The id is read as an int, and
		// the charge values as Strings.
		String[] keyid = new String[4];
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			if (data.containsKey("FISH_AppID")) {
				keyid[0] = "" + data.getInt("FISH_AppID");
			}
			if (data.containsKey("FISH_Appkey")) {
				keyid[1] = "" + data.getString("FISH_Appkey");
			}
			if (data.containsKey("FISH_AppChargeID")) {
				keyid[2] = "" + data.getString("FISH_AppChargeID");
			}
			if (data.containsKey("FISH_AppChargekey")) {
				keyid[3] = "" + data.getString("FISH_AppChargekey");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return keyid;
	}

	/**
	 * 获取游戏版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getGameVersion(Context context) {
		PackageManager manager = context.getPackageManager();
		// There are three distinct results: "" when no PackageManager is available, versionName as
		// text on success ("null" if the manifest sets none), and null on lookup failure.
		if (manager == null)
			return "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String text = "";
			text += info.versionName;
			Logger.d(text, "game version");
			return text;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取腾讯appid
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getAppIdTX(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		String msg = "";
		try {
			// No other keys are consulted, unlike getRealAppid, which also strips this marker.
			ApplicationInfo info = manager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// The "tencent" marker is removed from the id. A missing or int-typed FISH_AppID reads
			// as "".
			msg = data.getString("FISH_AppID", "").replace("tencent", "");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取是否是测试模式
	 */
	public static boolean isDebug(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Uses the same containsKey-then-getBoolean pattern as isLiuLianDebug, keyed on
			// FISH_isDebug. The result is false unless the key holds true.
			if (data.containsKey("FISH_isDebug")) {
				return data.getBoolean("FISH_isDebug");
			} else {
				return false;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;

	}

}

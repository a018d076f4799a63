/*
 * Stores one device hash string in private SharedPreferences. get returns "" when nothing has been
 * stored.
 */
package cn.callenia.control.login;

import android.content.Context;

/**
 * 设备编号缓存（SharedPreferences）
 */
class DeviceHashCache {

	private static final String PREFS = "commonsdk_device";
	private static final String KEY = "device_hash";

	static String get(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

	static void put(Context context, String hash) {
		// commit writes synchronously, so a get right after put sees the new value.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, hash).commit();
	}
}

/*
 * Debug logging gated by the public DEBUG flag, which is on by default; the two-argument d takes
 * the message first, then the tag.
 */
package cn.callenia.common.util;

import android.util.Log;

public class Logger {

	public static boolean DEBUG = true;

	public static void d(Object msg) {
		if (DEBUG) {
			Log.d("commonsdk", String.valueOf(msg));
		}
	}

	public static void d(String msg, String tag) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}

/*
 * Every getter and setter opens the same private preferences file by name, and every write uses
 * apply.
 */
package com.evravio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** SDK 的计数、标记等本地配置，统一保存在一个 SharedPreferences 文件中 */
public class PrefsUtil {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fish_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // Absent keys read as 0 here; getLong likewise gives 0 and getString gives null.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** 账号页公告栏是否显示（按用户保存，默认显示） */
    public static boolean isNoticeVisible(Context context, int userId) {
        // Keyed per user, so user 42 uses notice_visible_42 and each account keeps its own choice.
        return prefs(context).getBoolean("notice_visible_" + userId, true);
    }

    public static void setNoticeVisible(Context context, int userId, boolean visible) {
        put(context, "notice_visible_" + userId, visible);
    }
}

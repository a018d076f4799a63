/*
 * Provides device and app fields as static calls, most of them passed straight to a class of the
 * same name in another package, which is why that class is always written with its full name. Only
 * the system version, package name and notice flag are read here directly.
 */
package com.evravio.sdk.util;

import android.content.Context;
import android.os.Build;

import cn.callenia.common.util.PhoneInfoUtil;

/** SDK 请求中的设备字段，取值交给融合层已有的 DeviceInfo / PhoneInfoUtil */
public class DeviceInfo {

    public static String getSystemVersion() {
        // The Android release string shown to users, such as "10", not the numeric API level.
        return Build.VERSION.RELEASE;
    }

    public static String getNetType(Context context) {
        return cn.callenia.control.login.DeviceInfo.getNetworkType(context);
    }

    public static String getOperator(Context context) {
        return cn.callenia.control.login.DeviceInfo.getSimOperatorCode(context);
    }

    public static String getLocation(Context context) {
        return cn.callenia.control.login.DeviceInfo.getLocation(context);
    }

    public static String getImei(Context context) {
        return cn.callenia.control.login.DeviceInfo.getDeviceId(context);
    }

    public static String getMac(Context context) {
        return cn.callenia.control.login.DeviceInfo.getMacAddress(context);
    }

    /** 设备编号（机型、MAC、IMEI 的 MD5） */
    public static String getDeviceId(Context context) {
        return cn.callenia.control.login.DeviceInfo.getDeviceHash(context);
    }

    public static String getScreen(Context context) {
        return cn.callenia.control.login.DeviceInfo.getScreenResolution(context);
    }

    public static String getModel() {
        return cn.callenia.control.login.DeviceInfo.getModel();
    }

    public static String getDeviceName() {
        return getModel();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return PhoneInfoUtil.getAppName(context);
    }

    /** 消息通知开关（默认开启） */
    public static boolean isNoticeEnabled(Context context) {
        // Kept in the preferences file that PrefsUtil opens, under notice_enabled; a key that was
        // never written reads as true.
        return PrefsUtil.prefs(context).getBoolean("notice_enabled", true);
    }

    public static void setNoticeEnabled(Context context, boolean enabled) {
        PrefsUtil.put(context, "notice_enabled", enabled);
    }
}

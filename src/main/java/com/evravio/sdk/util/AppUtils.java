/*
 * Gathers static helpers: several pass straight to the Utils class or BitmapCache, while the input
 * checks are whole-string regular expressions that return false for null. generateRandomString
 * builds on those checks, drawing strings until one passes isUsernameMixed.
 */
package com.evravio.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Patterns;

import cn.callenia.common.util.Utils;

import java.io.File;
import java.security.SecureRandom;

public class AppUtils {

    /** 当前时间是否在 start 与 end 之间（yyyy-MM-dd HH:mm:ss） */
    public static boolean isWithinPeriod(String start, String end) {
        return Utils.checkDownTime(start, end);
    }

    public static boolean isSimulator(Context context) {
        return Utils.isEmulator(context);
    }

    public static boolean isRooted() {
        return Utils.isDeviceRooted();
    }

    public static boolean isInstalled(Context context, String packageName) {
        return Utils.isPackageInstalled(context, packageName);
    }

    /** 返回 {versionName, versionCode}，未安装返回 null */
    public static String[] getVersionInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // A package that is not installed gives null rather than an exception, so callers must
            // check before reading either element.
            return new String[]{info.versionName, String.valueOf(info.versionCode)};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 普通/按下两种状态的图标 */
    public static Drawable createStateDrawable(Context context, Bitmap normal, Bitmap pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Pressed comes first because StateListDrawable uses the first matching entry, and the
        // empty state set matches every state, so adding it first would hide the pressed image.
        drawable.addState(new int[]{android.R.attr.state_pressed}, BitmapCache.toDrawable(context, pressed));
        drawable.addState(new int[]{}, BitmapCache.toDrawable(context, normal));
        return drawable;
    }

    public static Drawable combineDrawable(Context context, Bitmap normal, Bitmap pressed) {
        return createStateDrawable(context, normal, pressed);
    }

    public static Bitmap readBitmap(Context context, File file) {
        // A null file gives null without calling BitmapCache.
        return file == null ? null : BitmapCache.loadBitmap(context, file.getPath());
    }

    /** 10 位字母与数字组合，可直接作为注册的账号和密码 */
    public static String generateRandomString() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb;
        // Each try draws 10 characters from 36; the loop repeats while the draw is all letters or
        // all digits, because such a string fails isUsernameMixed.
        do {
            sb = new StringBuilder();
            while (sb.length() < 10) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
        } while (!isUsernameMixed(sb.toString()));
        return sb.toString();
    }

    /** 大陆手机号：1 开头的 11 位数字 */
    public static boolean isPhoneNumber(String str) {
        // matches must fit the whole string: exactly 11 digits starting with 1, so spaces or a +86
        // prefix fail.
        return str != null && str.matches("1\\d{10}");
    }

    /** 5-20 位字母或数字 */
    public static boolean isUsernameValid(String str) {
        return str != null && str.matches("[A-Za-z0-9]{5,20}");
    }

    /** 5-20 位字母与数字组合 */
    public static boolean isUsernameMixed(String str) {
        // Length and character set come from isUsernameValid; the two extra patterns need at least
        // one letter and one digit, so "abcde" and "12345" fail and "abc12" passes.
        return isUsernameValid(str) && str.matches(".*[A-Za-z].*") && str.matches(".*\\d.*");
    }

    /** 6-20 位字母或数字 */
    public static boolean isPasswordValid(String str) {
        return str != null && str.matches("[A-Za-z0-9]{6,20}");
    }

    /** 18 位（末位可为 X）或旧的 15 位身份证号 */
    public static boolean isIdCardNumber(String str) {
        // Either 17 digits followed by a digit, X or x, or exactly 15 digits; only the shape is
        // checked.
        return str != null && str.matches("\\d{17}[\\dXx]|\\d{15}");
    }

    public static boolean isIdCard(String str) {
        return isIdCardNumber(str);
    }

    public static boolean isEmail(String str) {
        // Uses Android's built-in email pattern against the whole string.
        return str != null && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }
}

/*
 * Static helpers for an Android SDK: they build solid and gradient rounded-rectangle drawables and
 * pressed/selected state lists, read package and process data, make random strings, and do
 * decimal-exact multiply and divide. They also decode a JSON server reply, run emulator and root
 * checks, and test whether the current time falls in a date window. decodeResult derives its key
 * through getEvenStr. The drawable builders share one static field.
 */
package cn.callenia.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.callenia.common.entry.ChargeInfo;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	// ----------------工具class开始------------
	public static class SampleViewUtil extends View {
		public static GradientDrawable mDrawable;

		public SampleViewUtil(Context context) {
			super(context);
		}

		/**
		 * Both gradient stops are RGB, so the fill is solid. roundRadis picks the corners that get
		 * a 12px radius: 1 top, 2 bottom, 3 right, 4 left, 5 top-left and bottom-right, 6
		 * top-right and bottom-left, 7 all four. Any other value keeps square corners.
		 */
		public static GradientDrawable getCorner(int RGB, int roundRadis,
				int alpha) {
			int[] colors = { RGB, RGB };// 分别为开始颜色，结束颜色
			mDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);// 创建drawable
			mDrawable.setShape(GradientDrawable.RECTANGLE);
			mDrawable.setGradientRadius((float) (60 * Math.sqrt(2)));
			if (roundRadis == 1) {

				mDrawable = setCornerRadii(mDrawable, 12, 12, 0, 0);
			}
			if (roundRadis == 2) {

				mDrawable = setCornerRadii(mDrawable, 0, 0, 12, 12);
			}
			if (roundRadis == 3) {

				mDrawable = setCornerRadii(mDrawable, 0, 12, 12, 0);
			}
			if (roundRadis == 4) {

				mDrawable = setCornerRadii(mDrawable, 12, 0, 0, 12);
			}
			if (roundRadis == 5) {

				mDrawable = setCornerRadii(mDrawable, 12, 0, 12, 0);
			}
			if (roundRadis == 6) {

				mDrawable = setCornerRadii(mDrawable, 0, 12, 0, 12);
			}
			if (roundRadis == 7) {

				mDrawable = setCornerRadii(mDrawable, 12, 12, 12, 12);
			}
			// An alpha of 0 means keep the default opacity, so only the values 1 to 255 change it.
			if (alpha != 0)
				mDrawable.setAlpha(alpha);
			return mDrawable;
		}

		/**
		 * Uses the same roundRadis corner codes as getCorner, but paints a vertical gradient with
		 * startRGB at the top and endRGB at the bottom.
		 */
		public static GradientDrawable getGradientCorner(int startRGB,
				int endRGB, int roundRadis, int alpha) {
			int[] colors = { startRGB, endRGB };// 分别为开始颜色，结束颜色
			mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);// 创建drawable
			mDrawable.setShape(GradientDrawable.RECTANGLE);
			mDrawable.setGradientRadius((float) (60 * Math.sqrt(2)));
			if (roundRadis == 1) {
				mDrawable = setCornerRadii(mDrawable, 12, 12, 0, 0);
			}
			if (roundRadis == 2) {
				mDrawable = setCornerRadii(mDrawable, 0, 0, 12, 12);
			}
			if (roundRadis == 3) {
				mDrawable = setCornerRadii(mDrawable, 0, 12, 12, 0);
			}
			if (roundRadis == 4) {

				mDrawable = setCornerRadii(mDrawable, 12, 0, 0, 12);
			}
			if (roundRadis == 5) {
				mDrawable = setCornerRadii(mDrawable, 12, 0, 12, 0);
			}
			if (roundRadis == 6) {
				mDrawable = setCornerRadii(mDrawable, 0, 12, 0, 12);
			}
			if (roundRadis == 7) {
				mDrawable = setCornerRadii(mDrawable, 12, 12, 12, 12);
			}
			if (alpha != 0)
				mDrawable.setAlpha(alpha);
			return mDrawable;
		}

		/**
		 * GradientDrawable takes eight values, an x and y radius per corner, in the order
		 * top-left, top-right, bottom-right, bottom-left. Each radius is doubled so every corner
		 * is circular. The passed drawable is changed and returned.
		 */
		static GradientDrawable setCornerRadii(GradientDrawable drawable,
				float r0, float r1, float r2, float r3) {
			drawable.setCornerRadii(new float[] { r0, r0, r1, r1, r2, r2, r3,
					r3 });
			return drawable;
		}
	}

	/**
	 * StateListDrawable uses the first added state that matches. A pressed or selected view
	 * therefore shows the reversed gradient (endRGB on top), and an enabled view that is neither
	 * shows the normal one.
	 */
	public static StateListDrawable getGradientCornerListDrawable(Context mc,
			int startRGB, int endRGB, int roundRadis) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				Utils.SampleViewUtil.getGradientCorner(endRGB, startRGB,
						roundRadis, 0));
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },
				Utils.SampleViewUtil.getGradientCorner(endRGB, startRGB,
						roundRadis, 0));
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
				Utils.SampleViewUtil.getGradientCorner(startRGB, endRGB,
						roundRadis, 0));
		return stateListDrawable;
	}

	public static String getVersionName(Context context) {
		// Returned unchanged when the package lookup throws NameNotFoundException.
		String version = "1";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 生成10位随机字符串
	 */
	public static String randStr() {
		String str = null;
		try {
			str = "";
			// The table holds each digit and lowercase letter exactly once, 36 entries in all.
			// nextInt(36) picks any index with equal chance.
			int[] array = new int[36];
			array[0] = '0';
			array[1] = 'a';
			array[2] = 'q';
			array[3] = '1';
			array[4] = 'b';
			array[5] = 's';
			array[6] = '2';
			array[7] = 'r';
			array[8] = 'c';
			array[9] = '3';
			array[10] = 't';
			array[11] = 'd';
			array[12] = '4';
			array[13] = 'u';
			array[14] = 'e';
			array[15] = '5';
			array[16] = 'g';
			array[17] = 'v';
			array[18] = '6';
			array[19] = 'f';
			array[20] = 'p';
			array[21] = '7';
			array[22] = 'h';
			array[23] = 'w';
			array[24] = '8';
			array[25] = 'o';
			array[26] = 'x';
			array[27] = '9';
			array[28] = 'i';
			array[29] = 'j';
			array[30] = 'k';
			array[31] = 'l';
			array[32] = 'm';
			array[33] = 'n';
			array[34] = 'y';
			array[35] = 'z';
			System.out.println("数字长度:" + array.length);
			Random rd = new Random();
			// Adds one character per pass, so the result is always exactly 10 characters unless an
			// exception turns it into null.
			while (str.length() < 10) 
			{
				int e = rd.nextInt(36);
				str += (char) array[e];
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	public static String ranNumber() {
		// Ten independent digits from 0 to 9. The result can start with 0, so keep it as a string
		// to keep all ten characters.
		String str = "";
		for (int i = 0; i < 10; i++) {
			int a = (int) (Math.random() * 10);
			str += a;
		}
		return str;
	}

	/**
	 * Going through Double.toString uses the short decimal text of each value. For example,
	 * mul(0.1, 3) gives 0.3 rather than 0.30000000000000004.
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	public static double div(double v1, double v2) {
		// Defaults to 10 digits after the decimal point.
		return div(v1, v2, 10);
	}

	/**
	 * Rounds half-up at scale digits, so div(2, 3, 2) gives 0.67. A zero divisor makes
	 * BigDecimal.divide throw ArithmeticException.
	 */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String getDes(String pay_des, String des) {
		// des wins unless it is null or empty, and then pay_des is returned as it is.
		if (TextUtils.isEmpty(des)) {
			return pay_des;
		} else {
			return des;
		}
	}

	public static String getDes(ChargeInfo info) {
		if (!TextUtils.isEmpty(info.getDes())) {
			return info.getDes();
		} else {
			return info.getProductName();
		}
	}

	/**
	 * 判断手机是否安装了某APP
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean isInstalled = false;
		// A null or blank name returns false without querying the package manager. The name is
		// trimmed before the lookup.
		if (packageName == null || "".equals(packageName.trim())) {
			return isInstalled;
		}
		try {
			context.getPackageManager()
					.getPackageInfo(packageName.trim(),
							PackageManager.GET_GIDS);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	// 去除字符串中的空格 回车 换行符 制表符

	public static String replaceBlank(String str) {
		String dest = "";
		// A null input returns an empty string.
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Takes the characters at indices 0, 3, 6 and so on, stopping at 16 characters. An input of
	 * length 10 gives indices 0, 3, 6 and 9, so 4 characters. A 64-character input yields exactly
	 * 16. A null input is caught and returns null.
	 */
	public static String getEvenStr(String st) {
		String str = null;
		try {
			str = new String();
			int j = st.length();
			for (int i = 0; i <= j - 1; i += 3) {
				if (str.length() >= 16) {
					break;
				}
				str += st.charAt(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	/**
	 * 解密返回的结果
	 */
	public static String decodeResult(String orderXml) {
		String decrypted = "";
		// Null or empty input returns the empty string without parsing.
		if (TextUtils.isEmpty(orderXml)) {
			return decrypted;
		}
		try {
			// Expects JSON with string fields "d" (ciphertext) and "ts"; the key is derived from
			// the MD5 of ts doubled and then reduced by getEvenStr.
			JSONObject json = new JSONObject(orderXml);
			String content = json.getString("d");
			String ts = json.getString("ts");
			String ts_md5 = EncoderUtil.encodeByMD5(ts);
			decrypted = Encryption.decrypt(content,
					getEvenStr(ts_md5 + ts_md5));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return decrypted;
	}

	/**
	 * 检测模拟器，true为模拟器
	 */
	public static boolean isEmulator(Context ctx) {
		boolean isEmulator = false;
		try {
			// The checks short-circuit at the first positive one. Any exception thrown by a check
			// is swallowed, and the result stays false.
			if (FindEmulator.hasKnownDeviceId(ctx.getApplicationContext())
					|| FindEmulator.hasKnownImsi(ctx.getApplicationContext())
					|| FindEmulator.hasEmulatorBuild(ctx.getApplicationContext())
					|| FindEmulator.hasKnownPhoneNumber(ctx.getApplicationContext())
					|| FindEmulator.hasPipes()
					|| FindEmulator.hasQEmuDrivers()
					|| FindEmulator.hasEmulatorAdb()
					|| FindEmulator.hasQEmuFiles()
					|| FindEmulator.hasGenyFiles()) {
				isEmulator = true;
			}
		} catch (Exception e) {

		}
		return isEmulator;
	}

	/**
	 * 获取当前进程名
	 *
	 * @return 进程名
	 */
	public static String getProcessName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
		// Returns null when the system gives no process list or no entry matches this pid with a
		// name.
		if (runningAppProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
				if (processInfo.pid == android.os.Process.myPid()) {
					if (processInfo.processName != null) {
						return processInfo.processName;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 通过检查系统的属性判断
	 */
	private static boolean checkBuildTags() {
		String buildTags = android.os.Build.TAGS;
		return buildTags != null && buildTags.contains("test-keys");
	}

	/**
	 * 通过检查磁盘判断
	 */
	private static boolean checkSuperuserApk() {
		try {
			File file = new File("/system/app/Superuser.apk");
			if (file.exists()) {
				return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * 检测设备是否是 Root 后的
	 */
	public static boolean isDeviceRooted() {
		// Reports true when the build carries test-keys tags or the Superuser.apk file exists.
		return checkBuildTags() || checkSuperuserApk();
	}

	/**
	 *  解析 yyyy-MM-dd HH:mm:ss 格式的时间，失败返回 null
	 */
	public static Date parseDate(String dateTime) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// parses in the default time zone. Null or unparseable text leaves the result null.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simpleDateFormat.parse(dateTime);
		}catch (Exception e) {
		}
		return date;
	}

	public static boolean checkDownTime(String upDateTime, String downDateTime) {
		Date now = new Date();
		long nowTime = now.getTime();
		Date upDate = Utils.parseDate(upDateTime);
		long upTime = upDate.getTime();
		Date downDate = Utils.parseDate(downDateTime);
		long downTime = downDate.getTime();
		// Both bounds are strict. With up at 10:00 and down at 12:00, a now of exactly 10:00
		// returns false, while 11:00 returns true.
		if ((upTime < nowTime) && (nowTime < downTime)) {
			return true;
		} else {
			return false;
		}
	}

}

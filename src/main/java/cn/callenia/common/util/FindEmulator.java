/*
 * Independent static checks, each looking for one kind of emulator sign: telephony identifiers
 * equal to fixed values, Build fields with known markers, device files or sockets that exist, the
 * text goldfish in two proc files, and a system property read by reflection. No method combines
 * them, so callers choose which to run and how to weigh the results. Errors such as a missing
 * permission or an unreadable file end as false.
 */
package cn.callenia.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * 模拟器特征检测
 */
public class FindEmulator {

	private static final String[] KNOWN_NUMBERS = { "15555215554", "15555215556", "15555215558",
			"15555215560", "15555215562", "15555215564", "15555215566", "15555215568", "15555215570",
			"15555215572", "15555215574", "15555215576", "15555215578", "15555215580", "15555215582",
			"15555215584" };
	private static final String[] PIPES = { "/dev/socket/qemud", "/dev/qemu_pipe" };
	private static final String[] QEMU_FILES = { "/system/lib/libc_malloc_debug_qemu.so",
			"/sys/qemu_trace", "/system/bin/qemu-props" };
	private static final String[] GENY_FILES = { "/dev/socket/genyd", "/dev/socket/baseband_genyd" };

	public static boolean hasKnownDeviceId(Context context) {
		String id = telephony(context, 0);
		return "000000000000000".equals(id) || "012345678912345".equals(id);
	}

	public static boolean hasKnownImsi(Context context) {
		return "310260000000000".equals(telephony(context, 1));
	}

	public static boolean hasKnownPhoneNumber(Context context) {
		String number = telephony(context, 2);
		for (String known : KNOWN_NUMBERS) {
			if (known.equals(number)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True as soon as one of nine tests hits: prefix tests on FINGERPRINT and PRODUCT, substring
	 * tests on MODEL and MANUFACTURER, and exact matches on HARDWARE.
	 */
	public static boolean hasEmulatorBuild(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu") || Build.PRODUCT.startsWith("sdk")
				|| Build.MANUFACTURER.contains("Genymotion");
	}

	public static boolean hasPipes() {
		return anyExists(PIPES);
	}

	public static boolean hasQEmuFiles() {
		return anyExists(QEMU_FILES);
	}

	public static boolean hasGenyFiles() {
		return anyExists(GENY_FILES);
	}

	/** /proc/tty/drivers 中的 goldfish 驱动 */
	public static boolean hasQEmuDrivers() {
		// Checks /proc/tty/drivers and then /proc/cpuinfo, returning on the first file that
		// contains the text.
		for (String path : new String[] { "/proc/tty/drivers", "/proc/cpuinfo" }) {
			File file = new File(path);
			if (file.exists() && file.canRead()) {
				try {
					FileInputStream in = new FileInputStream(file);
					byte[] data = new byte[4096];
					// A single read of up to 4096 bytes; any text beyond what this call returns is
					// not searched.
					int n = in.read(data);
					in.close();
					if (n > 0 && new String(data, 0, n).contains("goldfish")) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/** 模拟器内核属性 ro.kernel.qemu=1（adb 经 qemu 通道） */
	public static boolean hasEmulatorAdb() {
		try {
			// SystemProperties is hidden API, so it is reached by reflection; only the value 1
			// gives true, and any failure gives false.
			Class<?> c = Class.forName("android.os.SystemProperties");
			return "1".equals(c.getMethod("get", String.class).invoke(c, "ro.kernel.qemu"));
		} catch (Exception e) {
			return false;
		}
	}

	/** 0 设备号，1 IMSI，2 本机号码；无权限时为 null，其余检测照常进行 */
	private static String telephony(Context context, int which) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any which other than 0 or 1 falls through to getLine1Number; a null service or a
			// SecurityException is caught and gives null, which matches no constant.
			return which == 0 ? tm.getDeviceId() : which == 1 ? tm.getSubscriberId() : tm.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Stops at the first path that exists; an empty list gives false.
	 */
	private static boolean anyExists(String[] paths) {
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}

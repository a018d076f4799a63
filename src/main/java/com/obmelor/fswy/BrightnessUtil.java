/*
 * Reads the system screen brightness and sets one activity window's own brightness, both on the
 * 0-255 scale.
 */
package com.obmelor.fswy;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil {

	/** 系统亮度 0-255，读不到时为 150 */
	public static int getScreenBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
	}

	/** 只改本窗口的亮度，brightness 为 0-255 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Clamps, then scales to the window's 0-1 range: 300 gives 1.0 and 51 gives 0.2.
		lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}

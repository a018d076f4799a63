/*
 * Builds a non-cancelable full-screen dialog whose single plain View shows a drawable looked up by
 * name. The image is picked once, from the orientation the activity has at construction.
 */
package com.obmelor.fswy.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

/**
 * 盖住游戏画面的全屏欢迎图（闪屏图 fish_welecome_land / fish_welecome，没有时为黑底），
 * 由游戏显示和关闭，返回键不关闭
 */
public class WellcomeDialog extends Dialog {

	public WellcomeDialog(Activity activity) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setCancelable(false);
		boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// getIdentifier returns 0 when the package has no drawable of that name, and 0 selects the
		// black fallback.
		int resId = activity.getResources().getIdentifier(land ? "fish_welecome_land" : "fish_welecome",
				"drawable", activity.getPackageName());
		View view = new View(activity);
		if (resId != 0) {
			view.setBackgroundResource(resId);
		} else {
			view.setBackgroundColor(Color.BLACK);
		}
		setContentView(view);
	}
}

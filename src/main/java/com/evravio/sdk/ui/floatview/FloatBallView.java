/*
 * Shows a small draggable floating icon in the host activity's window, snaps it to the left or
 * right screen edge on release, and opens the account screen on a tap. The view is attached to the
 * window manager in the constructor but stays GONE until showFloat enters show mode and starts two
 * timer tasks. Those tasks post messages to uiHandler, which dims the icon after 5 s and collapses
 * it to a half icon at the edge after 10 s. Every touch event cancels the timers, and a release
 * restarts them in show mode. showNotice and setNoticeFlags switch between static and
 * frame-animated drawables and toggle the red dot, while destroy saves the window position to
 * preferences for the next instance to read.
 */
package com.evravio.sdk.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.ui.CustomImageView;
import com.evravio.sdk.util.DensityUtil;
import com.evravio.sdk.util.SdkLogger;
import com.evravio.sdk.util.PrefsUtil;
import com.evravio.sdk.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮框
 *
 */
public class FloatBallView extends FrameLayout implements View.OnTouchListener {

	private Activity activity;
	private WindowManager windowManager;
	private RootLayout rootLayout;
	private FrameLayout iconContainer;
	private ImageView dotView;
	private CustomImageView iconView;
	/**
	 * Window parameters reused by every update: x and y are the window's top-left offset (gravity
	 * LEFT|TOP), and alpha is rewritten on each state change before updateViewLayout.
	 */
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Read at construction and refreshed in onConfigurationChanged; screenWidth is the right-edge
	 * x used for snapping, and half of it is the snap threshold.
	 */
	private int screenWidth;
	private int screenHeight;
	private PopupWindow popupWindow;
	private FloatView menuPanel;
	private Drawable iconDefault; // 正常、激活时的图标
	private Drawable iconDefaultHalf; // 正常、半透明时的图标
	private Drawable iconTouch; // 按下时的图标
	private Drawable iconHideLeft; // 隐藏状态时的图标
	private Drawable iconHideRight;
	private Drawable dotRed; // 红点
	private Drawable dotRedTrans;

	/**
	 * Null while the static icons are in use; loadAnimatedDrawables inflates each one only once,
	 * and loadDrawables stops and clears them.
	 */
	private AnimationDrawable fullAnimation; // 帧动画
	private AnimationDrawable hideLeftAnimation;
	private AnimationDrawable hideRightAnimation;

	/**
	 * While set, scheduleTimers does nothing; the popup's dismiss listener clears it and
	 * reschedules.
	 */
	private boolean popupOpen;
	/**
	 * One timer thread serves both tasks; destroy cancels it and sets it to null.
	 */
	private Timer timer;
	/**
	 * blinkTask posts message 1 (dim) and autoHideTask posts message 2 (collapse); scheduleTimers
	 * replaces both and cancelTimers clears both.
	 */
	private TimerTask blinkTask;
	private TimerTask autoHideTask;

	/**
	 * The sizes are static, so all instances share them, and each constructor recomputes them from
	 * the current display density.
	 */
	private static int rootWidth;
	private static int rootHeight;

	private static int iconWidth;
	private static int iconHeight;

	private static int hiddenIconWidth;
	private static int hiddenIconHeight;

	private static int dotWidth;
	private static int dotHeight;

	/**
	 * idleAlpha is used in show mode and on press, activeAlpha in hide mode and after the dim
	 * message: 0.7 and 1 with the static icons, both 1 with the animations.
	 */
	private float idleAlpha;
	private float activeAlpha;

	/**
	 * Press position inside the icon view; during a drag it is subtracted from the raw screen
	 * position so the grab point stays under the finger.
	 */
	private float downX;
	private float downY;

	/**
	 * snappedRight is the edge the window last snapped to; lastSnappedRight is the edge
	 * rootLayout's gravity was last set for, so gravity is updated only when a drag changes sides.
	 */
	private boolean snappedRight = false;
	private boolean lastSnappedRight = false;

	/**
	 * Both are false until showFloat, so updateIconState does nothing before then; afterwards
	 * exactly one is true.
	 */
	private boolean showMode = false;
	private boolean hideMode = false;
	/**
	 * Reset on each press and set once a move passes the threshold; it decides whether a release
	 * counts as a tap.
	 */
	private boolean dragging = false;

	/**
	 * Handler() binds to the Looper of the thread that constructs the view, so messages sent from
	 * the timer thread are handled there and can touch views and the window manager.
	 */
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The collapse task repeats every 3 s, but only the first message in show mode acts;
			// later ones arrive in hide mode and are ignored.
			if (msg.what == 2) {
				// 定时由展开切换至隐藏
				if (showMode) {
					setModes(true, false);
					updateIconState();
				}
			} else if (msg.what == 1) {
				// 绘制红点
				if (showMode) {
					dotView.setImageDrawable(dotRedTrans);
					iconView.setImageDrawable(iconDefaultHalf);
					layoutParams.alpha = activeAlpha;
					windowManager.updateViewLayout(FloatBallView.this,layoutParams);
				
				}
			}

			super.handleMessage(msg);
		}
	};

/**
 * Sizes must exist before initViews uses them, and initWindowParams must create windowManager and
 * layoutParams before the view is added. Nothing is scheduled on the timer until showFloat.
 */
public FloatBallView(Activity act) {
	super(act);
	activity = act;

	rootWidth = dpToPx(activity, 45);
	rootHeight = dpToPx(activity, 45);

	iconWidth = dpToPx(activity, 38);
	iconHeight = dpToPx(activity, 38);
	hiddenIconWidth = dpToPx(activity, 23);
	hiddenIconHeight = dpToPx(activity, 45);

	dotWidth = dpToPx(activity, 10);
	dotHeight = dpToPx(activity, 10);

	loadDrawables(activity);
	initWindowParams();
	initViews();

	addView(rootLayout);
	// The view is attached here, but initViews has left it GONE.
	windowManager.addView(this, layoutParams);

	timer = new Timer();
}

/**
 * Rounds to the nearest pixel: at density 2.0, 45 dp gives 90.5, which truncates to 90; at 1.5 it
 * gives 67.5 + 0.5 = 68.
 */
private int dpToPx(Context context, float dp) {
	final float scale = context.getResources().getDisplayMetrics().density;
	return (int) (dp * scale + 0.5f);
}

@SuppressWarnings("deprecation")
private void loadDrawables(Context ctx) {
	idleAlpha = 0.7f;
	activeAlpha = 1f;

	iconDefault = ContextCompat.getDrawable(ctx,
			ResourceUtil.getIdentifier(ctx, "drawable", "fish_float_view_icon_default"));
	iconDefaultHalf = ContextCompat.getDrawable(ctx, ResourceUtil.getIdentifier(ctx,"drawable", "fish_float_view_icon_default_half"));
	iconTouch = ContextCompat.getDrawable(ctx,ResourceUtil.getIdentifier(ctx, "drawable", "fish_float_view_icon_touch"));
	iconHideLeft = ContextCompat.getDrawable(ctx, ResourceUtil.getIdentifier(ctx,"drawable", "fish_float_view_icon_hide_left"));
	iconHideRight = ContextCompat.getDrawable(ctx, ResourceUtil.getIdentifier(ctx,"drawable", "fish_float_view_icon_hide_right"));

	dotRed = ContextCompat.getDrawable(ctx,
			ResourceUtil.getIdentifier(ctx, "drawable", "fish_dot_red"));
	dotRedTrans = ContextCompat.getDrawable(ctx,
			ResourceUtil.getIdentifier(ctx, "drawable", "fish_dot_red_trans"));

	// Switching back to the static icons stops any running frame animation and drops the
	// references, so loadAnimatedDrawables will inflate fresh ones next time.
	if (fullAnimation != null) {
		if (fullAnimation.isRunning()) {
			fullAnimation.stop();
		}

		fullAnimation = null;
	}

	if (hideLeftAnimation != null) {
		if (hideLeftAnimation.isRunning()) {
			hideLeftAnimation.stop();
		}

		hideLeftAnimation = null;
	}

	if (hideRightAnimation != null) {
		if (hideRightAnimation.isRunning()) {
			hideRightAnimation.stop();
		}

		hideRightAnimation = null;
	}
}

@SuppressWarnings("deprecation")
private void loadAnimatedDrawables(Context ctx) {
	idleAlpha = 1.0f;
	activeAlpha = 1.0f;

	if (fullAnimation == null) {
		fullAnimation = (AnimationDrawable) ContextCompat.getDrawable(ctx,ResourceUtil.getIdentifier(ctx, "drawable","fish_float_view_full"));
	}

	if (hideLeftAnimation == null) {
		hideLeftAnimation = (AnimationDrawable) ContextCompat.getDrawable(
				ctx,ResourceUtil.getIdentifier(ctx, "drawable","fish_float_view_hide_left"));
	}

	if (hideRightAnimation == null) {
		hideRightAnimation = (AnimationDrawable) ContextCompat.getDrawable(ctx, ResourceUtil.getIdentifier(ctx, "drawable", "fish_float_view_hide_right"));
		
	}

	if (fullAnimation != null) {
		iconDefault = fullAnimation;
		iconDefaultHalf = fullAnimation;
		iconTouch = fullAnimation;
	}

	if (hideLeftAnimation != null) {
		iconHideLeft = hideLeftAnimation;
	}

	if (iconHideRight != null) {
		iconHideRight = hideRightAnimation;
	}

	dotRed = ContextCompat.getDrawable(ctx,
			ResourceUtil.getIdentifier(ctx, "drawable", "fish_dot_red"));
	dotRedTrans = ContextCompat.getDrawable(ctx,
			ResourceUtil.getIdentifier(ctx, "drawable", "fish_dot_red"));
}

/**
 * This is the only writer of the two mode flags; every call in this class passes one true and one
 * false.
 */
private void setModes(boolean hide, boolean show) {
	hideMode = hide;
	showMode = show;
}

/**
 * Uses an application window type on the activity's own window manager; FLAG_NOT_FOCUSABLE keeps
 * key input with the activity.
 */
private void initWindowParams() {
	windowManager = activity.getWindowManager();

	DisplayMetrics metrics = new DisplayMetrics();
	windowManager.getDefaultDisplay().getMetrics(metrics);

	screenWidth = metrics.widthPixels;
	screenHeight = metrics.heightPixels;

	layoutParams = new WindowManager.LayoutParams();
	layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
	layoutParams.format = PixelFormat.RGBA_8888;
	layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

	// 首次左侧显示
	if (PrefsUtil.getInt(activity, "widthPixels") == 0) {
		layoutParams.x = 0;
	} else { // 后续显示，使用 上次更改的右侧坐标
		layoutParams.x = screenWidth;
		snappedRight = true;
		lastSnappedRight = true;
	}
	// The saved y is reused, and half the screen height is passed as the fallback.
	layoutParams.y = PrefsUtil.getInt(activity, "heightPixels", screenHeight / 2);
	layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
}

/**
 * Builds rootLayout (a fixed 45 dp square) holding iconContainer, a FrameLayout so the dot
 * overlays the icon. The icon view is the only touch target; the dot is not clickable and starts
 * GONE.
 */
private void initViews() {
	if (rootLayout == null) {
		rootLayout = new RootLayout(activity);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(rootWidth, rootHeight));
	}

	if (iconContainer == null) {
		iconContainer = new FrameLayout(activity);
		iconContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	if (iconView == null) {
		iconView = new CustomImageView(activity);
		iconView.setLayoutParams(new FrameLayout.LayoutParams(iconWidth,
				iconHeight));
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setClickable(true);
		iconView.setOnTouchListener(this);
	}
	iconContainer.addView(iconView);

	if (dotView == null) {
		dotView = new ImageView(activity);

		placeDotRightTop();

		dotView.setScaleType(ImageView.ScaleType.FIT_XY);
		dotView.setClickable(false);
		dotView.setVisibility(View.GONE);
	}
	iconContainer.addView(dotView);

	menuPanel = new FloatView(activity);

	// The popup is 224 dp wide and focusable; the ColorDrawable background together with outside
	// touchability lets a touch outside dismiss it, which fires the listener below.
	popupWindow = new PopupWindow(menuPanel.view, DensityUtil.dpToPx(activity, 224),LayoutParams.WRAP_CONTENT, true);
	popupWindow.setBackgroundDrawable(new ColorDrawable());
	popupWindow.setOutsideTouchable(true);
	popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// The flag must be cleared first, because scheduleTimers returns early while the popup
			// counts as open.
			popupOpen = false;

			scheduleTimers();
		}
	});

	// Aligns the icon to the side chosen in initWindowParams.
	updateGravity();

	rootLayout.addView(iconContainer);

	this.setVisibility(View.GONE);
}

/**
 * Cancels and replaces both tasks, then schedules them only in show mode. From this call, the icon
 * dims at 5 s and 8 s and collapses at 10 s; after that, hide mode makes the handler ignore the
 * repeats.
 */
private void scheduleTimers() {
	if (popupOpen) {
		return;
	}

	if (blinkTask != null) {
		try {
			blinkTask.cancel();
			blinkTask = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	if (autoHideTask != null) {
		try {
			autoHideTask.cancel();
			autoHideTask = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	blinkTask = new TimerTask() {
		@Override
		public void run() {
			Message message = uiHandler.obtainMessage();
			message.what = 1;
			uiHandler.sendMessage(message);

		}
	};

	autoHideTask = new TimerTask() {
		@Override
		public void run() {
			Message message = uiHandler.obtainMessage();
			message.what = 2;
			uiHandler.sendMessage(message);
		}
	};

	// Outside show mode the new tasks are built but not scheduled.
	if (showMode) {
		timer.schedule(blinkTask, 5000, 3000);
		timer.schedule(autoHideTask, 10000, 3000);
	}
}

/**
 * Cancelling a task stops its future runs but leaves any message it already posted; destroy clears
 * those from the handler.
 */
private void cancelTimers() {
	if (blinkTask != null) {
		blinkTask.cancel();
		blinkTask = null;
	}

	if (autoHideTask != null) {
		autoHideTask.cancel();
		autoHideTask = null;
	}
}

/**
 * removeView throws if the view is not attached; the failure is only printed.
 */
private void removeFromWindow() {
	try {
		windowManager.removeView(this);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

/**
 * Hide mode shows the 23x45 dp edge icon facing the snapped side, with the dot lowered on the
 * inner side. Show mode restores the 38 dp icon with the dot in the upper inner corner. With
 * neither mode set nothing changes.
 */
private void updateIconState() {
	ViewGroup.LayoutParams iconViewLayoutParams = iconView.getLayoutParams();

	if (hideMode) {
		dotView.setImageDrawable(dotRedTrans);

		if (snappedRight) {
			iconView.setImageDrawable(iconHideRight);
			placeDotLeftLow();
		} else {
			iconView.setImageDrawable(iconHideLeft);
			placeDotRightLow();
		}

		iconViewLayoutParams.height = hiddenIconHeight;
		iconViewLayoutParams.width = hiddenIconWidth;
		iconView.setLayoutParams(iconViewLayoutParams);

		layoutParams.alpha = activeAlpha;
		windowManager.updateViewLayout(this, layoutParams);
	} else if (showMode) {
		dotView.setImageDrawable(dotRed);

		if (snappedRight) {
			placeDotLeftTop();
		} else {
			placeDotRightTop();
		}

		iconViewLayoutParams.width = iconWidth;
		iconViewLayoutParams.height = iconHeight;
		iconView.setLayoutParams(iconViewLayoutParams);

		iconView.setImageDrawable(iconDefault);

		layoutParams.alpha = idleAlpha;
		windowManager.updateViewLayout(this, layoutParams);
	}

}

/**
 * The four placement helpers differ only in gravity side and top margin: 3 dp beside the full icon
 * and 10 dp beside the taller hidden icon.
 */
private void placeDotLeftTop() {
	FrameLayout.LayoutParams dotViewLayoutParams = new FrameLayout.LayoutParams(
			dotWidth, dotHeight);
	dotViewLayoutParams.gravity = Gravity.LEFT;
	dotViewLayoutParams.topMargin = dpToPx(activity, 3);

	dotView.setLayoutParams(dotViewLayoutParams);
}

private void placeDotRightTop() {
	FrameLayout.LayoutParams dotViewLayoutParams = new FrameLayout.LayoutParams(
			dotWidth, dotHeight);
	dotViewLayoutParams.gravity = Gravity.RIGHT;
	dotViewLayoutParams.topMargin = dpToPx(activity, 3);

	dotView.setLayoutParams(dotViewLayoutParams);
}

private void placeDotLeftLow() {
	FrameLayout.LayoutParams dotViewLayoutParams = new FrameLayout.LayoutParams(
			dotWidth, dotHeight);
	dotViewLayoutParams.gravity = Gravity.LEFT;
	dotViewLayoutParams.topMargin = dpToPx(activity, 10);

	dotView.setLayoutParams(dotViewLayoutParams);
}

private void placeDotRightLow() {
	FrameLayout.LayoutParams dotViewLayoutParams = new FrameLayout.LayoutParams(
			dotWidth, dotHeight);
	dotViewLayoutParams.gravity = Gravity.RIGHT;
	dotViewLayoutParams.topMargin = dpToPx(activity, 10);

	dotView.setLayoutParams(dotViewLayoutParams);
}

/**
 * Sets which side of the fixed-width root the icon sits on, so the narrower hidden icon stays
 * against the snapped side.
 */
private void updateGravity() {
	if (snappedRight) {
		rootLayout.setGravity(Gravity.RIGHT);
	} else {
		rootLayout.setGravity(Gravity.LEFT);
	}
}

/**
 * Dismissing runs the dismiss listener, which reschedules the timers, so cancelTimers runs last to
 * stop those new tasks. The collapse message acts only if still in show mode.
 */
public void collapse() {
	if (popupWindow != null && popupWindow.isShowing()) {
		popupWindow.dismiss();
		popupOpen = false;
	}

	Message msg = uiHandler.obtainMessage();
	msg.what = 2;
	uiHandler.sendMessage(msg);

	cancelTimers();
}

/**
 * Makes the view visible, enters show mode, draws the full icon and starts the countdowns.
 */
public void showFloat(Activity activity) {
	setVisibility(View.VISIBLE);

	setModes(false, true);
	updateIconState();
	scheduleTimers();
	
}

/**
 * Either flag switches to the animated icons and shows the ball's dot; with both false the dot is
 * left as it is. When the view is visible, loadDrawables then runs, which stops and drops those
 * animations again.
 */
public void showNotice(boolean showTweet, boolean showPackage) {
	if (menuPanel != null) {
		if (showTweet || showPackage) {
			loadAnimatedDrawables(activity);
			dotView.setVisibility(View.VISIBLE);
		}

		menuPanel.displayRedDot(showTweet, showPackage);
	}

	if (!isHidden()) {
		loadDrawables(activity);
		SdkLogger.logDebug("红点更新声音提示");
	}
}

/**
 * Stays attached to the window; showFloat restarts the timers.
 */
public void hideFloat() {
	setVisibility(View.GONE);

	cancelTimers();
}

/**
 * Unlike showNotice, both flags false also resets the ball's dot, and each menu dot is set
 * directly from its flag.
 */
public void setNoticeFlags(boolean showTweet, boolean showPackage) {
	if (menuPanel != null) {
		if (showTweet || showPackage) {
			loadAnimatedDrawables(activity);
			dotView.setVisibility(View.VISIBLE);
		} else {
			resetDot();
		}

		menuPanel.setTweetDotVisible(showTweet);
		menuPanel.setPackageDotVisible(showPackage);
	}

	if (!isHidden()) {
		loadDrawables(activity);
	}
}

/**
 * GONE is the hidden state set by initViews and hideFloat.
 */
public boolean isHidden() {
	return getVisibility() == View.GONE;
}

/**
 * Saves the position under the keys initWindowParams reads, so a saved x other than 0 brings the
 * next ball up on the right edge.
 */
public void destroy() {
	PrefsUtil.putInt(activity, "widthPixels", layoutParams.x);
	PrefsUtil.putInt(activity, "heightPixels", layoutParams.y);

	removeFromWindow();
	cancelTimers();
	// A hide or dim message still queued would otherwise update the removed window.
	uiHandler.removeCallbacksAndMessages(null);

	// Timer.cancel ends the timer thread, and that timer cannot schedule tasks again.
	if (timer != null) {
		timer.cancel();
		timer = null;
	}
}

public void dismissPopup() {
	if (popupWindow != null && popupWindow.isShowing()) {
		popupWindow.dismiss();
		popupOpen = false;
	}
}

/**
 * INVISIBLE hides the dot but keeps its layout space, unlike the GONE it starts with.
 */
public void resetDot() {
	loadDrawables(activity);
	dotView.setVisibility(View.INVISIBLE);
}

/**
 * A right-snapped ball moves to the new right edge, e.g. from 1920 to 1080 when turning to
 * portrait. A left ball keeps x, and y is always kept, so both orientation branches behave the
 * same.
 */
@Override
protected void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	DisplayMetrics metrics = new DisplayMetrics();
	windowManager.getDefaultDisplay().getMetrics(metrics);

	screenWidth = metrics.widthPixels;
	screenHeight = metrics.heightPixels;

	int previousX = layoutParams.x;
	int previousY = layoutParams.y;

	switch (newConfig.orientation) {
	case Configuration.ORIENTATION_PORTRAIT:
		// 竖屏
		if (snappedRight) {
			layoutParams.x = screenWidth;
			layoutParams.y = previousY;
		} else {
			layoutParams.x = previousX;
			layoutParams.y = previousY;
		}
		break;
	case Configuration.ORIENTATION_LANDSCAPE:
		// 横屏
		if (snappedRight) {
			layoutParams.x = screenWidth;
			layoutParams.y = previousY;
		} else {
			layoutParams.x = previousX;
			layoutParams.y = previousY;
		}
		break;
	}

	windowManager.updateViewLayout(this, layoutParams);
}

/**
 * Cancelling first means the icon cannot dim or collapse while it is touched. Returning false
 * leaves the event to the icon view's own handling.
 */
@Override
public boolean onTouch(View v, MotionEvent event) {
	cancelTimers();

	int xWindowPos = (int) event.getRawX();
	int yWindowPos = (int) event.getRawY();

	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
		// 按下
		downX = event.getX();
		downY = event.getY();

		dragging = false;

		dotView.setImageDrawable(dotRed);

		if (snappedRight) {
			placeDotLeftTop();
		} else {
			placeDotRightTop();
		}

		ViewGroup.LayoutParams iconViewLayoutParams = iconView.getLayoutParams();
		iconViewLayoutParams.width = iconWidth;
		iconViewLayoutParams.height = iconHeight;
		iconView.setImageDrawable(iconTouch);

		layoutParams.alpha = idleAlpha;
		windowManager.updateViewLayout(this, layoutParams);

		break;
	case MotionEvent.ACTION_MOVE:
		// In hide mode, moves are ignored, so the half icon cannot be dragged, but a tap still
		// works.
		if (!showMode) {
			break;
		}


		float currentX = event.getX();
		float currentY = event.getY();

		// A move of more than 10 px from the press point along either axis counts as a drag; a
		// smaller wobble leaves dragging false, so the release is still treated as a tap.
		if (Math.abs(downX - currentX) > 10 || Math.abs(downY - currentY) > 10) {
			dragging = true;

			// 移动
			layoutParams.x = (int) (xWindowPos - downX);
			layoutParams.y = (int) (yWindowPos - downY);
			windowManager.updateViewLayout(this, layoutParams);

			// Dismissing runs the dismiss listener, which reschedules the timers; the next touch
			// event cancels them again.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}

		break;
	case MotionEvent.ACTION_UP:
		// 弹起
	{
		// Runs the view's click handling on every release, whether tap or drag.
		v.performClick();

		// Snaps to the nearer half: with screenWidth 1080, x 600 is at least 540 and goes to 1080;
		// x 300 goes to 0.
		if (layoutParams.x >= screenWidth / 2) {
			layoutParams.x = screenWidth;
			snappedRight = true;
		} else if (layoutParams.x < screenWidth / 2) {
			layoutParams.x = 0;
			snappedRight = false;
		}

		windowManager.updateViewLayout(this, layoutParams);

		// A tap adds one to log_0_1 if the dot is visible, or to log_0_0 otherwise (a stored 3
		// becomes 4), then opens the account screen.
		if(showMode && !dragging ){
			int count = PrefsUtil.getInt(activity, "log_0_" + (dotView.getVisibility() != View.VISIBLE ? 0 : 1));
			PrefsUtil.putInt(activity, "log_0_" + (dotView.getVisibility() != View.VISIBLE ? 0 : 1), count + 1);

			AccountActivity.startAccountActivity(activity, 0);
		}
		// A tap on the hidden icon first returns to show mode, then counts and opens the same
		// screen; because the modes are exclusive, at most one of these two branches runs.
		if (!dragging && hideMode){
			setModes(false, true);

			int count = PrefsUtil.getInt(activity, "log_0_" + (dotView.getVisibility() != View.VISIBLE ? 0 : 1));
			PrefsUtil.putInt(activity, "log_0_" + (dotView.getVisibility() != View.VISIBLE ? 0 : 1), count + 1);
			
			AccountActivity.startAccountActivity(activity, 0);
		}

		// Only a drag in show mode can change sides, so only then is the root gravity updated, and
		// only if the side differs from the one it was last aligned to.
		if (showMode && dragging) {
			if (snappedRight != lastSnappedRight) {
				updateGravity();

				lastSnappedRight = snappedRight;
			}
		}
		
		// Redraws for the final mode and side, replacing the pressed icon set on ACTION_DOWN.
		updateIconState();

		if (showMode) {
			scheduleTimers();
		}

		
		downY = 0;
		downX = 0;

		break;
	}
	default:
		break;
	}

	return false;
}

/**
 * Its gravity, set by updateGravity, places the icon container on the snapped side.
 */
class RootLayout extends LinearLayout {
	public RootLayout(Context ctx) {
		super(ctx);
	}
}
}

/*
 * Forwards fling gestures to the wheel it was built with and reports every fling as handled.
 */
package com.evravio.sdk.ui.picker;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WheelView loopView;

	LoopViewGestureListener(WheelView loopview) {
		this.loopView = loopview;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only the vertical velocity is passed on; horizontal velocity is ignored.
		loopView.scrollBy(velocityY);
		return true;
	}
}

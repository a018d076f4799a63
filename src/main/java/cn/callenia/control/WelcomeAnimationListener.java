/*
 * Animation listener for the splash animation. When the animation ends it calls the game's
 * callback.
 */
package cn.callenia.control;

import android.view.animation.Animation;

import cn.callenia.common.api.FishCallback;

/**
 * 闪屏动画结束后进入游戏
 */
class WelcomeAnimationListener implements Animation.AnimationListener {

	final CommonSdkImpl impl;
	final FishCallback callback;

	WelcomeAnimationListener(CommonSdkImpl commonSdkImpl, FishCallback fishCallback) {
		impl = commonSdkImpl;
		callback = fishCallback;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Success is reported with a null value. The callback must be non-null, or this call
		// throws.
		callback.onSuccess(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

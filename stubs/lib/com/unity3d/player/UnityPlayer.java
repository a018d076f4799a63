/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which no registry
 * serves. It is a plain FrameLayout that renders nothing; it keeps, in order, every message the
 * app sends to the game through UnitySendMessage and logs it, so a run or a test can see what the
 * game was told.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	/** Every message sent to the game, as "object.method(arg)", oldest first. */
	public static final List<String> messages = new ArrayList<String>();

	private final Bundle settings = new Bundle();

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	public static void UnitySendMessage(String object, String method, String arg) {
		String message = object + "." + method + "(" + arg + ")";
		synchronized (messages) {
			messages.add(message);
		}
		Log.i("Unity", message);
	}

	public Bundle getSettings() {
		return settings;
	}

	public boolean injectEvent(KeyEvent event) {
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		return true;
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void quit() {
	}
}

package com.obmelor.fswy;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import standin.Phone;

/**
 * The start run (README): the program as a phone starts it, against the stand-in servers. The
 * Unity calls given in -Dcalls ("name" or "name:argument", separated by ';') are made on
 * GameMainActivity in order; after each step it prints what the user sees and what Unity got.
 * Not part of the test run: mvn -Pstart test -Dcalls=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void run() throws Exception {
		// -Dlog=true sends Robolectric's log to standard output.
		if (Boolean.getBoolean("log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		Phone phone = new Phone();
		Activity splash = phone.launch();
		// The first child of the splash content. Its background resource, if any, is the logo; 0
		// means none.
		android.view.View content = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		int logo = content == null || content.getBackground() == null ? 0
				: org.robolectric.Shadows.shadowOf(content.getBackground()).getCreatedFromResId();
		System.out.println("==== launcher: " + splash.getClass().getName() + " showing "
				+ (logo == 0 ? "no logo" : splash.getResources().getResourceEntryName(logo)));
		// Follows started activities until the game activity is on top.
		phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof GameMainActivity;
		});
		settle(phone);
		show(phone, "started");
		GameMainActivity game = (GameMainActivity) phone.top();
		String calls = System.getProperty("calls", "");
		// An unset or empty -Dcalls makes no calls. Blank entries are skipped.
		for (String call : calls.split(";")) {
			if (call.trim().isEmpty()) {
				continue;
			}
			String name = call.trim(), arg = null;
			int colon = name.indexOf(':');
			// A leading colon (index 0) keeps the whole entry as the name.
			if (colon > 0) {
				arg = name.substring(colon + 1);
				name = name.substring(0, colon);
			}
			Object result = null;
			// The first public method with that name and 0 or 1 parameters. An int parameter gets
			// the argument parsed; any other type gets the string. If no method matches, nothing
			// is called, but the step is still shown.
			for (Method m : GameMainActivity.class.getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == (arg == null ? 0 : 1)) {
					result = arg == null ? m.invoke(game)
							: m.invoke(game, m.getParameterTypes()[0] == int.class ? (Object) Integer.valueOf(arg.trim()) : arg);
					break;
				}
			}
			settle(phone);
			show(phone, name + (arg == null ? "" : "(" + arg + ")") + (result == null ? "" : " -> " + result));
		}
	}

	/**
	 * Always runs the full 3 s, following every 50 ms, whether or not anything is pending.
	 */
	private static void settle(Phone phone) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			phone.follow();
			Thread.sleep(50);
		}
	}

	private static void show(Phone phone, String step) {
		System.out.println("==== " + step);
		System.out.print(phone.screen());
		// Messages are added from other threads. Clearing them means each step prints only its
		// own.
		synchronized (UnityPlayer.messages) {
			for (String m : UnityPlayer.messages) {
				System.out.println("unity: " + m);
			}
			UnityPlayer.messages.clear();
		}
	}
}

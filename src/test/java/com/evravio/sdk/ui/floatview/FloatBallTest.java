package com.evravio.sdk.ui.floatview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import com.obmelor.fswy.GameMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.Phone;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Phone phone = new Phone();
		SdkServer.addAccount("player01", "secret1", null);
		GameMainActivity game = phone.startGame();
		dump(game, "after start");
		phone.login(game, "player01", "secret1");
		dump(game, "after login");
		System.out.println("SCREEN " + phone.screen());
		phone.controllers.get(1).resume();
		phone.follow();
		dump(game, "after resume");
	}

	static void dump(GameMainActivity game, String step) {
		WindowManager wm = game.getWindowManager();
		System.out.println("DUMP " + step + " views=" + ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews());
		for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) System.out.println("DUMP   " + v + " vis=" + v.getVisibility());
	}
}

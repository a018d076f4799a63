package com.evravio.sdk.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.api.ImageLoader;
import com.evravio.sdk.util.PrefsUtil;
import com.obmelor.fswy.GameMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ConcurrentModificationException;
import java.util.List;

import standin.Phone;
import standin.SdkServer;

/** Issue 12: the floating ball, its red dots and menu, and the statistics logs. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

	private Phone phone;
	private GameMainActivity game;

	@Test
	public void ballShowsOnlyWhileLoggedInAndInFrontThenDimsAndShrinks() throws Exception {
		phone = new Phone();
		SdkServer.addAccount("player01", "secret1", null);
		game = phone.startGame();
		// A pause and resume before login must still add no ball.
		gameController().pause().resume();
		assertNull(ball()); // not before login
		phone.login(game, "player01", "secret1");
		assertEquals(View.GONE, ball().getVisibility()); // the login screen is in front
		// Back in front after the login screen, the ball now shows.
		gameController().resume();
		assertEquals(View.VISIBLE, ball().getVisibility());
		assertEquals(drawable("fish_float_view_icon_default"), iconRes());
		phone.waitFor(() -> iconRes() == drawable("fish_float_view_icon_default_half")); // dimmed after 5 s
		phone.waitFor(() -> iconRes() == drawable("fish_float_view_icon_hide_left")); // shrunk to the edge after 10 s
		gameController().pause();
		assertEquals(View.GONE, ball().getVisibility());
		try {
			gameController().stop().destroy(); // the game ends: the SDK is released
		} catch (SecurityException exitRefused) {
			// onDestroy ends with System.exit(0), refused here
		}
		assertNull(ball());
	}

	@Test
	public void dragSnapsToTheNearerEdgeAndTapOpensTheAccountCentre() throws Exception {
		loggedIn();
		int width = game.getResources().getDisplayMetrics().widthPixels;
		View icon = icon();
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon, MotionEvent.ACTION_MOVE, width * 3 / 4, 200);
		touch(icon, MotionEvent.ACTION_UP, width * 3 / 4, 200);
		// The window x snaps to the screen width on the right half and to 0 on the left.
		assertEquals(width, windowX()); // right half: right edge
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon, MotionEvent.ACTION_MOVE, width / 3, 100);
		touch(icon, MotionEvent.ACTION_UP, width / 3, 100);
		assertEquals(0, windowX()); // left half: left edge
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon, MotionEvent.ACTION_MOVE, 20, 300);
		touch(icon, MotionEvent.ACTION_UP, 20, 300);
		// The y follows the finger less where it was grabbed: 300 − 20 = 280.
		assertEquals(280, ((WindowManager.LayoutParams) ball().getLayoutParams()).y); // straight down the edge
		phone.follow();
		assertTrue(phone.top() instanceof GameMainActivity); // a drag is no tap

		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon, MotionEvent.ACTION_UP, 20, 20);
		phone.follow();
		assertTrue(phone.top() instanceof AccountActivity);
		assertEquals(1, PrefsUtil.getInt(game, "log_0_0")); // the tap counted, dot not showing
	}

	@Test
	public void aHideStillQueuedWhenTheGameEndsLeavesTheRemovedBallAlone() throws Exception {
		loggedIn();
		ImageView icon = icon();
		// menuPanel is private, so it is read by reflection.
		FloatView menu = (FloatView) org.robolectric.util.ReflectionHelpers.getField(ball(), "menuPanel");
		Phone.view(menu.view, "fish_float_view_hide").performClick(); // the hide is posted, not yet run
		try {
			gameController().pause().stop().destroy();
		} catch (SecurityException exitRefused) {
			// onDestroy ends with System.exit(0), refused here
		}
		assertNull(ball());
		phone.idle(); // a phone's window manager throws on updating the removed window
		assertEquals(drawable("fish_float_view_icon_default"), shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void newerUpdateTimeLightsTheDotsAndOpeningClearsThem() throws Exception {
		String page = "http://files.sdkhost.example/sdk/article.html";
		loggedIn(new JSONObject().put("image", "http://files.sdkhost.example/sdk/img/menu_ad.png").put("url", page));
		FishService.redDotUpdate(game); // the red-dot task's run: its timer ticks every 10 minutes
		phone.waitFor(() -> dot().getVisibility() == View.VISIBLE);
		ImageView pair = new ImageView(game); // a menu icon from its two images, as FloatView loads one not cached
		ImageLoader.getInstance(game).loadImage("http://files.sdkhost.example/sdk/img/menu_hot.png",
				"http://files.sdkhost.example/sdk/img/menu_hot_on.png", pair);
		phone.waitFor(() -> pair.getDrawable() != null);
		phone.waitFor(() -> !Phone.looperLeft(ApiClient.class)); // the check's and the images' threads end
		FloatView menu = (FloatView) org.robolectric.util.ReflectionHelpers.getField(ball(), "menuPanel");
		assertEquals(View.VISIBLE, itemDot(menu, "热点").getVisibility());
		assertEquals(View.VISIBLE, itemDot(menu, "礼包").getVisibility());

		// Each click hides that item's dot, starts its screen and counts once in its own prefs
		// counter.
		item(menu, "热点").performClick();
		assertEquals(View.INVISIBLE, itemDot(menu, "热点").getVisibility());
		assertEquals(View.VISIBLE, dot().getVisibility()); // the gift dot still shows
		assertEquals(AccountActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, PrefsUtil.getInt(game, "log_1_1"));
		item(menu, "礼包").performClick();
		assertEquals(View.INVISIBLE, itemDot(menu, "礼包").getVisibility());
		// With both item dots cleared, the ball's dot hides too.
		assertEquals(View.INVISIBLE, dot().getVisibility());
		item(menu, "客服").performClick(); // a web item
		assertEquals(WebviewPageActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, PrefsUtil.getInt(game, "log_5_0"));
		Phone.view(menu.view, "fish_float_view_ad").performClick(); // the menu ad
		assertEquals(page, shadowOf(game).getNextStartedActivity().getStringExtra("webview_url"));
		assertEquals(1, PrefsUtil.getInt(game, "log_9_0"));

		// Only the tweet time is raised; the package time is the one already seen.
		SdkServer.setData("update.json", "{\"1001\": {\"tweet\": 1700000100, \"package\": 1700000000}}");
		FishService.redDotUpdate(game);
		phone.waitFor(() -> itemDot(menu, "热点").getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dot().getVisibility());
		assertEquals(View.INVISIBLE, itemDot(menu, "礼包").getVisibility()); // its time is not newer
	}

	@Test
	public void countersAreSentAtLoginAndResetOnlyOnCodeZero() throws Exception {
		loggedIn(); // the login screen counted a register step (log2_1)
		touch(icon(), MotionEvent.ACTION_DOWN, 20, 20);
		touch(icon(), MotionEvent.ACTION_UP, 20, 20); // a ball tap (log_0_0) ...
		phone.waitFor(() -> {
			phone.follow(); // ... opens the account centre on its hot page (log_account_hot)
			return PrefsUtil.getInt(game, "log_account_hot") == 1;
		});

		PrefsUtil.putInt(game, "log_7_0", 1); // a slot the current menu (5 items) no longer has
		phone = new Phone(); // the next start: the logger task runs at login
		// A non-zero code: the logs are sent, but every counter is kept (checked below).
		SdkServer.setLogCode(1);
		SdkServer.addAccount("player01", "secret1", null);
		phone.startGame().showLoginView();
		// The menu log arriving shows the upload ran; the other logs are read after it.
		phone.waitFor(() -> SdkServer.logs("menu_log").size() == 1);
		assertEquals("浮标-0-0:1", SdkServer.logs("buoy_log").get(0).getString("statistics"));
		assertEquals("1:1", SdkServer.logs("reg_step_log").get(0).getString("statistics"));
		assertEquals("热点:1", SdkServer.logs("menu_log").get(0).getString("statistics"));
		for (String counter : new String[] {"log_0_0", "log2_1", "log_account_hot"}) {
			assertEquals(counter, 1, PrefsUtil.getInt(game, counter)); // kept on an error
		}

		phone = new Phone();
		SdkServer.addAccount("player01", "secret1", null);
		phone.startGame().showLoginView(); // the saved session: the auto-login screen, no new register step
		phone.waitFor(() -> SdkServer.logs("menu_log").size() == 1);
		// This upload must clear all three counters.
		phone.waitFor(() -> PrefsUtil.getInt(game, "log_0_0") + PrefsUtil.getInt(game, "log2_1")
				+ PrefsUtil.getInt(game, "log_account_hot") == 0);
	}

	private void loggedIn() throws Exception {
		loggedIn(null);
	}

	/** Started (with this menu ad, if any), logged in as player01, the game back in front with the ball showing. */
	private void loggedIn(JSONObject menuAd) throws Exception {
		phone = new Phone();
		if (menuAd != null) {
			// The ad is added to the init.json the server sends, under menu_ad_cfg.
			SdkServer.setData("init.json", new JSONObject(SdkServer.data("init.json")).put("menu_ad_cfg", menuAd).toString());
		}
		SdkServer.addAccount("player01", "secret1", null);
		game = phone.startGame();
		phone.login(game, "player01", "secret1");
		gameController().resume();
		assertEquals(View.VISIBLE, ball().getVisibility());
	}

	private ActivityController<? extends Activity> gameController() {
		// The controller that built the game, used to drive its lifecycle.
		for (ActivityController<? extends Activity> c : phone.controllers) {
			if (c.get() == game) {
				return c;
			}
		}
		throw new AssertionError("no game activity");
	}

	/** The ball's window, or null when none is added. */
	private FloatBallView ball() {
		List<View> views = null;
		// Retries until the window list is read without a concurrent change.
		while (views == null) {
			try {
				views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
			} catch (ConcurrentModificationException e) {
				// the SDK's init thread was adding its notice window meanwhile; read again
			}
		}
		for (View v : views) {
			if (v instanceof FloatBallView) {
				return (FloatBallView) v;
			}
		}
		return null;
	}

	private ViewGroup iconContainer() {
		// Ball, then child 0, then child 0 holds the icon at index 0 and the red dot at 1; a
		// change to that layout breaks these lookups.
		return (ViewGroup) ((ViewGroup) ball().getChildAt(0)).getChildAt(0);
	}

	private ImageView icon() {
		return (ImageView) iconContainer().getChildAt(0);
	}

	private View dot() {
		return iconContainer().getChildAt(1);
	}

	private int iconRes() {
		return shadowOf(icon().getDrawable()).getCreatedFromResId();
	}

	private int windowX() {
		return ((WindowManager.LayoutParams) ball().getLayoutParams()).x;
	}

	/** A menu item (its layout, which takes the click) by its title. */
	private static View item(FloatView menu, String title) {
		// The title's parent is the item layout.
		return (View) Phone.findText(menu.view, title).getParent();
	}

	private static View itemDot(FloatView menu, String title) {
		return Phone.view(item(menu, title), "fish_float_view_item_dot");
	}

	private int drawable(String name) {
		return game.getResources().getIdentifier(name, "drawable", game.getPackageName());
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both 0; only the action and position are set.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Recycled after dispatch; the event is not used again.
		e.recycle();
	}
}

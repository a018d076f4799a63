/*
 * Robolectric tests of the app's start: the launcher splash and its hand-off to GameMainActivity,
 * the SDK and common-layer initialisation, the maintenance and init notices each layer shows, and
 * auto-login from a saved session. Each test builds a fresh Phone and polls with waitFor until a
 * condition is true or a value is non-null, calling follow to move on to started activities.
 * SdkServer and CommonServer data are set before startGame, since the start fetches them.
 * Phone.exitStatus holds the status of a System.exit call, so null means the game did not exit.
 */
package cn.callenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.entry.InitConfig;
import com.evravio.sdk.util.FishStorage;
import com.evravio.sdk.ui.TipsDialog;
import com.obmelor.fswy.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.callenia.common.util.NoticeAdDialog;
import cn.callenia.common.util.NoticeDialog;
import standin.CommonServer;
import standin.Phone;
import standin.SdkServer;

/** Issue 8: the start from the launcher, SDK and common-layer init, their notices, the saved session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Each new Phone is a new start of the app; several tests make a second one partway through.
	 */
	private Phone phone;

	@Test
	@Config(qualifiers = "land")
	public void splashFadesInThenOpensTheGame() throws Exception {
		phone = new Phone();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<WelcomeAcitivity> splash = Robolectric.buildActivity(WelcomeAcitivity.class, launcher).create().start().resume();
		// With the land qualifier, the splash's first content child takes its background from the
		// landscape logo drawable.
		assertEquals(drawable("fish_welecome_land"), shadowOf(logo(splash.get()).getBackground()).getCreatedFromResId());
		assertNull(shadowOf(splash.get()).peekNextStartedActivity()); // the fade-in has not run yet
		splash.visible(); // drawn: Robolectric runs the fade-in to its end at once
		// Handed to the phone so follow can move on from the splash to the activity it starts.
		phone.controllers.add(splash);
		// follow runs on every poll until the activity on top is the game.
		phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof GameMainActivity;
		});
		// The splash finishes itself once it has handed over.
		assertTrue(splash.get().isFinishing());

		// The splash built next is only created, not resumed, because only its logo is checked.
		RuntimeEnvironment.setQualifiers("port");
		Activity portrait = Robolectric.buildActivity(WelcomeAcitivity.class, launcher).create().get();
		assertEquals(drawable("fish_welecome"), shadowOf(logo(portrait).getBackground()).getCreatedFromResId());

		// without a logo (meta-data FISH_HasLogo false) the game opens at once
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(launcher.getComponent().getPackageName()).applicationInfo.metaData
				.putBoolean("FISH_HasLogo", false);
		// Creating is enough here: with the logo off, the splash starts the game and finishes
		// within onCreate.
		Activity plain = Robolectric.buildActivity(WelcomeAcitivity.class, launcher).create().get();
		assertTrue(plain.isFinishing());
		// getNextStartedActivity removes the intent it returns; resolving it gives the class the
		// splash started.
		assertEquals(GameMainActivity.class.getName(), shadowOf(plain).getNextStartedActivity()
				.resolveActivity(plain.getPackageManager()).getClassName());
	}

	@Test
	public void startSetsUpTheGameAndInitialisesTheSdk() throws Exception {
		phone = new Phone();
		GameMainActivity game = phone.startGame();
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		// UnityPlayer.messages records each UnitySendMessage as Object.Method(argument); OnResume
		// carries an empty argument.
		assertTrue(UnityPlayer.messages.contains("SdkGameObject.OnResume()"));
		// Bugly's handler is recognised by its package name, so the crash reporter was installed
		// during start.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly"));
		assertFalse(game.GetGeTuiClientid().isEmpty());
		// The SDK init answer gives five menu items; the loop below waits for each item's icon in
		// the cache slot given by its 1-based position.
		assertEquals(5, FishService.initResult.getMenuItems().size());
		// The init answer is also written to storage and must parse back.
		phone.waitFor(() -> InitConfig.parse(FishStorage.readInitData(game)) != null); // INIT.DAT
		for (int i = 1; i <= 5; i++) {
			String icon = FishService.initResult.getMenuItems().get(i - 1).getIcon2();
			// Copied to a final local because the lambda cannot capture the changing i.
			final int slot = i;
			phone.waitFor(() -> FishStorage.cacheFile(slot, icon).length() > 0);
		}
		// Starting and initialising must not end the process.
		assertNull(Phone.exitStatus());
	}

	@Test
	public void maintenanceNoticesShowOnlyInsideTheirPeriod() throws Exception {
		phone = new Phone();
		// A window from one hour before now to one hour after, so both maintenance notices are in
		// force.
		Date from = new Date(System.currentTimeMillis() - 3600000), to = new Date(System.currentTimeMillis() + 3600000);
		// The times go out in yyyy-MM-dd HH:mm:ss, the format time() produces.
		SdkServer.setData("maintenance.json", new JSONObject().put("content", "SDK维护中").put("start_time", time(from))
				.put("end_time", time(to)).toString());
		CommonServer.setNotice(from, to, "融合维护中");
		GameMainActivity game = phone.startGame();
		Dialog sdk = phone.waitFor(() -> Phone.dialogWith("SDK维护中"));
		phone.waitFor(() -> !Phone.looperLeft(ApiClient.class)); // the notice's fetch ends its thread
		// The SDK's notice is a TipsDialog whose texts include the 系统维护公告 heading.
		assertTrue(sdk instanceof TipsDialog && Phone.texts(sdk.getWindow().getDecorView()).contains("系统维护公告"));
		Dialog common = phone.waitFor(() -> Phone.dialogWith("融合维护中"));
		assertTrue(common instanceof NoticeDialog);
		// During common-layer maintenance, login is refused with a toast and no login page opens.
		game.showLoginView();
		assertTrue(phone.toastShown("初始化失败，停止登录"));
		phone.follow();
		assertTrue(phone.top() instanceof GameMainActivity);
		try {
			Phone.findText(common.getWindow().getDecorView(), "×").performClick();
		} catch (SecurityException exitRefused) {
			// the close ends the game: System.exit(0), refused here and recorded
		}
		// The exit status is 0 and the game activity is finishing, so the close went through the
		// exit path.
		assertEquals(Integer.valueOf(0), Phone.exitStatus());
		assertTrue(game.isFinishing());

		// the data files' notices (2020) are outside their period: nothing shows, login opens
		phone = new Phone();
		// A common-layer init notice that is not a maintenance one; it shows together with the
		// 游戏公告 notice.
		CommonServer.setInitNotice("融合公告", "欢迎", "", "0", "", "");
		game = phone.startGame();
		phone.waitFor(() -> Phone.dialogWith("融合公告") != null && Phone.dialogWith("游戏公告") != null);
		assertNull(Phone.dialogWith("系统维护公告"));
		assertNull(Phone.dialogWith("公告"));
		// With no maintenance in force, login opens the SDK's LoginActivity.
		game.showLoginView();
		phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof LoginActivity;
		});
	}

	@Test
	public void initNoticesShowAsTextOrImageAndTheSdkLogsThem() throws Exception {
		phone = new Phone();
		// Empty image fields make this a text notice whose texts include its content and a 查看详情
		// link to url.
		JSONObject notice = new JSONObject().put("id", "7").put("title", "开服公告").put("content", "新服开启")
				.put("image", "").put("image_land", "").put("url", "http://files.sdkhost.example/sdk/article.html").put("url_type", "0");
		// setInit changes init.json, so it must run before startGame.
		setInit("init_notice", notice);
		CommonServer.setInitNotice("融合公告", "融合内容", "", "0", "", "");
		phone.startGame();
		Dialog sdk = phone.waitFor(() -> Phone.dialogWith("开服公告"));
		assertTrue(Phone.texts(sdk.getWindow().getDecorView()).containsAll(List.of("新服开启", "查看详情")));
		Dialog common = phone.waitFor(() -> Phone.dialogWith("融合公告"));
		assertTrue(common instanceof NoticeDialog && Phone.texts(common.getWindow().getDecorView()).contains("融合内容"));
		// Showing the notice sends one notice_log entry carrying the notice id.
		phone.waitFor(() -> SdkServer.logs("notice_log").size() == 1);
		assertEquals("7", SdkServer.logs("notice_log").get(0).getString("notice_id"));
		Phone.findText(sdk.getWindow().getDecorView(), "查看详情").performClick(); // the detail link
		Activity page = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof WebviewPageActivity ? phone.top() : null;
		});
		// The detail page receives url unchanged in its webview_url extra.
		assertEquals(notice.getString("url"), page.getIntent().getStringExtra("webview_url"));
		// Opening the detail sends a second notice_log entry.
		phone.waitFor(() -> SdkServer.logs("notice_log").size() == 2);

		phone = new Phone();
		// notice.put changes the same object, so this run differs from the first only in title and
		// image URLs, and non-empty images switch both layers to image dialogs.
		setInit("init_notice", notice.put("title", "图片公告").put("image", "http://files.sdkhost.example/sdk/img/notice.png")
				.put("image_land", "http://files.sdkhost.example/sdk/img/notice_land.png"));
		CommonServer.setInitNotice("融合图片公告", "", "", "0", CommonServer.IMAGE, CommonServer.IMAGE_LAND);
		phone.startGame();
		// The SDK's image dialog is matched by its simple name as a string and the common layer's
		// by its class; each must show an ImageView that has a drawable.
		for (String image : List.of("NoticeImageDialog", NoticeAdDialog.class.getSimpleName())) { // the SDK's and the common layer's
			phone.waitFor(() -> shown(image) != null && hasImage(shown(image).getWindow().getDecorView()));
		}
		// The image notice is logged once, like the text one.
		phone.waitFor(() -> SdkServer.logs("notice_log").size() == 1);
	}

	@Test
	public void savedSessionIsRestoredForAutoLogin() throws Exception {
		phone = new Phone();
		SdkServer.addAccount("player01", "secret1", null);
		phone.login(phone.startGame(), "player01", "secret1");

		phone = new Phone(); // the next start of the app
		SdkServer.addAccount("player01", "secret1", null);
		GameMainActivity game = phone.startGame();
		// The session saved by the first run's login is loaded during start, before the login view
		// is asked for.
		phone.waitFor(() -> FishService.mSession != null);
		game.showLoginView();
		Activity login = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof LoginActivity ? phone.top() : null;
		});
		// The login page shows the saved account, and auto-login then reports OnloginOnFinish to
		// the game without any typing.
		assertTrue(Phone.texts(login.getWindow().getDecorView()).contains("player01"));
		phone.waitFor(() -> UnityPlayer.messages.toString().contains("OnloginOnFinish"));
	}

	@Test
	public void sdkInitErrorEndsInTheSdkFailurePath() throws Exception {
		phone = new Phone();
		SdkServer.setData("init.json", null); // the SDK server answers code 1
		// launch starts from the launcher, not from startGame, so the test follows to the game
		// itself.
		phone.launch();
		// initResult is set even though init failed, which shows the init request has ended.
		GameMainActivity game = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof GameMainActivity && FishService.initResult != null ? (GameMainActivity) phone.top() : null;
		});
		assertFalse(FishService.isInit);
		game.showLoginView();
		// Login is refused with the missing-configuration toast; unlike common maintenance, the
		// game neither exits nor leaves its activity.
		assertTrue(phone.toastShown("初始化失败, 游戏缺少配置信息, 请联系运营配置"));
		phone.follow();
		assertTrue(phone.top() instanceof GameMainActivity);
		assertNull(Phone.exitStatus());
	}

	/**
	 * The splash's logo view, which is the first child of its content frame.
	 */
	private static View logo(Activity splash) {
		return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Resource id of a drawable in the app package, or 0 if there is none, for comparison with the
	 * id a background was created from.
	 */
	private static int drawable(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable",
				RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Formats in the default time zone, in the layout the notice times use.
	 */
	private static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * Reads init.json, sets or replaces one top-level key and stores the result, so later calls
	 * build on earlier ones.
	 */
	private static void setInit(String key, Object value) throws Exception {
		SdkServer.setData("init.json", new JSONObject(SdkServer.data("init.json")).put(key, value).toString());
	}

	/**
	 * Depth-first search for an ImageView with a drawable that stops at the first one found.
	 */
	private static boolean hasImage(View v) {
		boolean found = v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null;
		for (int i = 0; !found && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = hasImage(((ViewGroup) v).getChildAt(i));
		}
		return found;
	}

	/**
	 * The first showing dialog whose class has this simple name, or null; the package is not
	 * compared.
	 */
	private static Dialog shown(String type) {
		for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getClass().getSimpleName().equals(type)) {
				return d;
			}
		}
		return null;
	}
}

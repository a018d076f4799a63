/*
 * Exercises the Unity-facing methods of GameMainActivity and the FishSdkManger calls they reach,
 * under Robolectric with the Phone helper and the SdkServer and CommonServer records. Most tests
 * start the game, optionally log in through SdkServer, call one game method, then poll with
 * Phone.waitFor until a server record, a message in UnityPlayer.messages, a toast, a dialog or a
 * started activity shows the effect. The cases are role reports, back and exit, account switching,
 * the GM page and phone binding, ids and channels, device helpers, the input dialog and the crash
 * handler. Some tests register their own host handlers on StandinServers or set Android shadows to
 * steer what the game sees.
 */
package com.obmelor.fswy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import cn.callenia.common.FishSdkManger;
import cn.callenia.common.FishWebActivity;
import cn.callenia.common.MyJavaScript;
import cn.callenia.common.api.FishCallback;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.entry.InitInfo;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.api.JavaScriptImp;
import com.obmelor.fswy.input.WellcomeDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import standin.CommonServer;
import standin.Phone;
import standin.SdkServer;
import standin.StandinServers;

/** The game's other Unity calls on GameMainActivity and the facade calls they reach. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

	/**
	 * The base role, with userMoney 88; tests derive variants by string replacement.
	 */
	static final String ROLE = "{\"roleId\":\"r42\",\"roleName\":\"剑客\",\"roleLevel\":\"30\",\"serverId\":\"s7\","
			+ "\"serverName\":\"七区\",\"vipLevel\":\"2\",\"userMoney\":\"88\",\"timeReg\":\"1700000000\"}";

	Phone phone;
	GameMainActivity game;

	/**
	 * The account is added on SdkServer only when login is wanted, just before logging in through
	 * the SDK's UI.
	 */
	void start(boolean login) throws Exception {
		phone = new Phone();
		game = phone.startGame();
		if (login) {
			SdkServer.addAccount("player01", "secret1", null);
			phone.login(game, "player01", "secret1");
		}
	}

	/** A FishCallback that keeps what it got. */
	static class Result implements FishCallback {
		/**
		 * volatile because a callback may arrive on another thread while the test polls got
		 * through waitFor.
		 */
		volatile String got;

		/**
		 * Results are kept as "ok <result>" or "fail <code> <msg>" so a test compares a single
		 * string.
		 */
		public void onSuccess(String result) {
			got = "ok " + result;
		}

		public void onFailure(String msg, int code) {
			got = "fail " + code + " " + msg;
		}
	}

	/**
	 * Depth-first search for the first view of the given type; when text is set the view also
	 * needs a click listener and that text among Phone.texts of it, so only a clickable view
	 * matches.
	 */
	static <V extends View> V find(View v, Class<V> type, String text) {
		if (type.isInstance(v) && (text == null || v.hasOnClickListeners() && Phone.texts(v).contains(text))) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	Activity opened(Class<? extends Activity> type) throws Exception {
		// Follows started activities until one of the given type is on top.
		return phone.waitFor(() -> {
			phone.follow();
			return type.isInstance(phone.top()) ? phone.top() : null;
		});
	}

	@Test
	public void roleReportsReachTheServerAndTheSdk() throws Exception {
		start(true);
		// The current user id must equal the user_id of the sign the common server issued at
		// login.
		String userId = FishSdkManger.getInstance().getCurrentUserId(game);
		assertEquals(CommonServer.issuedSigns().values().iterator().next().get("user_id"), userId);
		// Unity received OnloginOnFinish with the user id followed directly by 0.
		assertTrue(UnityPlayer.messages.contains("SdkGameObject.OnloginOnFinish(" + userId + "0)"));
		game.SendExtendDataRoleCreate(ROLE);
		// A create also leads to a login report; once that report is there, the add report is
		// read.
		phone.waitFor(() -> CommonServer.roleReports("login").size() == 1);
		Map<String, String> add = CommonServer.roleReports("add").get(0);
		assertEquals(userId + " r42 剑客 30 s7 七区 1700000000", add.get("user_id") + " " + add.get("role_id") + " "
				+ add.get("role_name") + " " + add.get("role_level") + " " + add.get("server_id") + " "
				+ add.get("server_name") + " " + add.get("role_ctime"));
		// The add report carries the game version 1.0.
		assertEquals("1.0", add.get("game_version"));

		// A role login with money 99 is reported to the server as a second login report.
		game.SendExtendDataRoleLogin(ROLE.replace("88", "99"));
		phone.waitFor(() -> CommonServer.roleReports("login").size() == 2);
		assertEquals("99", CommonServer.roleReports("login").get(1).get("user_money"));
		// the SDK's role data, as its web pages read it
		JSONObject info = phone.waitFor(() -> {
			String s = new JavaScriptImp(game).getUserInfo();
			return s.contains("99") ? new JSONObject(s) : null;
		});
		assertEquals("r42 七区 99 player01", info.getString("roleId") + " " + info.getString("serverName") + " "
				+ info.getString("userMoney") + " " + info.getString("userName"));

		game.SendExtendDataRoleLevelUpdate(ROLE.replace("\"30\"", "\"31\""));
		// A level update is reported with the new level 31.
		phone.waitFor(() -> CommonServer.roleReports("level").size() == 1);
		assertEquals("31", CommonServer.roleReports("level").get(0).get("role_level"));
	}

	@Test
	public void roleReportChecks() throws Exception {
		start(false);
		game.SendExtendDataRoleLogin(ROLE.replace("88", "11")); // before login: nothing is sent
		SdkServer.addAccount("player01", "secret1", null);
		phone.login(game, "player01", "secret1");
		// An empty userMoney is refused with a toast, and no report is sent for it.
		game.SendExtendDataRoleLogin(ROLE.replace("\"88\"", "\"\""));
		assertTrue(phone.toastShown("用户余额、VIP等级不能为空！"));
		// An empty create time is refused with a toast, yet a login report still goes out with
		// money 88, as the count below shows.
		game.SendExtendDataRoleCreate(ROLE.replace("\"1700000000\"", "\"\""));
		assertTrue(phone.toastShown("角色创建时间不能为空！"));
		game.SendExtendDataRoleLogin(ROLE.replace("88", "77"));
		// the create's (sent without its time) and this one; none before login nor without money
		phone.waitFor(() -> CommonServer.roleReports("login").size() == 2);
		// Sorted because the two reports may be recorded in either order.
		assertEquals("[77, 88]", CommonServer.roleReports("login").stream().map(r -> r.get("user_money")).sorted()
				.collect(java.util.stream.Collectors.toList()).toString());
	}

	@Test
	public void backButtonShowsTheSdkExitDialog() throws Exception {
		start(true);
		// The back button shows the SDK's exit dialog; its cancel button closes it and leaves the
		// game running.
		game.OnBackButtonClick();
		Dialog exit = phone.waitFor(() -> phone.dialog());
		assertEquals("[退出游戏提示, 您确认立即退出游戏吗？, 暂不, 立即退出]", Phone.texts(exit.getWindow().getDecorView()).toString());
		Phone.view(exit.getWindow().getDecorView(), "fish_dialog_cancel").performClick();
		phone.idle();
		assertFalse(exit.isShowing() || game.isFinishing());

		game.OnBackButtonClick();
		exit = phone.waitFor(() -> phone.dialog());
		// The dialog's action button finishes the game.
		Phone.view(exit.getWindow().getDecorView(), "fish_dialog_action").performClick();
		phone.idle();
		assertTrue(game.isFinishing());
		// The game's controller is taken from Phone's list so it can be driven through pause, stop
		// and destroy.
		ActivityController<?> c = phone.controllers.stream().filter(a -> a.get() == game).findFirst().get();
		try {
			c.pause().stop().destroy();
		} catch (SecurityException refused) {
			// onDestroy ends the process
		}
		// The process was asked to exit with status 0, and Unity's own exit panel message was
		// never sent.
		assertEquals(Integer.valueOf(0), Phone.exitStatus());
		assertFalse(UnityPlayer.messages.toString().contains("OnShowExitConfirmPanel"));
	}

	@Test
	public void switchAccountLogsTheNewAccountIn() throws Exception {
		start(true);
		String first = FishSdkManger.getInstance().getCurrentUserId(game);
		SdkServer.addAccount("player02", "secret2", null);
		// Cleared so the wait below sees only the new login's message.
		UnityPlayer.messages.clear();
		game.OnShowLoginView();
		Activity login = opened(LoginActivity.class);
		((EditText) phone.view(login, "fish_login_account_username")).setText("player02");
		((EditText) phone.view(login, "fish_login_account_password")).setText("secret2");
		phone.view(login, "fish_login_account_login").performClick();
		phone.waitFor(() -> {
			phone.follow();
			return UnityPlayer.messages.toString().contains("OnloginOnFinish");
		});
		String second = FishSdkManger.getInstance().getCurrentUserId(game);
		// The switched-to account has a user id different from the first one.
		assertNotEquals(first, second);
		assertTrue(UnityPlayer.messages.contains("SdkGameObject.OnloginOnFinish(" + second + "0)"));

		// the account centre's switch account: the broadcast reaches Unity as OnRelogin
		FishSdkManger.getInstance().showPersonView(game);
		Activity centre = opened(AccountActivity.class);
		// Waits for a clickable view with that text to appear before clicking it.
		phone.waitFor(() -> find(centre.getWindow().getDecorView(), View.class, "切换账号") != null);
		find(centre.getWindow().getDecorView(), View.class, "切换账号").performClick();
		Dialog confirm = phone.waitFor(() -> phone.dialog());
		assertTrue(Phone.texts(confirm.getWindow().getDecorView()).contains("切换账号提示"));
		// tv_right confirms the switch.
		Phone.view(confirm.getWindow().getDecorView(), "tv_right").performClick();
		phone.waitFor(() -> UnityPlayer.messages.contains("SdkGameObject.OnRelogin(Show)"));
		// The account centre finishes once the relogin has been sent.
		assertTrue(centre.isFinishing());
	}

	@Test
	public void aGameServerCheckThatFailsIsShown() throws Exception {
		start(true);
		// Every request to the game server host now gets an empty 502 answer.
		StandinServers.register("s1.unite.game.example", r -> {
			StandinServers.Response res = StandinServers.Response.of("");
			res.status = 502;
			return res;
		});
		// the common layer's login result again, as the game gets it: its check request fails
		SdkCallBack back = ReflectionHelpers.getField(game, "sdkCallBack");
		// onLoginFinish is called again with the current login info, so its check request goes to
		// the failing host.
		back.onLoginFinish(CommonBackLoginInfo.getInstance().toString(), 0);
		assertTrue(phone.toastShown("登录验证失败，请稍后重试"));
	}

	@Test
	public void gmPageAndBindPhone() throws Exception {
		start(true);
		// An empty URL is refused with a toast and no page opens.
		FishSdkManger.getInstance().openGM(game, "");
		assertTrue(phone.toastShown("url为空"));

		String gm = "http://files.sdkhost.example/sdk/gm.html";
		FishSdkManger.getInstance().openGM(game, gm);
		Activity page = opened(FishWebActivity.class);
		WebView web = find(page.getWindow().getDecorView(), WebView.class, null);
		assertEquals(gm, shadowOf(web).getLastLoadedUrl());
		// The page's WebView never allows mixed content.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		// a link after going back whose hit test has a type but no extra text: the WebView loads it
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
		// false means the client lets the WebView load this URL itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, gm + "?page=2"));
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "GM"); // here the WebView's title is its URL
		assertEquals(gm.substring(0, 10) + "...", ((android.widget.TextView) phone.view(page, "fish_webview_title")).getText().toString());
		shadowOf(web).setCanGoBack(true); // back: a page back in the history, else the activity ends
		phone.view(page, "fish_webview_back").performClick();
		// One goBack call, and the page stays open.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web).setCanGoBack(false);
		phone.view(page, "fish_webview_back").performClick();
		// With no history left, back finishes the activity.
		assertTrue(page.isFinishing());
		FishSdkManger.getInstance().openGM(game, gm);
		// A second openGM starts a new FishWebActivity, told apart from the finished one by
		// identity.
		Activity again = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof FishWebActivity && phone.top() != page ? phone.top() : null;
		});
		phone.view(again, "fish_close").performClick();
		// The close button finishes the page.
		assertTrue(again.isFinishing());

		Result status = new Result();
		FishSdkManger.getInstance().checkPhone(status);
		// Before binding, checkPhone reports status 0.
		assertEquals("ok 0", phone.waitFor(() -> status.got));

		// the bind-phone page; the user binds a phone there and the page calls the bridge
		Result bound = new Result();
		FishSdkManger.getInstance().showPhoneView(game, bound);
		Activity bind = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof FishWebActivity && phone.top() != again ? phone.top() : null;
		});
		web = find(bind.getWindow().getDecorView(), WebView.class, null);
		String url = shadowOf(web).getLastLoadedUrl();
		// The bind page is on the user host with ac=bind_phone in its query.
		assertTrue(url, url.startsWith("https://user.online.example/?") && url.contains("ac=bind_phone"));
		// Asked with a phone number, the page answers with a script that calls the KKKINTESDK
		// bridge's onVerifyFinished with 1; the test then calls that bridge method directly, as
		// the script would.
		try (InputStream in = new URL(url + "&phone=13800138000").openStream()) {
			String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			assertTrue(html, html.contains("window.KKKINTESDK.onVerifyFinished(\"1\")"));
		}
		((MyJavaScript) shadowOf(web).getJavascriptInterface("KKKINTESDK")).onVerifyFinished("1");
		// The callback given to showPhoneView has its result as soon as the bridge call returns,
		// with no wait.
		assertEquals("ok 1", bound.got);
		Result after = new Result();
		FishSdkManger.getInstance().checkPhone(after);
		// After binding, checkPhone reports 1.
		assertEquals("ok 1", phone.waitFor(() -> after.got));

		// an answer with code 0 but no status still reaches the caller
		StandinServers.register("user.online.example", r -> StandinServers.Response.of("{\"code\":0,\"msg\":\"\",\"data\":{}}"));
		Result broken = new Result();
		FishSdkManger.getInstance().checkPhone(broken);
		// A code-0 answer without the status data fails with code -1.
		assertEquals("fail -1 数据解析失败", phone.waitFor(() -> broken.got));
	}

	@Test
	public void checkPhoneBeforeLoginFails() throws Exception {
		start(false);
		Result status = new Result();
		FishSdkManger.getInstance().checkPhone(status);
		// Before any login, checkPhone fails with code 1.
		assertEquals("fail 1 用户不存在", phone.waitFor(() -> status.got));
	}

	@Test
	public void idsAndChannels() throws Exception {
		start(false);
		int id = SdkServer.addAccount("player01", "secret1", null);
		// The real-name form is sent for the account before login, so the login answer carries the
		// age the server holds for it.
		new URL("http://files.sdkhost.example/sdk/realname?user_id=" + id + "&real_name=%E5%BC%A0%E4%B8%89"
				+ "&id_number=11010519491231002X").openStream().close(); // the real-name page's form
		phone.login(game, "player01", "secret1");
		assertEquals("xfhxyuer0", game.GetPlatformChanleId());
		assertEquals("1", game.GetKKKChanleId());
		assertEquals("xfhxyuer", game.GetPlatformName());
		assertEquals(SdkServer.account("player01").getInt("age"), FishSdkManger.getInstance().getUserAge());
		// That age must be above 70.
		assertTrue(FishSdkManger.getInstance().getUserAge() > 70);
		// The GeTui client id is 32 lowercase hex characters.
		assertTrue(game.GetGeTuiClientid().matches("[0-9a-f]{32}"));
		// The device id is set on the TelephonyManager shadow before the game reads it.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		assertEquals("861234567890123", game.GetDeviceIdIMEI());
	}

	@Test
	public void deviceHelpers() throws Exception {
		// Brightness 20 is written to system settings before start, so the game takes it as its
		// startup brightness.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
		start(false);
		// With the default connection the network type reads WIFI.
		assertEquals("WIFI", game.GetNetworkType());
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An LTE mobile connection is reported as 4G.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals("4G", game.GetNetworkType());
		phone.online(false);
		// With no connection the type is an empty string.
		assertEquals("", game.GetNetworkType());

		// SetLight 100 gives a window brightness of 100/255, about 0.392.
		game.SetLight(100);
		phone.idle();
		assertEquals(100 / 255f, game.getWindow().getAttributes().screenBrightness, 0.001);
		game.ResetLight(); // the startup brightness 20, raised to 50
		phone.idle();
		// 50/255 is about 0.196.
		assertEquals(50 / 255f, game.getWindow().getAttributes().screenBrightness, 0.001);

		// The path is opened as a file URI with the APK MIME type through an ACTION_VIEW intent.
		game.RunDownloadApk("/sdcard/game.apk");
		phone.idle();
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " file:////sdcard/game.apk application/vnd.android.package-archive",
				install.getAction() + " " + install.getDataString() + " " + install.getType());

		// CopyContent takes JSON and puts only its content field on the clipboard.
		game.CopyContent("{\"content\":\"礼包码 ABC123\"}");
		phone.idle();
		ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("礼包码 ABC123", clip.getPrimaryClip().getItemAt(0).getText().toString());

		game.ShowWellcomeDialog();
		phone.idle();
		Dialog welcome = null; // the init notice may show over it: look among the shown dialogs
		// Keeps the last WellcomeDialog among the shown dialogs.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			welcome = d instanceof WellcomeDialog ? d : welcome;
		}
		assertTrue(welcome != null && welcome.isShowing());
		game.HideWellcomeDialog();
		phone.idle();
		// HideWellcomeDialog dismisses that same dialog.
		assertFalse(welcome.isShowing());
	}

	@Test
	public void inputDialogSendsTheTypedTextToUnity() throws Exception {
		start(false);
		// Two passes: white 0 calls ShowInputDialog with id 7 and prefilled text, and white 1
		// calls ShowInputDialogWhite with id 8 and empty text.
		for (int white = 0; white < 2; white++) {
			if (white == 0) {
				game.ShowInputDialog(7, 0, 10, 20, 24, 0, 300, "你好");
			} else {
				game.ShowInputDialogWhite(8, 4, 10, 20, 24, 0, 300, "");
			}
			phone.idle();
			EditText input = find(game.getWindow().getDecorView(), EditText.class, null);
			assertEquals(white == 0 ? "你好" : "", input.getText().toString());
			// Setting the text alone sends OnInputDialogText with the first argument as fromId and
			// the current text, with no confirm step.
			input.setText(white == 0 ? "你好呀" : "123");
			assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(white == 0
					? "SdkGameObject.OnInputDialogText({\"fromId\":7,\"text\":\"你好呀\"})"
					: "SdkGameObject.OnInputDialogText({\"fromId\":8,\"text\":\"123\"})"));
			game.HideInputDialog();
			phone.idle();
			// HideInputDialog removes the field from the window.
			assertNull(find(game.getWindow().getDecorView(), EditText.class, null));
		}
	}

	@Test
	public void crashHandlerReportsAndHandsOn() throws Exception {
		start(false);
		// The previous default handler is saved and restored in finally, so other tests keep it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		// A recording handler is installed before init, so the SDK's crash handler has a handler
		// to pass exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			// the game's InitInfo with debug off: init installs the crash handler
			InitInfo info = new InitInfo();
			info.setRate(10);
			info.setProductName("元宝");
			info.setDebug(false);
			// Init uses the game's own sdkCallBack field.
			FishSdkManger.getInstance().initCommonSdk(game, info, ReflectionHelpers.getField(game, "sdkCallBack"));
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom in game thread");
			}, "game-worker");
			worker.start();
			worker.join();
			// The error log is picked by thread name, and its content must hold the exception's
			// class and message.
			Map<String, String> log = CommonServer.errorLogs().stream().filter(l -> "game-worker".equals(l.get("thread"))).findFirst().get();
			assertTrue(log.get("content").contains("IllegalStateException: boom in game thread"));
			// After reporting, the exception reaches the handler that was installed before init.
			assertEquals("boom in game thread", handedOn[0].getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}

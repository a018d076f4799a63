/*
 * Tests of the common layer between the game and the SDK. They cover the login result and the game
 * server's check, a charge with empty fields, the end of login worker threads, how network type
 * and app id are read, a common init error reaching the game's SdkCallBack, and the brightness
 * reset. Tests start the game through Phone and poll its state; loginThreads counts live threads
 * that have a LoginTask frame, so a test can wait for them to end.
 */
package cn.callenia.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.evravio.sdk.LoginActivity;
import com.obmelor.fswy.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.callenia.common.FishSdkManger;
import cn.callenia.common.api.SdkCallBack;
import cn.callenia.common.entry.InitInfo;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.control.login.DeviceInfo;
import standin.CommonServer;
import standin.GameServer;
import standin.Phone;
import standin.SdkServer;
import standin.StandinServers;

@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

	@Test
	public void loginInfoReachesTheGameCheckAndAChargeMissingFieldsStops() throws Exception {
		Phone phone = new Phone();
		SdkServer.addAccount("player01", "pass123", null);
		GameMainActivity game = phone.startGame();
		phone.login(game, "player01", "pass123");
		// The login info is compared through its JSON text.
		JSONObject info = new JSONObject(CommonBackLoginInfo.getInstance().toString());
		assertTrue(info.getBoolean("hasCheck"));
		// The first check the game server received. Its names differ from the login info's
		// (user_id for userId, time for timestamp), and all fields are joined into one string so a
		// mismatch shows every value.
		Map<String, String> check = GameServer.loginChecks().get(0);
		assertEquals("success", check.get("status"));
		assertEquals(info.getString("userId") + info.getString("guid") + info.getString("new_sign") + info.getString("timestamp")
				+ "|" + info.getString("cp_ext"), check.get("user_id") + check.get("guid") + check.get("new_sign")
				+ check.get("time") + "|" + check.get("cp_ext"));
		// The game gets OnloginOnFinish with userId followed directly by the platform channel.
		assertTrue(UnityPlayer.messages.contains("SdkGameObject.OnloginOnFinish(" + info.getString("userId")
				+ FishSdkManger.getInstance().getPlatformChannel(game) + ")"));

		// GameMainActivity sets no fromId: the SDK's requests carry the manifest's FISH_ChanleId
		int channel = game.getPackageManager().getApplicationInfo(game.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getInt("FISH_ChanleId");
		// Waits for the first notice_log, a request the SDK makes by itself after start, so its
		// from_id can be read.
		phone.waitFor(() -> !SdkServer.logs("notice_log").isEmpty());
		assertEquals(String.valueOf(channel), SdkServer.logs("notice_log").get(0).getString("from_id"));

		// Several fields are empty (roleId, callbackURL, sociaty), and the toast shows that a
		// required one is among them.
		game.ShowChargeView("{\"serverId\":\"1\",\"roleId\":\"\",\"des\":\"元宝\",\"amount\":\"6\",\"productId\":\"600\","
				+ "\"ctext\":\"c1\",\"callbackURL\":\"\",\"lastMoney\":\"0\",\"roleName\":\"r\",\"serverName\":\"s1\","
				+ "\"sociaty\":\"\",\"vipLevel\":1,\"roleLevel\":\"1\",\"basePath\":\"https://s1.unite.game.example/\"}");
		assertTrue(phone.toastShown("充值参数有误，必传参数不能为空！"));
		// Keeps following started activities for three seconds, so a late payment page or order
		// would show up.
		long settled = System.currentTimeMillis() + 3000;
		phone.waitFor(() -> {
			phone.follow();
			return System.currentTimeMillis() > settled;
		});
		assertTrue(CommonServer.orders().isEmpty());
		assertTrue(phone.top() instanceof GameMainActivity);
	}

	@Test
	public void aLoginFreesItsThreadAndAnAnswerMissingAFieldFails() throws Exception {
		Phone phone = new Phone();
		// Threads already running LoginTask before this test's login; later waits compare against
		// this count.
		long before = loginThreads();
		SdkServer.addAccount("player01", "pass123", null);
		GameMainActivity game = phone.startGame();
		phone.login(game, "player01", "pass123");
		// The login's worker thread must end once the login completes.
		phone.waitFor(() -> loginThreads() == before);

		// the next login's answer lacks new_sign: it fails instead of passing the last login's sign
		StandinServers.register("user.online.example", r -> {
			StandinServers.Response res = new CommonServer().handle(r);
			res.body = res.body.replace("\"new_sign\"", "\"sign\"");
			return res;
		});
		// Opens the login page again for a second login.
		game.OnShowLoginView();
		Activity login = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof LoginActivity ? phone.top() : null;
		});
		((EditText) phone.view(login, "fish_login_account_username")).setText("player01");
		((EditText) phone.view(login, "fish_login_account_password")).setText("pass123");
		phone.view(login, "fish_login_account_login").performClick();
		// statusCode -1 marks the failed login, and its thread must end as well.
		phone.waitFor(() -> CommonBackLoginInfo.getInstance().statusCode == -1 && loginThreads() == before);
		// Only the first login reached the game server's check.
		assertEquals(1, GameServer.loginChecks().size());
	}

	/**
	 * Counts live threads that have a LoginTask frame anywhere in their stack.
	 */
	static long loginThreads() {
		return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace)
				.anyMatch(e -> e.getClassName().equals("cn.callenia.control.login.LoginTask"))).count();
	}

	@Test
	public void theRequestsNetworkTypeAndAppId() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo umts = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, umts);
		shadowOf(cm).setActiveNetworkInfo(umts);
		assertEquals("1", DeviceInfo.getNetworkType(app)); // 3G
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // Wi-Fi only, no mobile radio
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// A connected Wi-Fi network with no mobile network reads as 3.
		assertEquals("3", DeviceInfo.getNetworkType(app));

		assertEquals("1001", DeviceInfo.getAppId(app));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putInt("FISH_AppID", 0); // a number, so its text read gives null
		// The null text read comes back as an empty string.
		assertEquals("", DeviceInfo.getAppId(app));
	}

	@Test
	public void commonInitErrorReachesTheGamesCallback() throws Exception {
		Phone phone = new Phone();
		GameMainActivity game = phone.startGame();
		// Set after startGame, so only the explicit initCommonSdk below meets the error.
		CommonServer.setInitError(1, "应用未上线");
		List<String> got = new CopyOnWriteArrayList<>();
		// A dynamic proxy records each SdkCallBack call as the method name plus its argument
		// array, so the test handles every method without implementing them.
		SdkCallBack back = (SdkCallBack) Proxy.newProxyInstance(SdkCallBack.class.getClassLoader(),
				new Class<?>[] {SdkCallBack.class}, (p, m, a) -> {
					got.add(m.getName() + " " + Arrays.toString(a));
					return null;
				});
		InitInfo info = new InitInfo();
		info.setRate(10);
		info.setProductName("元宝");
		info.setDebug(true);
		FishSdkManger.getInstance().initCommonSdk(game, info, back);
		assertTrue(phone.toastShown("融合sdk初始化失败"));
		// The callback gets the common layer's message with code -1, not the server's code 1.
		phone.waitFor(() -> got.contains("onInitFinish [融合sdk初始化失败, -1]"));
	}

	@Test
	public void brightnessResetClampsTheStartValueTo50To200() throws Exception {
		Phone phone = new Phone();
		// The system brightness is 255 before start, so it is the game's start value.
		Settings.System.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
		GameMainActivity game = phone.startGame();
		// idle lets the posted change run on the main looper.
		game.SetLight(30);
		phone.idle();
		// Window brightness is a 0-1 float, so multiplying by 255 and rounding gives back 30.
		assertEquals(30, Math.round(game.getWindow().getAttributes().screenBrightness * 255));
		game.ResetLight();
		phone.idle();
		// The reset clamps the start value 255 down to 200.
		assertEquals(200, Math.round(game.getWindow().getAttributes().screenBrightness * 255));

		// The new activity's start value is 20, and the reset raises it to 50.
		Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
		GameMainActivity again = (GameMainActivity) phone.start(new Intent(game, GameMainActivity.class));
		again.ResetLight();
		phone.idle();
		assertEquals(50, Math.round(again.getWindow().getAttributes().screenBrightness * 255));
	}
}

/*
 * Drives the charge flow end to end under Robolectric with the Phone helper and the servers behind
 * CommonServer and SdkServer. A logged-in game calls ShowChargeView with an order JSON, the common
 * server records the order, the SDK's charge check may show a dialog, and the pay page opens in
 * WebviewPageActivity with an encrypted p payload. Helpers poll through Phone.waitFor and follow
 * newly started activities with Phone.follow, so each step sees the activity or dialog the step
 * before it opened. Further tests cover pay-app links from the pay page and the refusals before
 * init, before login, offline, and when the order server answers late.
 */
package com.obmelor.fswy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.callenia.common.FishSdkManger;
import cn.callenia.common.entry.ChargeInfo;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.util.AesCbcCipher;
import com.evravio.sdk.util.HashUtil;
import com.evravio.sdk.util.Hasher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import standin.CommonServer;
import standin.Phone;
import standin.SdkServer;
import standin.StandinServers;

/** Charge: ShowChargeView → order on the common server → the SDK's charge check → the H5 pay page. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	/**
	 * amount 6 becomes 600 in both the order and the payload; basePath yields the order's
	 * callback_url with yuer/pay/ appended, and ctext is passed on as callback_info.
	 */
	static final String ORDER = "{\"serverId\":\"s7\",\"roleId\":\"r42\",\"des\":\"60元宝\",\"amount\":\"6\",\"productId\":\"p6\","
			+ "\"ctext\":\"cp-ext-1\",\"callbackURL\":\"unused\",\"lastMoney\":\"0\",\"roleName\":\"剑客\",\"serverName\":\"七区\","
			+ "\"sociaty\":\"none\",\"vipLevel\":2,\"roleLevel\":\"30\",\"basePath\":\"https://s1.unite.game.example/\"}";
	/**
	 * The role report sent right after login, so the SDK has the role before any charge.
	 */
	static final String ROLE = "{\"roleId\":\"r42\",\"roleName\":\"剑客\",\"roleLevel\":\"30\",\"serverId\":\"s7\","
			+ "\"serverName\":\"七区\",\"vipLevel\":\"2\",\"userMoney\":\"0\",\"timeReg\":\"1700000000\"}";

	Phone phone;
	GameMainActivity game;

	/**
	 * The account must exist on SdkServer before login; the role login is then sent and the looper
	 * drained before a test charges.
	 */
	GameMainActivity loggedIn() throws Exception {
		phone = new Phone();
		game = phone.startGame();
		SdkServer.addAccount("payer01", "secret1", null);
		phone.login(game, "payer01", "secret1");
		game.SendExtendDataRoleLogin(ROLE);
		phone.idle();
		return game;
	}

	WebView payPage() throws Exception {
		// Follows each newly started activity until a WebviewPageActivity is on top, then hands
		// that activity back.
		Activity page = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof WebviewPageActivity ? phone.top() : null;
		});
		return find(page.getWindow().getDecorView());
	}

	/**
	 * Depth-first search in child order; the first WebView found is returned, null when the tree
	 * has none.
	 */
	static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** The check's dialog: its visible texts. */
	List<String> checkDialog() throws Exception {
		// Waits for a dialog whose layout has a tv_title view, which the charge-check dialogs
		// carry, then reads the texts it shows.
		Dialog d = phone.waitFor(() -> phone.dialog() != null
				&& Phone.view(phone.dialog().getWindow().getDecorView(), "tv_title") != null ? phone.dialog() : null);
		return Phone.texts(d.getWindow().getDecorView());
	}

	void click(String text) throws Exception {
		View root = phone.dialog().getWindow().getDecorView();
		// Only these three button ids are tried, and only a shown one whose text matches exactly
		// is clicked.
		for (String id : new String[] {"tv_action", "tv_left", "tv_right"}) {
			android.widget.TextView v = Phone.view(root, id);
			if (v.isShown() && v.getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	int accountCentreOpens() throws Exception {
		// The check dialog's buttons start AccountActivity from the game with page_index 3;
		// open_view picks the view, 1 for real name and 2 for the recharge limit in these tests,
		// and reads as 0 when absent.
		Intent i = phone.waitFor(() -> shadowOf(game).getNextStartedActivity());
		assertEquals(AccountActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("page_index", -1));
		return i.getIntExtra("open_view", 0);
	}

	@Test
	public void chargeOpensThePayPageForTheGamesOrder() throws Exception {
		loggedIn();
		game.ShowChargeView(ORDER);
		String url = shadowOf(payPage()).getLastLoadedUrl();

		// The first order the common server recorded for this charge.
		Map<String, String> order = CommonServer.orders().get(0);
		assertEquals("600", order.get("amount"));
		// callback_url is built from basePath, not from the order's callbackURL field.
		assertEquals("https://s1.unite.game.example/yuer/pay/", order.get("callback_url"));
		assertEquals("cp-ext-1", order.get("callback_info"));
		Uri uri = Uri.parse(url);
		assertTrue(url, url.startsWith("https://pay.sdkhost.example/?") && "wap".equals(uri.getQueryParameter("ct")));
		// The key comes from ts alone: Hasher.hash(ts) concatenated with itself, then passed
		// through HashUtil.digest, so the test rebuilds it from the URL's own ts.
		String key = HashUtil.digest(Hasher.hash(uri.getQueryParameter("ts")) + Hasher.hash(uri.getQueryParameter("ts")));
		// NUL characters left in the decrypted text are removed so it parses as JSON.
		JSONObject p = new JSONObject(AesCbcCipher.decryptAes(uri.getQueryParameter("p"), key).replace("\0", ""));
		assertEquals(SdkServer.account("payer01").getString("uid"), p.getString("uid"));
		assertEquals(600, p.getInt("fee"));
		assertEquals("s7", p.getString("server_id"));
		assertEquals("七区", p.getString("server_name"));
		assertEquals("r42", p.getString("role_id"));
		// The payload's callback_info is the common server's order_id, which ties the pay page to
		// that order, while the order itself keeps the game's ctext.
		assertEquals(order.get("order_id"), p.getString("callback_info"));
		assertEquals("https://pay.online.example/?ct=notify&channel=fish", p.getString("notify_url"));

		// what the WebView shows there: the unpaid cashier for that order
		try (InputStream in = new URL(url).openStream()) {
			// The \A delimiter makes the whole stream one token, so next returns the full page.
			String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			assertTrue(html, html.contains(order.get("order_id")) && html.contains("¥6.00") && html.contains("待支付"));
		}
		// Loading the cashier does not pay: the SDK server's record of the order stays unpaid.
		assertFalse(SdkServer.order(order.get("order_id")).getBoolean("paid"));
	}

	@Test
	public void payPageHandsPayAppLinksToTheSystem() throws Exception {
		loggedIn();
		game.ShowChargeView(ORDER);
		WebView web = payPage();
		Activity page = phone.top();
		// Each link is given a resolving activity first so its ACTION_VIEW intent can be started.
		for (String link : new String[] {"tel:4000000000", "alipays://platformapi/startapp?x=1", "weixin://wap/pay?x=1"}) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			ResolveInfo app = new ResolveInfo();
			app.activityInfo = new android.content.pm.ActivityInfo();
			app.activityInfo.packageName = "system.app";
			app.activityInfo.name = "system.app.Main";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, app);
			// true means the WebView does not load the link itself; the page must then start an
			// intent with the same action and data.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			Intent started = shadowOf(page).getNextStartedActivity();
			assertEquals(link, Intent.ACTION_VIEW + " " + link, started.getAction() + " " + started.getDataString());
		}
		// Handing links on leaves the pay page open.
		assertFalse(page.isFinishing());
	}

	@Test
	public void chargeCheckBranchesShowTheirDialogs() throws Exception {
		loggedIn();
		// real name 1: blocking, to the account centre's real-name view
		SdkServer.setData("charge_check.json", "{\"charge_real_name_cfg\":1,\"limit_unset_mode\":0,\"limit_exceeded_mode\":1}");
		game.ShowChargeView(ORDER);
		assertEquals("[请完善您的个人信息, 根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息, 填写我的实名信息]",
				checkDialog().toString());
		click("填写我的实名信息");
		assertEquals(1, accountCentreOpens());

		// real name 2: continue or fill in
		SdkServer.setData("charge_check.json", "{\"charge_real_name_cfg\":2,\"limit_unset_mode\":0,\"limit_exceeded_mode\":1}");
		game.ShowChargeView(ORDER);
		assertTrue(checkDialog().containsAll(java.util.Arrays.asList("请完善您的个人信息", "继续充值", "填写信息")));
		click("填写信息");
		assertEquals(1, accountCentreOpens());
		// After choosing to fill in, the next charge asks again, and continuing this time reaches
		// the pay page.
		game.ShowChargeView(ORDER);
		checkDialog();
		click("继续充值");
		assertTrue(shadowOf(payPage()).getLastLoadedUrl().startsWith("https://pay.sdkhost.example/"));
		phone.top().finish();

		// limit mode 1 (no daily limit set): blocking, to the recharge-limit view
		SdkServer.setData("charge_check.json", "{\"charge_real_name_cfg\":0,\"limit_unset_mode\":1,\"limit_exceeded_mode\":1}");
		game.ShowChargeView(ORDER);
		assertEquals("[请设置每日充值限额, 根据国家政策要求,游戏账号充值前需对每日充值额度进行限定, 前往设置限额]", checkDialog().toString());
		click("前往设置限额");
		assertEquals(2, accountCentreOpens());

		// limit mode 2: continue or set
		SdkServer.setData("charge_check.json", "{\"charge_real_name_cfg\":0,\"limit_unset_mode\":2,\"limit_exceeded_mode\":1}");
		game.ShowChargeView(ORDER);
		assertTrue(checkDialog().containsAll(java.util.Arrays.asList("请设置每日充值限额", "继续充值", "前往设置")));
		click("前往设置");
		assertEquals(2, accountCentreOpens());
		game.ShowChargeView(ORDER);
		checkDialog();
		click("继续充值");
		assertTrue(shadowOf(payPage()).getLastLoadedUrl().startsWith("https://pay.sdkhost.example/"));
	}

	@Test
	public void refusalsToastAndOpenNoPayPage() throws Exception {
		// before init: the splash is up, the game activity (which inits the SDK) not yet
		phone = new Phone();
		Activity splash = phone.launch();
		ChargeInfo info = new ChargeInfo();
		info.setAmount(600);
		info.setCallBackInfo("x");
		info.setRoleId("r42");
		info.setServerId("s7");
		info.setProductName("元宝");
		info.setCallbackURL("https://s1.unite.game.example/yuer/pay/");
		// No GameMainActivity exists yet, so the charge goes straight to FishSdkManger with a
		// ChargeInfo built here.
		FishSdkManger.getInstance().charge(splash, info);
		assertTrue(phone.toastShown("初始化失败，停止充值"));

		// before login
		game = phone.waitFor(() -> {
			phone.follow();
			return phone.top() instanceof GameMainActivity && com.evravio.sdk.FishService.isInit ? (GameMainActivity) phone.top() : null;
		});
		game.ShowChargeView(ORDER);
		assertTrue(phone.toastShown("用户信息过期，请重新登录"));
		// A charge refused before login creates no order on the common server.
		assertTrue(CommonServer.orders().isEmpty());

		// offline
		SdkServer.addAccount("payer01", "secret1", null);
		phone.login(game, "payer01", "secret1");
		phone.online(false);
		game.ShowChargeView(ORDER);
		assertTrue(phone.toastShown("请检查您的网络配置，稍后重试！"));
		// The network is restored before the next case.
		phone.online(true);

		// the order server does not answer within 9 s: after the failure toast its late order goes no further
		CountDownLatch answered = new CountDownLatch(1);
		// Requests to the order host now sleep 9.5 s, past the client's limit, then get a normal
		// answer, so the order is still recorded.
		StandinServers.register("pay.online.example", r -> {
			Thread.sleep(9500);
			answered.countDown();
			return new CommonServer().handle(r);
		});
		game.ShowChargeView(ORDER);
		assertTrue(phone.toastShown("获取充值信息失败,请稍后重试"));
		// Waits for the late answer, then keeps following started activities for 3 s more, so a
		// pay page opened by that answer would show up.
		answered.await();
		long settled = System.currentTimeMillis() + 3000;
		phone.waitFor(() -> {
			phone.follow();
			return System.currentTimeMillis() > settled;
		});
		// The late order exists on the server, but the game stays on top and no activity was
		// started for it.
		assertEquals(1, CommonServer.orders().size());
		assertTrue(phone.top() instanceof GameMainActivity);
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}

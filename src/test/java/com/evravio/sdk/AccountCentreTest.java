/*
 * Robolectric tests of the SDK's account centre, AccountActivity: the account page and its menu,
 * account switching, password change, phone and e-mail binding, recharge limits, the hot, gift and
 * strategy pages, the profile editor, login devices, the notice toggle, input checks and server
 * failures. Most tests start the game through Phone, log tester01 in on SdkServer and open the
 * centre, then drive views by resource id name and check both the screen text and the account
 * record SdkServer keeps. The helpers share the phone, game and centre fields, and loaded must run
 * after anything that opens the centre so centre points at the new activity.
 */
package com.evravio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evravio.sdk.entry.SessionJson;
import com.evravio.sdk.ui.accountview.AccountPageView;
import com.evravio.sdk.ui.picker.WheelView;
import com.evravio.sdk.util.DeviceInfo;
import com.obmelor.fswy.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import cn.callenia.common.FishSdkManger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Phone;
import standin.SdkServer;
import standin.StandinServers;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

	private Phone phone;
	private GameMainActivity game;
	/**
	 * Replaced each time loaded runs; every view helper looks inside it.
	 */
	private AccountActivity centre;

	/** Starts the game, logs in an account the stand-in holds, and opens the person centre as the game does. */
	private AccountActivity open(String mobile, boolean realName) throws Exception {
		// A null mobile leaves the account without a phone. realName first submits the real-name
		// form for the new user id, which is what makes 充值限额 appear on the menu.
		phone = new Phone();
		game = phone.startGame();
		int id = SdkServer.addAccount("tester01", "secret1", mobile);
		if (realName) { // as the real-name web page's form does
			// Sent straight to the server with a URL-encoded name, so no page is involved.
			new URL("http://files.sdkhost.example/sdk/realname?user_id=" + id
					+ "&real_name=%E5%BC%A0%E4%B8%89&id_number=11010519491231002X").openStream().close();
		}
		phone.login(game, "tester01", "secret1");
		// Opens the centre the way the game's person view call does.
		FishSdkManger.getInstance().showPersonView(game);
		return loaded();
	}

	/** Follows to the account centre and waits until it has the user's info from the server. */
	private AccountActivity loaded() throws Exception {
		// A non-null birthday in the static AccountActivity.user is the sign that the user info
		// has arrived.
		centre = phone.waitFor(() -> {
			phone.follow();
			Activity top = phone.top();
			return top instanceof AccountActivity && AccountActivity.user.birthday != null ? (AccountActivity) top : null;
		});
		return centre;
	}

	/**
	 * Looks a view up in the centre by its resource id name through Phone.
	 */
	private View view(String id) {
		return phone.view(centre, id);
	}

	private void type(String id, String text) {
		((EditText) view(id)).setText(text);
	}

	private void click(String id) {
		view(id).performClick();
	}

	/**
	 * All texts under fish_center_view in one string, used for contains checks and as the
	 * assertion message.
	 */
	private String page() {
		return Phone.texts(view("fish_center_view")).toString();
	}

	/** Taps the menu row with this title on the account page. */
	private void row(String title) {
		// Rows are the children of fish_item_layout and are matched on their fish_tv_item_name
		// text; idle lets the opened page settle before the test goes on.
		ViewGroup items = (ViewGroup) view("fish_item_layout");
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView name = Phone.view(items.getChildAt(i), "fish_tv_item_name");
			if (name != null && title.equals(name.getText().toString())) {
				items.getChildAt(i).performClick();
				phone.idle();
				return;
			}
		}
		// Puts the page text in the message, so a failure shows which rows exist.
		throw new AssertionError("no row " + title + " in " + page());
	}

	private AccountPageView accountPage() {
		// Child 0 is the account page only while that page is the one shown.
		return (AccountPageView) ((ViewGroup) view("fish_center_view")).getChildAt(0);
	}

	/** Waits for a dialog whose texts contain this one and returns it. */
	private Dialog dialogWith(String text) throws Exception {
		// Matches a substring of the joined texts of the dialog Phone reports.
		return phone.waitFor(() -> {
			Dialog d = phone.dialog();
			return d != null && Phone.texts(d.getWindow().getDecorView()).toString().contains(text) ? d : null;
		});
	}

	/**
	 * Idles after the click so the dialog's action has run.
	 */
	private void press(Dialog d, String id) {
		Phone.view(d.getWindow().getDecorView(), id).performClick();
		phone.idle();
	}

	/**
	 * A field of tester01's server record, or an empty string when it is absent.
	 */
	private String server(String key) {
		return SdkServer.account("tester01").optString(key);
	}

	/**
	 * Waits for the server to issue a code to the number, then for the button's countdown ending
	 * in 秒, so the request has fully returned.
	 */
	private void getCode(String button, String mobile) throws Exception {
		click(button);
		phone.waitFor(() -> SdkServer.lastCode(mobile));
		phone.waitFor(() -> ((TextView) view(button)).getText().toString().endsWith("秒"));
	}

	@Test
	public void accountPageShowsUserNoticeAndMenu() throws Exception {
		open(null, false);
		String shown = page();
		// The page text is the assertion message, so a failure shows what was on screen.
		assertTrue(shown, shown.contains("账号:tester01"));
		assertTrue(shown, shown.contains("ID:" + SdkServer.account("tester01").optInt("user_id")));
		assertTrue(shown, shown.contains("绑定手机可提升账号安全等级"));
		assertTrue(shown, shown.contains("切换账号") && shown.contains("联系客服") && shown.contains("修改密码")
				&& shown.contains("绑定手机") && shown.contains("实名认证"));
		assertFalse("no 充值限额 before real name", shown.contains("充值限额"));

		click("tv_notice"); // jump type 1, target bindphone
		// The notice jumps to the bind-phone page inside the centre.
		assertEquals("绑定手机", ((TextView) view("fish_title")).getText().toString());
		assertNotNull(view("fish_btn_bind"));
		// Back returns to the account page.
		centre.onBackPressed();

		row("联系客服");
		// The support dialog is closed with its action button.
		press(dialogWith("客服电话：400-000-0000"), "fish_dialog_action");

		// 实名认证 opens a web page, not a page inside the centre.
		row("实名认证");
		phone.follow();
		assertTrue(phone.top() instanceof WebviewPageActivity);
		assertTrue(phone.top().getIntent().getStringExtra("webview_url").contains("realname.html"));
		// Finished by hand so the centre is on top again.
		phone.top().finish();

		// Closing the notice must last for this user: after the centre is reopened it stays
		// hidden.
		click("iv_notice_close");
		assertEquals(View.GONE, view("rl_notice").getVisibility());
		centre.finish();
		// Reopened through the game's call, and loaded picks up the new centre.
		FishSdkManger.getInstance().showPersonView(game);
		loaded();
		assertEquals("closed for this user", View.GONE, view("rl_notice").getVisibility());
	}

	@Test
	public void switchAccountReachesUnityAsRelogin() throws Exception {
		open(null, false);
		row("切换账号");
		Dialog d = dialogWith("请确认是否退出当前角色\n使用其他账号登录游戏");
		// tv_left cancels and the centre stays open.
		press(d, "tv_left");
		assertFalse(centre.isFinishing());
		row("切换账号");
		// tv_right confirms: the centre finishes and the game gets OnRelogin.
		press(dialogWith("切换账号提示"), "tv_right");
		assertTrue(centre.isFinishing());
		phone.waitFor(() -> UnityPlayer.messages.toString().contains("OnRelogin"));
	}

	@Test
	public void phoneBindPageOpenedWithoutExtendClosesOnBack() throws Exception {
		open(null, false);
		centre.finish();
		// Opens the bind page directly with null as the last argument, so back finishes the centre
		// instead of returning to an account page.
		AccountActivity.startAccountActivity(game, 3, 3, null);
		loaded();
		assertEquals("绑定手机", ((TextView) view("fish_title")).getText().toString());
		centre.onBackPressed();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void realNameCallsWithoutASessionAskToLogInFirst() throws Exception {
		phone = new Phone();
		game = phone.startGame();
		// No login has happened, so there is no session.
		assertFalse(SdkCenterManger.getInstance().isRealName());
		SdkCenterManger.getInstance().showRealNameView(game);
		SdkCenterManger.getInstance().showRealNameViewForResult(game, "2");
		// No activity was started; the user is only asked by toast to log in.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(phone.toastShown("请先登录"));
	}

	@Test
	public void changePasswordWithOldPassword() throws Exception {
		open(null, false);
		row("修改密码");
		// Chooses the old-password method, whose field is filled with the session's password.
		click("fish_check_userpwd");
		assertEquals("secret1", ((TextView) view("fish_et_oldPassword")).getText().toString());
		type("fish_et_newPassword", "newpass2");
		click("fish_user_update_pwd");
		press(dialogWith("修改密码成功"), "tv_action");
		// Both the server record and the in-memory session now hold the new password.
		assertEquals("newpass2", server("password"));
		assertEquals("newpass2", FishService.mSession.password);

		row("修改密码"); // back on the phone tab, its layout alone
		// With no phone bound, the phone tab shows its no-data layout and the other two layouts
		// are hidden.
		assertEquals(View.VISIBLE, view("fish_ll_phone_nodata").getVisibility());
		assertEquals(View.GONE, view("fish_ll_userpwd").getVisibility());
		assertEquals(View.GONE, view("fish_ll_email_nodata").getVisibility());
	}

	/** Whether a code request's worker thread (password page) is still alive. */
	private static boolean codeThreadAlive() {
		// Searches every live thread's stack for a frame of PasswordAmendView's UpdateClick or its
		// inner classes, matched by name prefix.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(com.evravio.sdk.ui.PasswordAmendView.class.getName() + "$UpdateClick")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void codeRequestsWithoutNetworkCanBeRetried() throws Exception {
		open("13800138000", false);
		row("修改密码");
		// Offline, the code request fails with a toast and its worker thread must end.
		phone.online(false);
		click("fish_get_code");
		assertTrue(phone.toastShown("网络异常, 短信发送失败"));
		phone.waitFor(() -> !codeThreadAlive()); // its looper is quit
		phone.online(true);
		// Back online, the same button gets a code, so the failure left it usable.
		getCode("fish_get_code", "13800138000");
		centre.onBackPressed();

		// The unbind page sends its code request only after the warning dialog is confirmed.
		row("解绑手机");
		// While offline, crashes on worker threads are recorded here instead of ending the test
		// process; the old handler comes back in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] crashed = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashed[0] = e); // a crash ends the app's process
		try {
			phone.online(false);
			click("fish_get_code_unbind");
			// tv_left confirms here, sending the request while offline.
			press(dialogWith("解绑手机后若密码丢失"), "tv_left");
			phone.waitFor(() -> phone.dialog() == null);
			// Leaves time for the failed request's thread to end before checking for a crash.
			Thread.sleep(300);
			assertNull(crashed[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void bindPhoneThenChangePasswordBySmsThenUnbind() throws Exception {
		open(null, false);
		row("绑定手机");
		type("fish_phone_number", "13800138000");
		getCode("fish_get_code", "13800138000");
		// Types the code the server issued.
		type("fish_et_code", SdkServer.lastCode("13800138000"));
		click("fish_btn_bind");
		press(dialogWith("绑定手机成功"), "tv_action");
		// as a user pauses: the bind countdown thread sees its stop flag within a second
		Thread.sleep(1500);
		assertEquals("13800138000", server("mobile"));
		// The account page now offers 解绑手机 in place of 绑定手机.
		assertTrue(page(), page().contains("解绑手机"));

		// the phone bound here shows on the password page
		row("修改密码");
		assertTrue(page(), page().contains("13800138000"));
		// The code goes to the bound number, which is not typed on this page.
		getCode("fish_get_code", "13800138000");
		type("fish_et_code", SdkServer.lastCode("13800138000"));
		type("fish_et_newpwd", "smspass3");
		click("fish_phone_update_pwd");
		press(dialogWith("修改密码成功"), "tv_action");
		assertEquals("smspass3", server("password"));

		row("解绑手机");
		assertTrue(page(), page().contains("您的账号已绑定手机\n解除绑定会降低账户的安全等级"));
		click("fish_get_code_unbind");
		// tv_left confirms the warning and starts the code countdown.
		press(dialogWith("请谨记账号\"tester01\"的登录密码\n解绑手机后若密码丢失,无法找回"), "tv_left");
		phone.waitFor(() -> ((TextView) view("fish_get_code_unbind")).getText().toString().endsWith("秒"));
		type("fish_et_code", SdkServer.lastCode("13800138000"));
		// The unbind page uses fish_btn_bind as its submit button too.
		click("fish_btn_bind");
		press(dialogWith("解绑手机成功"), "tv_action");
		// Unbinding empties mobile on the server, and the menu offers binding again.
		assertEquals("", server("mobile"));
		assertTrue(page(), page().contains("绑定手机"));
	}

	@Test
	public void bindEmailResetPasswordByEmailAndUnbind() throws Exception {
		phone = new Phone();
		// Renaming bindphone to bindemail in init.json points the account notice at e-mail
		// binding.
		SdkServer.setData("init.json", SdkServer.data("init.json").replace("\"bindphone\"", "\"bindemail\""));
		game = phone.startGame();
		SdkServer.addAccount("tester01", "secret1", null);
		phone.login(game, "tester01", "secret1");
		FishSdkManger.getInstance().showPersonView(game);
		loaded();
		click("tv_notice");
		assertEquals("绑定邮箱", ((TextView) view("fish_title")).getText().toString());
		type("fish_et_email", "tester@example.com");
		click("fish_btn_bind_email");
		// The server record already holds the address when the dialog shows.
		press(dialogWith("请进入邮箱查收并点击链接\n（邮件有效期为1小时）"), "tv_action");
		assertEquals("tester@example.com", server("email"));

		centre.onBackPressed(); // reloads the user, now with the e-mail
		// Waits for the reloaded user before the password page is opened.
		phone.waitFor(() -> "tester@example.com".equals(AccountActivity.user.getEmail()));
		row("修改密码");
		// Chooses the e-mail method, whose request only sends mail.
		click("fish_check_email");
		click("fish_btn_send_email");
		dialogWith("邮件已发送");
		assertEquals("secret1", FishService.mSession.password); // the link changes it, not this request
		centre.onBackPressed();

		// With an e-mail bound, the notice leads to an unbind page, submitted with the same
		// button.
		click("tv_notice");
		assertTrue(page(), page().contains("解除绑定"));
		click("fish_btn_bind_email");
		dialogWith("邮件已发送");
		// Unbinding clears the address on the server at once.
		assertEquals("", server("email"));
	}

	@Test
	public void rechargeLimitFromListAndCustom() throws Exception {
		open(null, true);
		row("充值限额");
		// fish_ib_switch toggles the amount row: it shows, is hidden, then shows again.
		assertEquals(View.VISIBLE, view("fish_rl_money").getVisibility());
		click("fish_ib_switch");
		assertEquals(View.GONE, view("fish_rl_money").getVisibility());
		click("fish_ib_switch");
		// Clicks the amount row until a dialog with listview appears, because the list must first
		// arrive from the server.
		ListView list = phone.waitFor(() -> {
			click("fish_rl_money"); // the list comes from the server
			Dialog d = phone.dialog();
			return d == null ? null : Phone.view(d.getWindow().getDecorView(), "listview");
		});
		String choices = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Joins every item with commas for a single contains check.
			choices += list.getAdapter().getItem(i) + ",";
		}
		assertTrue(choices, choices.contains("不限额") && choices.contains("500") && choices.contains("自定义"));
		list.performItemClick(null, 2, 2); // 500
		click("fish_btn_post");
		press(dialogWith("设置充值限额成功"), "tv_action");
		assertEquals("500", server("charge_limit"));

		row("充值限额");
		click("fish_rl_money");
		// The last item opens the custom-amount dialog.
		list.performItemClick(null, list.getCount() - 1, list.getCount() - 1); // 自定义
		Dialog custom = dialogWith("请输入额度");
		((EditText) Phone.view(custom.getWindow().getDecorView(), "tv_content")).setText("300");
		press(custom, "tv_action");
		click("fish_btn_post");
		dialogWith("设置充值限额成功");
		assertEquals("300", server("charge_limit"));
		// The centre's user object now holds the limit as a number.
		assertEquals(300, AccountActivity.user.getChargeLimit());
	}

	@Test
	public void rechargeLimitOffAfterTheListFailedToLoad() throws Exception {
		open(null, true);
		// Taken before the row opens another page, while child 0 is still the account page.
		AccountPageView account = accountPage();
		StandinServers.register("api.sdkhost.example", null); // no answer
		row("充值限额");
		assertTrue(phone.toastShown("获取限额出错"));
		// Answers are back before the switch is turned off.
		StandinServers.register("api.sdkhost.example", new SdkServer());
		click("fish_ib_switch"); // off
		account.rechargeLimitView.cancelRechargeLimit(); // posts no limit
		press(dialogWith("设置充值限额成功"), "tv_action");
		// Having no limit is stored as -1.
		assertEquals("-1", server("charge_limit"));
	}

	@Test
	public void hotPageListsItemsAndPullsOlder() throws Exception {
		phone = new Phone();
		// Eleven items titled 热点1 to 热点11, with nothing appended after them.
		SdkServer.setData("tweet.json", list(11, "{'time': '2024-05-01', 'parent': {'title': '热点#', 'image': '', 'desc': '', "
				+ "'url': 'http://files.sdkhost.example/sdk/article.html', 'date': '2024-05-01'}}", ""));
		game = phone.startGame();
		SdkServer.addAccount("tester01", "secret1", null);
		phone.login(game, "tester01", "secret1");
		AccountActivity.startAccountActivity(game, 0); // as the floating ball does
		loaded();
		assertEquals("热点", ((TextView) view("fish_title")).getText().toString());
		// Takes the ListView out of the pull-to-load view and waits for a first page of ten.
		ListView list = phone.waitFor(() -> {
			View pull = view("fish_list");
			ListView l = pull == null ? null : ((com.evravio.sdk.pull.listview.XCPullToLoadMoreListView) pull).getListView();
			return l != null && l.getAdapter().getCount() == 10 ? l : null;
		});
		// A downward drag loads the older page, bringing the eleventh item.
		pull(view("fish_list"));
		phone.waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("older item on top", "热点11",
				((TextView) Phone.view(list.getAdapter().getView(0, null, list), "fish_tv_title")).getText().toString());
		pull(view("fish_list"));
		// With all eleven loaded, another pull finds no page.
		assertTrue(phone.toastShown("已经是最后一页了"));

		// Tapping an item's content opens its url in the web page.
		Phone.view(list.getAdapter().getView(0, null, list), "fish_ll_content").performClick();
		phone.follow();
		assertTrue(phone.top() instanceof WebviewPageActivity);
	}

	/** A server list file of n items made from one (single quotes for double, # for its number), plus more. */
	private static String list(int n, String item, String more) {
		// Single quotes become double quotes only at the end, so item text cannot hold an
		// apostrophe, and more must start with a comma to add items. Example: list(2,
		// "{'t':'a#'}", "") gives {"list": [{"t":"a1"},{"t":"a2"}]}.
		StringBuilder sb = new StringBuilder("{'list': [");
		for (int i = 1; i <= n; i++) {
			sb.append(i > 1 ? "," : "").append(item.replace("#", String.valueOf(i)));
		}
		return sb.append(more).append("]}").toString().replace('\'', '"');
	}

	private void pull(View v) {
		// A downward drag at x 100 from y 10 to y 600 within 60 ms, then an idle so the load it
		// triggers runs.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 600, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
		phone.idle();
	}

	@Test
	public void giftPageClaimsAndCopiesCode() throws Exception {
		phone = new Phone();
		// the first gift comes without a claim end date
		SdkServer.setData("package.json", SdkServer.data("package.json").replaceFirst("\"get_end\": \"[^\"]*\"", "\"get_end\": \"\""));
		game = phone.startGame();
		SdkServer.addAccount("tester01", "secret1", null);
		phone.login(game, "tester01", "secret1");
		// Page 1 of the centre is the gift page.
		AccountActivity.startAccountActivity(game, 1);
		loaded();
		phone.waitFor(() -> page().contains("新手礼包"));
		assertTrue(page(), page().contains("开服礼包") && page().contains("社区专属礼包"));
		ViewGroup gifts = (ViewGroup) view("fish_ll_game_gift");
		gifts.getChildAt(0).performClick();
		assertTrue(page(), page().contains("一键领取礼包"));
		click("fish_btn_get_gift");
		Dialog d = dialogWith("复制");
		// The code the server stored for gift 101 on this account.
		String code = SdkServer.account("tester01").getJSONObject("gifts").getString("101");
		assertTrue(Phone.texts(d.getWindow().getDecorView()).contains(code));
		press(d, "copy_code");
		// Copying puts the code on the clipboard and shows it in a toast.
		assertEquals(code, ((ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(phone.toastShown("复制内容：" + code));

		// A second claim of the same gift shows the already-claimed dialog, which still has its
		// copy button.
		click("fish_btn_get_gift");
		press(dialogWith("您已经领取过该礼包"), "copy_code");

		centre.onBackPressed();
		gifts.getChildAt(1).performClick();
		click("fish_btn_get_gift");
		// optString with a null fallback keeps waitFor polling until the server has stored gift
		// 102.
		String second = phone.waitFor(() -> SdkServer.account("tester01").getJSONObject("gifts").optString("102", null));
		String shown = Phone.texts(dialogWith(second).getWindow().getDecorView()).toString();
		// A first claim shows success, not the already-claimed text.
		assertTrue(shown, shown.contains("领取成功") && !shown.contains("您已经领取过该礼包"));

		centre.finish(); // a server with community gifts only
		// (?s) lets the lazy match run across lines up to the first ], so the sdk_package array
		// and its comma are removed and only the community gifts are left.
		SdkServer.setData("package.json", SdkServer.data("package.json").replaceFirst("(?s)\"sdk_package\".*?\\],", ""));
		AccountActivity.startAccountActivity(game, 1);
		loaded();
		phone.waitFor(() -> page().contains("社区专属礼包"));
	}

	@Test
	public void strategyPageTabsAndPaging() throws Exception {
		phone = new Phone();
		// Twelve type-1 articles; more appends a thirteenth made from the template with every 1
		// turned into 2 (type and read_count) and the title set to 新手篇.
		String article = "{'type': 1, 'title': '精华#', 'time': '', 'read_count': '1', 'url': 'http://files.sdkhost.example/sdk/article.html', "
				+ "'content': '', 'author': '', 'headimgurl': '', 'date': ''}";
		SdkServer.setData("gonglue.json", list(12, article, "," + article.replace("1", "2").replace("精华#", "新手篇")));
		game = phone.startGame();
		SdkServer.addAccount("tester01", "secret1", null);
		phone.login(game, "tester01", "secret1");
		AccountActivity.startAccountActivity(game, 2);
		loaded();
		assertEquals("攻略", ((TextView) view("fish_title")).getText().toString());
		ListView first = phone.waitFor(() -> {
			// The viewpager's lists are found by tag 1 and 2; the first tab shows ten of its
			// twelve articles at first.
			ListView l = (ListView) ((ViewGroup) view("fish_viewpager")).findViewWithTag(1);
			return l != null && l.getAdapter().getCount() == 10 ? l : null;
		});
		// Selecting the last row puts the list at its end, so a finished scroll asks for the next
		// page.
		first.setSelection(9);
		phone.idle();
		AtomicInteger asked = new AtomicInteger();
		// Counts requests and answers each with an empty object, so the page load fails.
		StandinServers.register("api.sdkhost.example", r -> {
			asked.incrementAndGet();
			return StandinServers.Response.of("{}"); // no page
		});
		for (int state : new int[] {1, 2, 0}) { // a drag that flings and comes to rest
			// 1, 2 and 0 are AbsListView's touch-scroll, fling and idle states, fed straight to
			// the list's own scroll listener.
			shadowOf(first).getOnScrollListener().onScrollStateChanged(first, state);
		}
		phone.waitFor(() -> asked.get() > 0);
		// Waits past the first request so that a second one would also have come in.
		Thread.sleep(500);
		phone.idle();
		assertEquals("one page asked per gesture", 1, asked.get());
		StandinServers.register("api.sdkhost.example", new SdkServer());
		// With answers back, a new scroll end asks again and gets the last two type-1 articles.
		shadowOf(first).getOnScrollListener().onScrollStateChanged(first, 0);
		phone.waitFor(() -> first.getAdapter().getCount() == 12); // the page that failed

		click("fish_tv_xinshou");
		ListView second = (ListView) ((ViewGroup) view("fish_viewpager")).findViewWithTag(2);
		// The second tab lists the single type-2 article.
		assertEquals(1, second.getAdapter().getCount());
		// Tapping an article opens its url in the web page.
		first.performItemClick(null, 0, 0);
		phone.follow();
		assertTrue(phone.top() instanceof WebviewPageActivity);
	}

	/** Runs the account page's menu action as its row would (login devices and the notice toggle have no row). */
	private void menuAction(int action) throws Exception {
		// The listener is a private inner class whose constructor takes the page and an action
		// number; the test below uses 7 for login devices and 5 for the notice toggle.
		Constructor<?> c = Class.forName(AccountPageView.class.getName() + "$ItemClickListener")
				.getDeclaredConstructor(AccountPageView.class, int.class);
		c.setAccessible(true);
		((View.OnClickListener) c.newInstance(accountPage(), action)).onClick(null);
		phone.idle();
	}

	/** The profile editor, as AccountPageView's click handler opens it (its button is hidden). */
	private void openProfile() throws Exception {
		// Calls the page's onClick directly with the hidden button's view.
		accountPage().onClick(view("fish_user_info_update"));
		assertEquals("完善信息", ((TextView) view("fish_title")).getText().toString());
		// Waits until the job list from the server has more than one entry.
		phone.waitFor(() -> ((Spinner) view("fish_job")).getCount() > 1);
	}

	private WheelView wheel(String tag) {
		// The picker's wheels are found by tag under the activity's content view.
		return (WheelView) centre.findViewById(android.R.id.content).findViewWithTag(tag);
	}

	private void pick(String id, String[] tags, int[] items) throws Exception {
		// Clicks the field until the first wheel shows, then sets each wheel to its index and
		// presses the view tagged btnSubmit.
		phone.waitFor(() -> {
			click(id); // the area list comes from the server
			return wheel(tags[0]) != null;
		});
		for (int i = 0; i < tags.length; i++) {
			wheel(tags[i]).setCurrentItem(items[i]);
		}
		centre.findViewById(android.R.id.content).findViewWithTag("btnSubmit").performClick();
		phone.idle();
	}

	private void select(String id, int position) {
		Spinner s = (Spinner) view(id);
		s.setSelection(position);
		// The listener is called directly after setSelection, so the choice takes effect before
		// the next step.
		s.getOnItemSelectedListener().onItemSelected(s, null, position, position);
	}

	@Test
	public void profileEditorSavesPickersThroughServer() throws Exception {
		open(null, false);
		openProfile();
		select("fish_gender", 1); // 男
		select("fish_job", 3); // 工程师
		// Area indexes 2 and 1 give 广东省 and 深圳市 from the server's area list.
		pick("fish_area", new String[] {"options1", "options2"}, new int[] {2, 1});
		assertEquals("广东省深圳市", ((TextView) view("fish_tv_zone")).getText().toString());
		// Indexes 90, 4 and 19 give 1990-05-20: the month and day wheels start at 0, and year
		// index 0 is 1900.
		pick("fish_birthday", new String[] {"year", "month", "day"}, new int[] {90, 4, 19});
		assertEquals("1990-05-20", ((TextView) view("fish_tv_birthday")).getText().toString());
		click("fish_update");
		press(dialogWith("保存信息成功"), "tv_action");
		centre.finish();
		FishSdkManger.getInstance().showPersonView(game);
		loaded(); // the user as the server now has it
		SessionJson u = AccountActivity.user;
		// The record as the server returned it, with gender 1 for 男.
		assertEquals("1 工程师 1990-05-20 广东省 深圳市", u.gender + " " + u.job + " " + u.birthday + " " + u.province + " " + u.city);

		SdkServer.setData("occupation.json", "[\"学生\", \"教师\"]"); // the list no longer has the user's job
		openProfile();
		Spinner jobs = (Spinner) view("fish_job");
		phone.waitFor(() -> jobs.getCount() == 3);
		// The saved job stays as the first entry, ahead of the two from the new list.
		assertEquals("工程师 教师 学生", jobs.getItemAtPosition(0) + " " + jobs.getItemAtPosition(1) + " " + jobs.getItemAtPosition(2));
	}

	@Test
	public void loginDevicesAndNoticeToggle() throws Exception {
		open(null, false);
		// Action 7 opens the login devices page.
		menuAction(7);
		assertEquals("登录设备", ((TextView) view("fish_title")).getText().toString());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		phone.waitFor(() -> page().contains(today)); // this login, as the server lists it
		centre.onBackPressed();

		menuAction(5);
		assertEquals("提醒通知", ((TextView) view("fish_title")).getText().toString());
		// Notices start enabled, and each tap on ib_notice flips the stored setting.
		assertTrue(DeviceInfo.isNoticeEnabled(centre));
		click("ib_notice");
		assertFalse(DeviceInfo.isNoticeEnabled(centre));
		click("ib_notice");
		assertTrue(DeviceInfo.isNoticeEnabled(centre));
	}

	@Test
	public void badInputIsRefusedOnEachPageAndNothingSent() throws Exception {
		// Real name is needed so the 充值限额 row exists.
		open(null, true);
		row("修改密码");
		click("fish_check_userpwd");
		// Three refusals in turn, each before any request is sent: too short, the same as the old
		// password, and containing a space.
		type("fish_et_newPassword", "abc");
		click("fish_user_update_pwd");
		press(dialogWith("您设置的新密码长度不符合要求\n请重新填写"), "tv_action");
		type("fish_et_newPassword", "secret1");
		click("fish_user_update_pwd");
		assertTrue(phone.toastShown("新密码与旧密码不能一致"));
		type("fish_et_newPassword", "new pass");
		click("fish_user_update_pwd");
		assertTrue(phone.toastShown("密码不能有空格"));
		centre.onBackPressed();

		row("绑定手机");
		// 12345 fails the number check, so no code is requested.
		type("fish_phone_number", "12345");
		click("fish_get_code");
		assertTrue(phone.toastShown("手机号码不正确"));
		type("fish_phone_number", "13800138000");
		click("fish_btn_bind");
		// A bind without a code is refused on the page itself.
		assertTrue(phone.toastShown("验证码不能为空"));
		centre.onBackPressed();

		// Opened directly, because here the notice and rows lead to phone binding.
		accountPage().openEmailBind();
		type("fish_et_email", "not-an-email");
		click("fish_btn_bind_email");
		assertTrue(phone.toastShown("邮箱格式不正确"));
		centre.onBackPressed();

		row("充值限额");
		// Posts with no amount chosen.
		click("fish_btn_post");
		assertTrue(phone.toastShown("请选择额度"));
		centre.onBackPressed();

		openProfile();
		click("fish_update");
		// The profile checks gender, then job, and reports only the first one missing.
		assertTrue(phone.toastShown("请选择性别"));
		select("fish_gender", 2);
		click("fish_update");
		assertTrue(phone.toastShown("请选择职业"));

		// Nothing reached the server: no code was issued, and the expected string joins secret1,
		// an empty mobile and e-mail, limit 0 and an empty sex.
		assertNull(SdkServer.lastCode("13800138000"));
		JSONObject a = SdkServer.account("tester01");
		assertEquals("secret1  0 ", a.optString("password") + " " + a.optString("mobile") + a.optString("email") + " "
				+ a.optInt("charge_limit") + " " + a.optString("sex"));
	}

	@Test
	public void serverErrorsShowEachPageFailureDialog() throws Exception {
		open(null, true);
		row("绑定手机");
		type("fish_phone_number", "13800138000");
		getCode("fish_get_code", "13800138000");
		// Picks a code that cannot match the issued one, whichever that is.
		type("fish_et_code", "000000".equals(SdkServer.lastCode("13800138000")) ? "111111" : "000000");
		click("fish_btn_bind");
		assertTrue(phone.toastShown("验证码错误")); // the server's refusal
		type("fish_et_code", SdkServer.lastCode("13800138000"));
		StandinServers.register("api.sdkhost.example", null); // no answer
		click("fish_btn_bind");
		// With no answer, the page shows its failure dialog rather than a toast.
		press(dialogWith("绑定手机失败，请再试一试"), "tv_action");
		StandinServers.register("api.sdkhost.example", new SdkServer());
		centre.onBackPressed();

		row("充值限额");
		ListView list = phone.waitFor(() -> {
			click("fish_rl_money");
			Dialog d = phone.dialog();
			return d == null ? null : Phone.view(d.getWindow().getDecorView(), "listview");
		});
		list.performItemClick(null, list.getCount() - 1, list.getCount() - 1);
		Dialog custom = dialogWith("请输入额度");
		((EditText) Phone.view(custom.getWindow().getDecorView(), "tv_content")).setText("0");
		press(custom, "tv_action");
		click("fish_btn_post");
		press(dialogWith("设置充值限额失败，请再试一试"), "tv_action"); // the server refuses 0
		centre.onBackPressed();

		openProfile();
		select("fish_gender", 1);
		select("fish_job", 1);
		// No answer again, this time for the profile save.
		StandinServers.register("api.sdkhost.example", null);
		click("fish_update");
		dialogWith("保存信息失败，请再试一试");
		// The failed requests changed nothing in the record.
		assertEquals("", SdkServer.account("tester01").optString("mobile"));
		assertEquals(0, SdkServer.account("tester01").optInt("charge_limit"));
	}
}

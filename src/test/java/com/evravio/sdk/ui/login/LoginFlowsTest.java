/*
 * Robolectric tests that walk LoginActivity's paths end to end: account and SMS-code login,
 * generated, phone and real-name registration, the real-name and bind-phone prompts, the login
 * notice, saved accounts and each screen's input checks. Every test starts a fresh Phone with
 * player01 on SdkServer, may change a server config file first, then opens the login screen and
 * clicks views by id. The fields game and login carry the current activities between helpers, so
 * open must run before any helper that reads login. A path counts as finished through done: Unity
 * has OnloginOnFinish, the expected toast was shown, and the session and the last game-server
 * check match the account.
 */
package com.evravio.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravio.sdk.AccountActivity;
import com.evravio.sdk.FishService;
import com.evravio.sdk.LoginActivity;
import com.evravio.sdk.WebviewPageActivity;
import com.evravio.sdk.api.JavaScriptImp;
import com.evravio.sdk.util.PrefsUtil;
import com.obmelor.fswy.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import standin.Phone;
import standin.SdkServer;

/** Every way in through LoginActivity, from the game's showLoginView to Unity's OnloginOnFinish. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {

	/**
	 * The identity number typed into every real-name form.
	 */
	private static final String ID = "110101199003077571";
	private Phone phone;
	private GameMainActivity game;
	/**
	 * The LoginActivity open now. open waits for one that differs from it, so reopening never
	 * returns the previous screen.
	 */
	private Activity login;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		// The third value, 13800000001, is the number the SMS-code login tests use for player01.
		SdkServer.addAccount("player01", "secret1", "13800000001");
	}

	@Test
	public void accountLoginIsSavedAndTheNextStartLogsInAutomatically() throws Exception {
		phone.login(game = phone.startGame(), "player01", "secret1");
		assertTrue(ShadowToast.showedToast("账号登录成功"));
		assertFinished("player01");
		// Both files are written in app storage off the main thread, hence the wait; the
		// external-storage copy must not be written.
		phone.waitFor(() -> saved().exists() && new File(game.getFilesDir(), "fish_session.dat").exists());
		assertTrue(new String(Files.readAllBytes(saved().toPath()), "UTF-8").contains("player01"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "com.callenia.dhmhand/fish_user_info.properties").exists());

		// A new Phone restarts static state while keeping the same files; game set to null makes
		// open start a new game.
		phone = new Phone(); // a new start: statics back, the same disk
		game = null;
		SdkServer.addAccount("player01", "secret1", "13800000001");
		open();
		assertTrue(phone.texts(login.getWindow().getDecorView()).contains("player01"));
		done("自动登录成功", "player01");
	}

	@Test
	public void switchAccountOutOfAutoLoginAndPickOrDeleteASavedAccount() throws Exception {
		SdkServer.addAccount("player02", "secret2", null);
		phone.login(game = phone.startGame(), "player02", "secret2");
		// Cleared so done waits for a new OnloginOnFinish and is not satisfied by the first
		// login's message.
		UnityPlayer.messages.clear();
		open(); // the session is held: auto login screen
		click("fish_login_auto_change_account");
		type("fish_login_account_username", "player01");
		type("fish_login_account_password", "secret1");
		click("fish_login_account_login");
		done("账号登录成功", "player01");

		open();
		click("fish_login_auto_change_account");
		click("fish_login_account_select");
		PopupWindow list = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(list.isShowing());
		ListView rows = Phone.view(list.getContentView(), "fish_login_select_list_view");
		// Two rows: both accounts logged in during this test were saved.
		assertEquals(2, rows.getCount());
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("player02", ((TextView) Phone.view(second, "fish_login_select_account_username")).getText().toString());
		// Picking the row fills the name and password fields from the saved entry.
		rows.performItemClick(second, 1, 1);
		assertEquals("player02", text("fish_login_account_username"));
		assertEquals("secret2", text("fish_login_account_password"));
		// Clearing that row drops it from the list and from the saved file.
		Phone.view(second, "fish_login_select_account_clear").performClick();
		assertEquals(1, rows.getAdapter().getCount());
		assertFalse(new String(Files.readAllBytes(saved().toPath()), "UTF-8").contains("player02"));
	}

	@Test
	public void theBackgroundShowsOnTheAccountScreenAsSoonAsItIsShown() throws Exception {
		open(); // no session: the account login screen
		int image = login.getResources().getIdentifier("fish_login_register_bg", "drawable", game.getPackageName());
		assertEquals(image, background());
		loginAs("player01", "secret1");
		done("账号登录成功", "player01");
		open(); // the session is held: the auto login screen lets the game show through
		// 0 here means a colour or no background, so the game shows through.
		assertEquals(0, background());
		click("fish_login_auto_change_account");
		assertEquals(image, background());
	}

	@Test
	public void phoneLoginWithSmsCode() throws Exception {
		open();
		click("fish_login_account_phone_login");
		type("fish_login_phone_number", "13800000001");
		String code = sendCode("fish_login_phone_get_code", "13800000001");
		// The countdown label starts at 60 s and ticks once a second; 60 s of idling restores the
		// label.
		assertEquals("等待60s", text("fish_login_phone_get_code"));
		phone.waitFor(() -> text("fish_login_phone_get_code").equals("等待59s"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text("fish_login_phone_get_code"));
		type("fish_login_phone_code", code);
		click("fish_login_phone_game_login");
		done("手机登录成功", "player01");
	}

	@Test
	public void accountRegisterWithGeneratedNameAndPassword() throws Exception {
		// With this option set, the register screen comes with a password already filled in, as
		// the next assertion requires.
		config("init.json", "reg_auto_passwd_cfg", 1);
		open();
		click("fish_login_account_fast_register");
		String name = text("fish_register_account_username");
		assertFalse(text("fish_register_account_password").isEmpty());
		// The agreement box must be ticked, or the register click is refused (see
		// eachScreenChecksItsInputAndSendsNothing).
		tick();
		click("fish_register_account_register");
		done("账号注册成功", name);
	}

	@Test
	public void phoneRegister() throws Exception {
		open();
		click("fish_login_account_phone_login");
		click("fish_login_phone_phone_register");
		byPhone("fish_register_phone", "13900000002");
		click("fish_register_phone_register");
		// A phone registration names the account sj followed by the number.
		done("手机注册成功", "sj13900000002");
	}

	@Test
	public void realNameAccountRegister() throws Exception {
		// reg_ui_cfg 1 switches registration to the real-name screens; realNameStepAfterRegister
		// uses 2, which adds a separate real-name step after registering.
		config("init.json", "reg_ui_cfg", 1);
		open();
		click("fish_login_account_fast_register");
		String name = text("fish_register_real_account_name_username");
		type("fish_register_real_name_account_password", "secret9");
		realName("fish_register_real_name", "fish_register_real_name_id_number");
		tick();
		click("fish_register_real_name_account_register");
		done("账户实名注册成功", name);
		assertEquals(1, SdkServer.account(name).getInt("real_name_status"));
	}

	@Test
	public void realNamePhoneRegister() throws Exception {
		config("init.json", "reg_ui_cfg", 1);
		open();
		click("fish_login_account_phone_login");
		click("fish_login_phone_phone_register");
		byPhone("fish_register_real_name_phone", "13900000003");
		realName("fish_register_real_name", "fish_register_real_name_id_number");
		click("fish_register_real_name_phone_register");
		done("手机实名注册成功", "sj13900000003");
	}

	@Test
	public void realNameStepAfterRegister() throws Exception {
		config("init.json", "reg_ui_cfg", 2);
		open();
		click("fish_login_account_fast_register");
		String name = text("fish_register_account_username");
		type("fish_register_account_password", "secret9");
		tick();
		click("fish_register_account_register");
		// waitFor ends once the commit button exists; until it is submitted no login may reach
		// Unity.
		phone.waitFor(() -> phone.view(login, "fish_real_name_add_commit"));
		noLogin();
		realName("fish_real_name_add_name", "fish_real_name_add_id_number");
		click("fish_real_name_add_commit");
		done("实名验证成功", name);
	}

	@Test
	public void realNamePrompt() throws Exception {
		// With value 2 the prompt offers a skip button; the second half uses 1, whose prompt has
		// no skip and opens a web page.
		config("login_cfg.json", "login_real_name_cfg", 2);
		open();
		loginAs("player01", "secret1");
		prompt("请完善您的个人信息", "下次再说");
		done(null, "player01");

		config("login_cfg.json", "login_real_name_cfg", 1);
		UnityPlayer.messages.clear();
		open();
		click("fish_login_auto_change_account");
		loginAs("player01", "secret1");
		assertFalse(prompt("请完善您的个人信息", "填写我的实名信息").contains("下次再说"));
		Activity page = next(WebviewPageActivity.class);
		assertTrue(page.getIntent().getStringExtra("webview_url").startsWith("http://files.sdkhost.example/sdk/realname.html"));
		noLogin();
		// Calls the page's script bridge directly, then returnResult hands the page's result back
		// to the login screen, which finishes the login.
		new JavaScriptImp(page).onRealNameFinish("36"); // the page's script, once the form is accepted
		returnResult(login, page);
		done(null, "player01");
	}

	@Test
	public void bindPhonePromptAtMostOnceADay() throws Exception {
		SdkServer.addAccount("player02", "secret2", null);
		config("login_cfg.json", "phone_bind_cfg", 1);
		open();
		loginAs("player02", "secret2");
		prompt("账号风险提示", "以后再说");
		done(null, "player02");

		UnityPlayer.messages.clear();
		open(); // the same day: no prompt
		done("自动登录成功", "player02");
		assertNull(phone.dialog());

		config("login_cfg.json", "phone_bind_cfg", 2);
		// Moving the stored show time back 86400000 ms (24 hours) makes the prompt due again.
		PrefsUtil.putLong(game, "show_time", PrefsUtil.getLong(game, "show_time") - 86400000); // a day later
		UnityPlayer.messages.clear();
		open();
		prompt("账号风险提示", "立即绑定手机");
		Activity centre = next(AccountActivity.class);
		noLogin();
		((EditText) phone.view(centre, "fish_phone_number")).setText("13900000004");
		phone.view(centre, "fish_get_code").performClick();
		// waitFor returns the code once SdkServer has issued one for this number.
		String code = phone.waitFor(() -> SdkServer.lastCode("13900000004"));
		((EditText) phone.view(centre, "fish_et_code")).setText(code);
		phone.view(centre, "fish_btn_bind").performClick();
		prompt("绑定成功", "回到个人中心");
		returnResult(login, centre);
		done(null, "player02");
		assertEquals("13900000004", SdkServer.account("player02").getString("mobile"));
	}

	@Test
	public void loginNoticeBeforeClosing() throws Exception {
		// A notice object in init.json makes a notice dialog follow the login; pressing its button
		// closes the login screen and logs the notice id.
		config("init.json", "login_notice", new JSONObject().put("id", "7").put("title", "停服公告").put("content", "今晚维护"));
		open();
		loginAs("player01", "secret1");
		done("账号登录成功", "player01");
		prompt("停服公告", "好的, 我知道了");
		assertTrue(login.isFinishing());
		assertEquals("7", SdkServer.logs("notice_log").get(SdkServer.logs("notice_log").size() - 1).getString("notice_id"));
	}

	@Test
	public void agreementAndHelpTexts() throws Exception {
		open();
		click("fish_login_account_help");
		// prompt returns the dialog's texts, so the help contents can be checked.
		assertTrue(prompt("联系方式", "我知道了").contains("客服电话：400-000-0000"));
		click("fish_login_account_fast_register");
		click("fish_register_account_agreement");
		Activity page = next(WebviewPageActivity.class);
		assertEquals("http://files.sdkhost.example/sdk/xieyi.html", page.getIntent().getStringExtra("webview_url"));
	}

	@Test
	public void eachScreenChecksItsInputAndSendsNothing() throws Exception {
		open();
		// Each check clears toasts, clicks, and compares the latest toast; the inputs step past
		// one rule at a time.
		check("fish_login_account_login", "用户名密码不能为空");
		type("fish_login_account_username", "_abcde");
		type("fish_login_account_password", "secret1");
		check("fish_login_account_login", "用户名不能以_开头");
		type("fish_login_account_username", "ab");
		// "ab" has 2 characters, below the 5-character minimum.
		check("fish_login_account_login", "用户名需为5-20位字母或数字");
		type("fish_login_account_username", "player01");
		type("fish_login_account_password", "12");
		check("fish_login_account_login", "登录密码需为6-20位字母或数字");

		click("fish_login_account_fast_register");
		type("fish_register_account_username", "abcdef");
		type("fish_register_account_password", "secret9");
		// Letters alone fail the letters-and-digits rule; "abcde1" passes it and is next refused
		// for the unticked agreement.
		check("fish_register_account_register", "用户名需为5-20位字母与数字组合");
		type("fish_register_account_username", "abcde1");
		check("fish_register_account_register", "请勾选<示例公司网络服务协议>");
		assertNull(SdkServer.account("abcde1"));

		click("fish_register_account_phone_register");
		check("fish_register_phone_get_code", "手机号不能为空");
		type("fish_register_phone_number", "12345");
		check("fish_register_phone_get_code", "手机号格式错误");
		check("fish_register_phone_register", "验证码不能为空");
		assertNull(SdkServer.lastCode("12345"));

		click("fish_register_phone_login");
		type("fish_login_phone_number", "13800000001");
		check("fish_login_phone_game_login", "验证码不能为空");
		noLogin();
	}

	@Test
	public void realNameChecksAndServerErrorsShowTheirToasts() throws Exception {
		config("init.json", "reg_ui_cfg", 1);
		open();
		loginAs("player01", "wrong12");
		assertTrue(phone.toastShown("账号登录失败, 密码错误"));
		click("fish_login_account_phone_login");
		type("fish_login_phone_number", "13800000001");
		String code = sendCode("fish_login_phone_get_code", "13800000001");
		// Whichever of 000000 and 111111 differs from the sent code, so the code is always wrong.
		type("fish_login_phone_code", code.equals("000000") ? "111111" : "000000");
		click("fish_login_phone_game_login");
		assertTrue(phone.toastShown("手机登录失败, 验证码错误"));

		click("fish_login_phone_phone_register");
		type("fish_register_real_name_phone_number", "13900000005");
		type("fish_register_real_name_phone_code", "123456");
		check("fish_register_real_name_phone_register", "姓名不能为空");
		type("fish_register_real_name", "张三");
		check("fish_register_real_name_phone_register", "身份证号不能为空");
		type("fish_register_real_name_id_number", "1234");
		check("fish_register_real_name_phone_register", "身份证格式错误");
		type("fish_register_real_name_id_number", ID);
		check("fish_register_real_name_phone_register", "请勾选<示例公司网络服务协议>");
		tick();
		click("fish_register_real_name_phone_register");
		// No code was requested for this number, so the server refuses, no account is created and
		// the login screen stays open.
		assertTrue(phone.toastShown("手机实名注册失败, 请先获取验证码"));
		assertNull(SdkServer.account("13900000005"));
		noLogin();
		assertFalse(login.isFinishing());
	}

	// --- helpers

	private void open() throws Exception {
		// A new game is started only when there is none or the old one is finishing.
		if (game == null || game.isFinishing()) {
			game = phone.startGame();
		}
		game.showLoginView();
		login = phone.waitFor(() -> {
			phone.follow();
			Activity top = phone.top();
			return top instanceof LoginActivity && top != login ? top : null;
		});
	}

	/** The login screen's background image, or 0 when it has none or is see-through. */
	private int background() {
		// Reads the background of the first child under the content root.
		Drawable bg = ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0).getBackground();
		return bg == null || bg instanceof ColorDrawable ? 0 : shadowOf(bg).getCreatedFromResId();
	}

	private static File saved() {
		return new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "fish_user_info.properties");
	}

	private void type(String id, String text) {
		((EditText) phone.view(login, id)).setText(text);
	}

	private String text(String id) {
		return ((TextView) phone.view(login, id)).getText().toString();
	}

	private void click(String id) {
		phone.view(login, id).performClick();
		// Idling after each click runs the work the click posted.
		phone.idle();
	}

	private void tick() {
		((CheckBox) phone.view(login, "fish_register_acceptAgreement")).setChecked(true);
	}

	private void loginAs(String name, String password) {
		type("fish_login_account_username", name);
		type("fish_login_account_password", password);
		click("fish_login_account_login");
	}

	private void realName(String nameId, String idId) {
		type(nameId, "张三");
		type(idId, ID);
	}

	private void config(String file, String key, Object value) throws Exception {
		// Reads the file's current JSON, sets one key and writes it back, so other keys are kept.
		SdkServer.setData(file, new JSONObject(SdkServer.data(file)).put(key, value).toString());
	}

	/** A phone register screen (ids screen_number, _code, _get_code) filled with the code the phone got. */
	private void byPhone(String screen, String number) throws Exception {
		// Ids are built from the prefix. For example, "fish_register_phone" gives
		// fish_register_phone_number, _code and _get_code.
		type(screen + "_number", number);
		type(screen + "_code", sendCode(screen + "_get_code", number));
		tick();
	}

	private String sendCode(String button, String number) throws Exception {
		click(button);
		// The sent-toast check comes before the read, so a refused send fails here rather than
		// typing a null code.
		assertTrue(phone.toastShown("验证码发送成功, 请注意查收"));
		return SdkServer.lastCode(number);
	}

	/** A click that the screen refuses with this toast. */
	private void check(String button, String toast) throws Exception {
		ShadowToast.reset();
		click(button);
		// Only the latest toast is compared, so an earlier toast from the same click is not
		// checked.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The dialog shown has this title; the button with this text is pressed; its texts are returned. */
	private List<String> prompt(String title, String button) throws Exception {
		// Polls until some dialog's texts contain the title; its decor view becomes root.
		View root = phone.waitFor(() -> {
			phone.follow();
			return phone.dialog() != null && Phone.texts(phone.dialog().getWindow().getDecorView()).contains(title)
					? phone.dialog().getWindow().getDecorView() : null;
		});
		List<String> texts = Phone.texts(root);
		// On failure the message lists the dialog's texts.
		assertTrue(texts.toString(), press(root, button));
		phone.idle();
		return texts;
	}

	/** The next activity the caller started for a result; once it finishes, its result goes back as the system does. */
	private Activity next(Class<?> type) throws Exception {
		// Waits until the top activity is of the given type.
		return phone.waitFor(() -> {
			phone.follow();
			return type.isInstance(phone.top()) ? phone.top() : null;
		});
	}

	private void returnResult(Activity caller, Activity callee) {
		// The callee must have finished, and its result code is delivered to the caller with the
		// intent it started and no data.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(callee).getResultCode(), null);
	}

	private static boolean press(View v, String text) {
		// Depth-first: the first visible TextView, buttons included, whose text matches exactly is
		// clicked, and performClick's result is returned.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (press(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private void done(String toast, String account) throws Exception {
		try {
			// The toast check sits in finally, so a failed wait still reports phone.screen() with
			// it.
			phone.waitFor(() -> {
				phone.follow();
				return UnityPlayer.messages.toString().contains("OnloginOnFinish");
			});
		} finally {
			assertTrue(phone.screen(), toast == null || ShadowToast.showedToast(toast));
		}
		assertFinished(account);
	}

	/** The SDK session is this account's and Unity got the user the game server checked. */
	private void assertFinished(String account) {
		List<Map<String, String>> checks = GameServer.loginChecks();
		// The last game-server check's user_id must start the message's argument. For example, a
		// user_id of 42 needs "SdkGameObject.OnloginOnFinish(42" among the messages.
		assertTrue(UnityPlayer.messages.toString().contains("SdkGameObject.OnloginOnFinish(" + checks.get(checks.size() - 1).get("user_id")));
		assertEquals(account, FishService.mSession.userName);
	}

	private void noLogin() {
		// Idling first lets any posted login work run before checking that no finish message
		// arrived.
		phone.idle();
		assertFalse(UnityPlayer.messages.toString().contains("OnloginOnFinish"));
	}
}

/*
 * Runs under Robolectric to check rules of the SDK's utility and API layers. A pay URL's p
 * parameter must decrypt only with the key tied to its own ts. The user name, password, phone, ID
 * card and email validators must accept and reject at their length and character bounds. A login
 * answer must fill the shared FishService.mSession and the saved-accounts file, newest first. A
 * cache file can be written only after the storage directories are made. FishService.mSession and
 * ApiClient's instance are static and shared, so a test sets the parts it reads before calling in.
 */
package com.evravio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.evravio.sdk.FishService;
import com.evravio.sdk.api.ApiClient;
import com.evravio.sdk.entry.FishPayInfo;
import com.evravio.sdk.entry.Session;
import com.evravio.sdk.entry.SessionJson;
import com.evravio.sdk.entry.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void requestPayloadDecryptsOnlyWithTheKeyOfItsTs() throws Exception {
		// buildH5PayUrl reads the user name from the static session, so a session is put in place
		// before the URL is built.
		FishService.mSession = new Session();
		FishService.mSession.userName = "player01";
		FishPayInfo pay = new FishPayInfo();
		// An amount of 6 comes back as fee 600 in the decrypted payload, a factor of 100.
		pay.setAmount(6);
		pay.setRoleId("r1");
		ApiClient api = ApiClient.getInstance(context);
		String url = api.buildH5PayUrl(pay);
		Matcher p = Pattern.compile("[?&]p=(\\w+)").matcher(url);
		Matcher ts = Pattern.compile("[?&]ts=(\\d+)").matcher(url);
		assertTrue(p.find() && ts.find());
		// decryptResponse takes an answer shaped as {"data":{"d":...,"ts":...}}, so the URL's p
		// and ts values are wrapped in that shape by hand.
		String data = "{\"data\":{\"d\":\"" + p.group(1) + "\",\"ts\":\"";
		// trim also strips NUL characters, because it removes every char at or below U+0020, so
		// the decrypted text parses as JSON.
		JSONObject payload = new JSONObject(api.decryptResponse(data + ts.group(1) + "\"}}").trim());
		assertEquals("player01", payload.getString("user_name"));
		assertEquals(600, payload.getInt("fee"));
		// With ts plus 1 the key changes, so the result must be null or at least not contain the
		// plaintext's user name.
		String other = api.decryptResponse(data + (Long.parseLong(ts.group(1)) + 1) + "\"}}");
		assertFalse(other == null || other.contains("player01"));
	}

	@Test
	public void validatorsAcceptAndRejectAtTheirEdges() {
		// d20 is 20 letters and digits, the longest user name and password accepted; one character
		// more makes each fail.
		String d20 = "abcdefghij0123456789";
		assertTrue(AppUtils.isUsernameValid("abcde") && AppUtils.isUsernameValid("12345") && AppUtils.isUsernameValid(d20));
		// Rejected user names: 4 characters is too short, 21 is too long, and an underscore is not
		// allowed.
		assertFalse(AppUtils.isUsernameValid("abcd") || AppUtils.isUsernameValid(d20 + "x") || AppUtils.isUsernameValid("ab_cd"));
		assertTrue(AppUtils.isUsernameMixed("abcd1") && AppUtils.isUsernameMixed("1234a"));
		// Mixed needs both a letter and a digit and still the five-character minimum, so abc1
		// fails.
		assertFalse(AppUtils.isUsernameMixed("abcde") || AppUtils.isUsernameMixed("12345") || AppUtils.isUsernameMixed("abc1"));
		assertTrue(AppUtils.isPasswordValid("abc123") && AppUtils.isPasswordValid("abcdef") && AppUtils.isPasswordValid(d20));
		assertFalse(AppUtils.isPasswordValid("abc12") || AppUtils.isPasswordValid(d20 + "1") || AppUtils.isPasswordValid("abc 123"));
		assertTrue(AppUtils.isPhoneNumber("13800138000") && AppUtils.isPhoneNumber("19912345678"));
		// A phone number must be exactly 11 digits starting with 1: a leading 2, 10 or 12 digits,
		// or a letter each fail.
		assertFalse(AppUtils.isPhoneNumber("23800138000") || AppUtils.isPhoneNumber("1380013800")
				|| AppUtils.isPhoneNumber("138001380001") || AppUtils.isPhoneNumber("1380013800a"));
		// Accepted ID numbers are 18 digits, 17 digits then X, or 15 digits; 17 or 16 digits, 19
		// digits, or a trailing Y are rejected.
		assertTrue(AppUtils.isIdCardNumber("110105194912310021") && AppUtils.isIdCardNumber("11010519491231002X")
				&& AppUtils.isIdCardNumber("110105491231002"));
		assertFalse(AppUtils.isIdCardNumber("11010519491231002") || AppUtils.isIdCardNumber("11010519491231002Y")
				|| AppUtils.isIdCardNumber("1101054912310021") || AppUtils.isIdCardNumber("1101051949123100211"));
		assertTrue(AppUtils.isEmail("player01@example.com") && AppUtils.isEmail("a.b@mail.example.cn"));
		assertFalse(AppUtils.isEmail("player01.example.com") || AppUtils.isEmail("player01@") || AppUtils.isEmail("a@b@c.com"));
		// Fifty generated strings must each pass both as a mixed user name and as a password.
		for (int i = 0; i < 50; i++) {
			String generated = AppUtils.generateRandomString();
			assertTrue(generated, AppUtils.isUsernameMixed(generated) && AppUtils.isPasswordValid(generated));
		}
	}

	@Test
	public void loginAnswerFillsTheSessionAndTheSavedAccountsNewestFirst() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A full login answer; charge_limit -1 and age 20 are checked below as copied into the
		// session unchanged.
		String login = "{\"user_id\":10001,\"uid\":\"310001\",\"user_name\":\"player01\",\"password\":\"pass123\","
				+ "\"mobile\":\"13800138000\",\"time\":\"1700000000\",\"sign\":\"s1\",\"charge_limit\":-1,"
				+ "\"real_name_status\":1,\"age\":20,\"gm_url\":\"http://gm.example/\"}";
		// SessionJson exposes several fields under two getters each, and each pair must return the
		// same value.
		SessionJson json = SessionJson.parse(login);
		assertEquals("13800138000", json.getPhone());
		assertEquals(json.getPhone(), json.getMobile());
		assertEquals(10001, json.getUserId());
		assertEquals(json.getUserId(), json.getSessionId());
		assertEquals("player01", json.getUsername());
		assertEquals(json.getUsername(), json.getUserName());
		assertEquals(1, json.getAuthState());
		assertEquals(json.getAuthState(), json.getRealNameStatus());

		org.robolectric.util.ReflectionHelpers.setStaticField(ApiClient.class, "instance", null); // this test's app, as in a new process
		ApiClient api = ApiClient.getInstance(context);
		// onLoginSuccess fills FishService.mSession from the JSON and saves the account to
		// fish_user_info.properties in the app's files directory.
		api.onLoginSuccess("", 0, login);
		Session s = FishService.mSession;
		assertEquals(10001, s.sessionId);
		assertEquals("310001 player01 pass123 13800138000 1700000000 s1 http://gm.example/",
				s.oldId + " " + s.userName + " " + s.password + " " + s.mobile + " " + s.timestamp + " " + s.sign + " " + s.gmUrl);
		assertEquals(-1, s.chargeLimit);
		assertEquals(20, s.age);
		UserInfoFile file = UserInfoFile.open(context.getFilesDir() + File.separator + "fish_user_info.properties");
		waitForUsers(file, 1);
		// A second login as player02 with an empty mobile must be stored ahead of player01, while
		// player01 keeps its saved password and mobile.
		api.onLoginSuccess("", 0, login.replace("player01", "player02").replace("13800138000", ""));
		List<UserInfo> users = waitForUsers(file, 2);
		assertEquals("player02", users.get(0).getUserName());
		assertEquals("player01 pass123 13800138000", users.get(1).getUserName() + " "
				+ users.get(1).getPassword() + " " + users.get(1).getMobile());
		// The file is read back right after delete without polling, so deleting has taken effect
		// before delete returns.
		file.delete(users.get(0), context);
		users = file.readUsers();
		assertEquals(1, users.size());
		assertEquals("player01", users.get(0).getUserName());
	}

	@Test
	public void cacheFileCanBeWrittenOnceTheDirectoriesAreMade() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// initDirectories must run first: the FileOutputStream below opens only once cacheFile's
		// parent directories exist.
		FishStorage.initDirectories();
		File file = FishStorage.cacheFile(1, "http://files.sdkhost.example/sdk/img/menu_hot.png");
		new FileOutputStream(file).close();
		assertTrue(file.isFile());
	}

	/** The accounts are saved on a background thread. */
	private static List<UserInfo> waitForUsers(UserInfoFile file, int count) throws InterruptedException {
		// Polls up to 250 times with 20 ms pauses, about 5 s, then asserts the count, so a slow
		// save fails showing the count it reached.
		for (int i = 0; i < 250 && file.readUsers().size() < count; i++) {
			Thread.sleep(20);
		}
		assertEquals(count, file.readUsers().size());
		return file.readUsers();
	}
}

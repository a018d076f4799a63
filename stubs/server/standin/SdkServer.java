/*
 * Stand-in for the publisher SDK's server, which no machine here has: the API
 * (http://api.sdkhost.example/), the statistics log (http://log.sdkhost.example/), the files host
 * (http://files.sdkhost.example/sdk/...) and the pay page (https://pay.sdkhost.example/).
 * Requests carry ct, ac, p, ts; p and the answers' data.d are encrypted with the key the app
 * derives from ts, through the app's own AesCbcCipher/Hasher/HashUtil. Accounts, sessions, SMS
 * codes, gifts, logs and orders live in memory; configs and lists come from the plain files in
 * stubs/server/data/sdk/, which a test may replace. Tests: StandinServers.start(), then install().
 */
package standin;

import com.evravio.sdk.util.AesCbcCipher;
import com.evravio.sdk.util.HashUtil;
import com.evravio.sdk.util.Hasher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.StandinServers.Request;
import standin.StandinServers.Response;

public class SdkServer implements StandinServers.Service {

	private static final String[] HOSTS = {"api.sdkhost.example", "log.sdkhost.example", "files.sdkhost.example", "pay.sdkhost.example"};
	private static final String DATA_DIR = System.getProperty("standin.data", "stubs/server/data") + "/sdk";
	private static final String SIGN_KEY = "sdkhost-standin";
	private static final int PAGE_SIZE = 10;
	private static final Random random = new SecureRandom();

	private static final Map<String, String> data = new HashMap<String, String>();
	private static final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	private static final Map<String, Sms> sms = new HashMap<String, Sms>();
	private static final List<JSONObject> logs = new ArrayList<JSONObject>();
	private static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private static int nextId, logCode;

	static class Account {
		int id, realNameStatus, age, chargeLimit;
		String userName, password, time, mobile = "", email = "";
		String birthday = "", sex = "", occupation = "", province = "", city = "";
		final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
		final Map<String, String> gifts = new HashMap<String, String>();

		String uid() {
			return String.valueOf(300000 + id);
		}
	}

	static class Sms {
		String code, sign;
		int pos;
		long expires;
		boolean used;
	}

	/** Clears the state and answers the four SDK hosts (after StandinServers.start()). */
	public static synchronized void install() {
		reset();
		SdkServer server = new SdkServer();
		for (String host : HOSTS) {
			StandinServers.register(host, server);
		}
	}

	/** Forgets accounts, codes, logs and orders and reloads the data files from disk. */
	public static synchronized void reset() {
		accounts.clear();
		sms.clear();
		logs.clear();
		orders.clear();
		data.clear();
		nextId = 10001;
		logCode = 0;
		File[] files = new File(DATA_DIR).listFiles();
		if (files == null) {
			throw new IllegalStateException("no stand-in data in " + new File(DATA_DIR).getAbsolutePath());
		}
		for (File f : files) {
			try {
				setData(f.getName(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** Replaces a data file's text (e.g. "init.json", "maintenance.json"); null removes it. */
	public static synchronized void setData(String name, String text) {
		if (text == null) {
			data.remove(name);
		} else {
			// JSON files start with // comment lines saying what they stand in for
			data.put(name, name.endsWith(".json") ? text.replaceFirst("^(\\s*//[^\n]*\n)+", "").trim() : text);
		}
	}

	public static synchronized String data(String name) {
		return data.get(name);
	}

	/** The last SMS code sent to this phone, as its owner reads it; null if none was sent. */
	public static synchronized String lastCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : s.code;
	}

	/** Decrypted payloads received on the log host for one ac (buoy_log, reg_step_log, menu_log, notice_log). */
	public static synchronized List<JSONObject> logs(String ac) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject log : logs) {
			if (ac.equals(log.optString("ac"))) {
				out.add(log);
			}
		}
		return out;
	}

	/** The log host answers this code (0: success; else an error, the log still recorded). */
	public static synchronized void setLogCode(int code) {
		logCode = code;
	}

	/** Registers an account as the register call would; returns its user id. */
	public static synchronized int addAccount(String userName, String password, String mobile) {
		return create(userName, password, mobile == null ? "" : mobile).id;
	}

	/** What the server holds for an account (by user name or bound mobile), or null. */
	public static synchronized JSONObject account(String nameOrMobile) {
		Account a = find(nameOrMobile);
		try {
			return a == null ? null : new JSONObject().put("user_id", a.id).put("uid", a.uid()).put("user_name", a.userName)
					.put("password", a.password).put("mobile", a.mobile).put("email", a.email)
					.put("real_name_status", a.realNameStatus).put("age", a.age).put("charge_limit", a.chargeLimit)
					.put("devices", a.devices.size()).put("gifts", new JSONObject(a.gifts));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An order the pay page was opened for (its decrypted parameters plus "paid"), by the game's order id. */
	public static synchronized JSONObject order(String orderId) {
		return orders.get(orderId);
	}

	/** Marks an order paid, as the payment provider would; false if the pay page never saw it. */
	public static synchronized boolean markPaid(String orderId) {
		JSONObject order = orders.get(orderId);
		try {
			return order != null && order.put("paid", true).put("paid_date", today()) != null;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Checks a login's uid/time/sign against the session the server issued. */
	public static synchronized boolean checkSign(String uid, String time, String sign) {
		for (Account a : accounts.values()) {
			if (a.uid().equals(uid)) {
				return time != null && time.equals(a.time) && sign(uid, time).equals(sign);
			}
		}
		return false;
	}

	@Override
	public Response handle(Request r) throws Exception {
		synchronized (SdkServer.class) {
			if (r.host.startsWith("files.")) {
				return files(r);
			}
			JSONObject p = decrypt(r.query.get("p"), r.query.get("ts"));
			if (r.host.startsWith("pay.")) {
				return payPage(p == null ? new JSONObject() : p);
			}
			if (p == null) {
				return fail(1, "参数错误");
			}
			if (r.host.startsWith("log.")) {
				logs.add(p.put("ac", r.query.get("ac")));
				return logCode == 0 ? done() : fail(logCode, "日志服务繁忙");
			}
			String ac = r.query.get("ac");
			return api(ac == null ? r.query.get("ct") : r.query.get("ct") + "/" + ac, p);
		}
	}

	private static Response api(String call, JSONObject p) throws Exception {
		if ("init".equals(call)) {
			if (data.get("init.json") == null) {
				String message = "游戏缺少配置信息, 请联系运营配置";
				return Response.of(new JSONObject().put("code", 1).put("msg", message)
						.put("data", new JSONObject().put("message", message)).toString());
			}
			return ok(data.get("init.json"));
		} else if ("send_code".equals(call)) {
			return sendCode(p.optString("phone"), p.optInt("pos"));
		} else if ("user/login".equals(call) || "user/register".equals(call)) {
			return signIn(call.equals("user/register"), p);
		} else if ("cfg/zone".equals(call) || "cfg/occupation".equals(call)) {
			return ok(data.get(call.substring(4) + ".json"));
		} else if ("cfg/charge_limit".equals(call)) {
			return ok(data.get("charge_limits.json"));
		} else if ("gonglue".equals(call)) {
			return ok(page("gonglue.json", p.optInt("type"), p.optInt("page")));
		} else if ("tweet".equals(call)) {
			return ok(page("tweet.json", 0, p.optInt("page")));
		} else if ("package".equals(call)) {
			return ok(packages());
		}
		Account a = accounts.get(p.optInt("user_id"));
		if (a == null) {
			return fail(1, "账号不存在, 请重新登录");
		}
		String err;
		switch (call) {
			case "user/real_name":
				if ((err = checkRealName(p.optString("real_name"), p.optString("id_number"))) != null) {
					return fail(1, err);
				}
				a.realNameStatus = 1;
				a.age = age(p.optString("id_number"));
				return ok(new JSONObject().put("real_name_status", 1).put("age", a.age));
			case "user/charge_check":
				return ok(chargeCheck(a, p.optLong("charge_money")));
			case "user/charge_limit":
				int limit = p.optInt("count");
				if (limit <= 0 && limit != -1) {
					return fail(1, "请设置正确的充值限额");
				}
				a.chargeLimit = limit;
				return done();
			case "user/password":
				return password(a, p);
			case "user/bind_mail":
				if (!p.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					return fail(1, "邮箱格式不正确");
				}
				a.email = p.optString("email");
				return done();
			case "user/unbind_mail":
				a.email = "";
				return done();
			case "user/bind_phone":
				String phone = p.optString("phone");
				if (!a.mobile.isEmpty()) {
					return fail(1, "账号已绑定手机");
				}
				if (byMobile(phone) != null) {
					return fail(1, "该手机号已绑定其他账号");
				}
				if ((err = useCode(phone, 3, p)) != null) {
					return fail(1, err);
				}
				a.mobile = phone;
				return done();
			case "user/unbind_phone":
				if (a.mobile.isEmpty() || !a.mobile.equals(p.optString("phone"))) {
					return fail(1, "手机号与账号绑定的手机不一致");
				}
				if ((err = useCode(a.mobile, 4, p)) != null) {
					return fail(1, err);
				}
				a.mobile = "";
				return done();
			case "user/user_info":
				return ok(new JSONObject().put("birthday", a.birthday).put("sex", a.sex).put("occupation", a.occupation)
						.put("province", a.province).put("city", a.city).put("email", a.email));
			case "user/update_info":
				a.province = p.optString("province");
				a.city = p.optString("city");
				a.birthday = p.optString("birthday");
				a.sex = p.optString("sex");
				a.occupation = p.optString("occupation");
				return done();
			case "user/login_device":
				JSONArray list = new JSONArray();
				List<JSONObject> devices = new ArrayList<JSONObject>(a.devices.values());
				for (int i = devices.size() - 1; i >= 0; i--) {
					list.put(devices.get(i));
				}
				return ok(list);
			case "package/receive":
				return receive(a, p.optString("package_id"));
			default:
				return fail(1, "未知接口 " + call);
		}
	}

	private static Response signIn(boolean register, JSONObject p) throws Exception {
		String account = p.optString("account");
		String err = null;
		if (register && p.has("real_name")) {
			err = checkRealName(p.optString("real_name"), p.optString("id_number"));
		}
		Account a;
		if (p.optInt("mode") == 1) {
			a = byMobile(account);
			if (err == null && register && a != null) {
				err = "该手机号已注册, 请直接登录";
			} else if (err == null && !register && a == null) {
				err = "该手机号未注册";
			}
			if (err == null) {
				err = useCode(account, register ? 2 : 1, p);
			}
			if (err == null && register) {
				a = create("sj" + account, randomText("abcdefghjkmnpqrstuvwxyz23456789", 8), account);
			}
		} else {
			String password = p.optString("password");
			if (register) {
				if (err == null && !account.matches("[A-Za-z0-9][A-Za-z0-9_]{4,19}")) {
					err = "用户名需为5-20位字母或数字";
				} else if (err == null && !password.matches("\\S{6,20}")) {
					err = "密码需为6-20位字母或数字";
				} else if (err == null && find(account) != null) {
					err = "该用户名已被注册";
				}
				a = err == null ? create(account, password, "") : null;
			} else {
				a = find(account);
				if (a == null) {
					err = "账号不存在";
				} else if (!a.password.equals(password)) {
					err = "密码错误";
				}
			}
		}
		if (err != null) {
			return fail(1, err);
		}
		if (register && p.has("real_name")) {
			a.realNameStatus = 1;
			a.age = age(p.optString("id_number"));
		}
		String device = p.optString("device");
		a.devices.remove(device);
		a.devices.put(device, new JSONObject().put("name", p.optString("model", "未知设备"))
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		return ok(session(a));
	}

	/** The login answer, with the keys com.evravio.sdk.entry.SessionJson.parse reads. */
	private static JSONObject session(Account a) throws JSONException {
		JSONObject cfg = json("login_cfg.json");
		a.time = String.valueOf(System.currentTimeMillis() / 1000);
		return new JSONObject().put("user_id", a.id).put("uid", a.uid()).put("user_name", a.userName)
				.put("password", a.password).put("mobile", a.mobile).put("time", a.time).put("sign", sign(a.uid(), a.time))
				.put("charge_limit", a.chargeLimit).put("real_name_status", a.realNameStatus).put("age", a.age)
				.put("login_real_name_cfg", a.realNameStatus == 1 ? 0 : cfg.optInt("login_real_name_cfg"))
				.put("phone_bind_cfg", a.mobile.isEmpty() ? cfg.optInt("phone_bind_cfg") : 0)
				.put("phone_bind_prompt_times", cfg.optInt("phone_bind_prompt_times"))
				.put("charge_limit_view_cfg", cfg.optInt("charge_limit_view_cfg"))
				.put("gm_url", cfg.optString("gm_url"))
				.put("real_name_url", cfg.optString("real_name_url") + "?user_id=" + a.id);
	}

	private static Response sendCode(String phone, int pos) throws JSONException {
		if (!phone.matches("1\\d{10}")) {
			return fail(1, "手机号格式错误");
		}
		boolean bound = byMobile(phone) != null;
		if ((pos == 2 || pos == 3) && bound) {
			return fail(1, "该手机号已绑定其他账号");
		}
		if ((pos == 1 || pos == 4 || pos == 5) && !bound) {
			return fail(1, "该手机号未绑定账号");
		}
		Sms s = new Sms();
		s.code = randomText("0123456789", 6);
		s.sign = randomText("0123456789abcdef", 32);
		s.pos = pos;
		s.expires = System.currentTimeMillis() + 5 * 60 * 1000;
		sms.put(phone, s);
		System.out.println("[SdkServer] 短信 " + phone + ": 您的验证码是" + s.code + ", 5分钟内有效");
		return ok(new JSONObject().put("code_sign", s.sign).put("timeout", String.valueOf(s.expires / 1000)));
	}

	/** Checks and spends the code last sent to phone for this purpose; an error text, or null. */
	private static String useCode(String phone, int pos, JSONObject p) {
		Sms s = sms.get(phone);
		if (s == null || s.used || s.pos != pos || !s.sign.equals(p.optString("code_sign"))) {
			return "请先获取验证码";
		}
		if (System.currentTimeMillis() > s.expires) {
			return "验证码已过期, 请重新获取";
		}
		if (!s.code.equals(p.optString("code"))) {
			return "验证码错误";
		}
		s.used = true;
		return null;
	}

	private static Response password(Account a, JSONObject p) throws JSONException {
		int mode = p.optInt("mode");
		if (mode == 2) {
			// the reset link goes to the bound e-mail
			return a.email.isEmpty() ? fail(1, "账号未绑定邮箱") : done();
		}
		String err = null;
		if (mode == 0 && !a.password.equals(p.optString("old_password"))) {
			return fail(1101, "原密码错误");
		} else if (mode == 1) {
			err = a.mobile.isEmpty() ? "账号未绑定手机" : useCode(a.mobile, 5, p);
		}
		if (err == null && !p.optString("new_password").matches("\\S{6,20}")) {
			err = "密码需为6-20位字母或数字";
		}
		if (err != null) {
			return fail(1, err);
		}
		a.password = p.optString("new_password");
		return done();
	}

	private static JSONObject chargeCheck(Account a, long fee) throws JSONException {
		JSONObject cfg = json("charge_check.json");
		long paid = 0;
		for (JSONObject order : orders.values()) {
			if (order.optBoolean("paid") && a.uid().equals(order.optString("uid")) && today().equals(order.optString("paid_date"))) {
				paid += order.optLong("fee");
			}
		}
		int type = 0, mode = 0;
		if (a.chargeLimit == 0) {
			mode = cfg.optInt("limit_unset_mode");
		} else if (a.chargeLimit > 0 && paid + fee > a.chargeLimit * 100L) {
			type = 1;
			mode = cfg.optInt("limit_exceeded_mode");
		}
		return new JSONObject().put("charge_real_name_cfg", a.realNameStatus == 1 ? 0 : cfg.optInt("charge_real_name_cfg"))
				.put("charge_limit_cfg", new JSONObject().put("type", type).put("mode", mode));
	}

	private static JSONObject page(String file, int type, int page) throws JSONException {
		JSONArray all = json(file).getJSONArray("list"), out = new JSONArray();
		int n = 0, start = (Math.max(page, 1) - 1) * PAGE_SIZE;
		for (int i = 0; i < all.length(); i++) {
			if (type == 0 || all.getJSONObject(i).optInt("type") == type) {
				if (n >= start && n < start + PAGE_SIZE) {
					out.put(all.getJSONObject(i));
				}
				n++;
			}
		}
		return new JSONObject().put("list", out);
	}

	/** package.json with each SDK gift's left_count less the codes handed out. */
	private static JSONObject packages() throws JSONException {
		JSONObject all = json("package.json");
		JSONArray gifts = all.optJSONArray("sdk_package");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			JSONObject gift = gifts.getJSONObject(i);
			int left = gift.getInt("left_count");
			for (Account a : accounts.values()) {
				left -= a.gifts.containsKey(gift.getString("id")) ? 1 : 0;
			}
			gift.put("left_count", Math.max(left, 0));
		}
		return all;
	}

	private static Response receive(Account a, String id) throws JSONException {
		JSONArray gifts = packages().optJSONArray("sdk_package");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			JSONObject gift = gifts.getJSONObject(i);
			if (!id.equals(gift.getString("id"))) {
				continue;
			}
			String code = a.gifts.get(id);
			if (code != null) {
				return ok(new JSONObject().put("status", 1).put("code", code));
			}
			if (gift.getInt("left_count") <= 0 || gift.optInt("status") == 0) {
				return fail(1, "礼包已领完");
			}
			code = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 12);
			a.gifts.put(id, code);
			return ok(new JSONObject().put("status", 0).put("code", code));
		}
		return fail(1, "礼包不存在");
	}

	/** The cashier page: records the order, unpaid until a test calls markPaid. */
	private static Response payPage(JSONObject p) throws JSONException {
		String orderId = p.optString("callback_info");
		Account a = null;
		for (Account each : accounts.values()) {
			a = each.uid().equals(p.optString("uid")) ? each : a;
		}
		String body;
		if (a == null || orderId.isEmpty() || p.optLong("fee") <= 0) {
			body = "<p>订单无效, 请返回游戏重新下单</p>";
		} else {
			JSONObject order = orders.get(orderId);
			if (order == null) {
				orders.put(orderId, order = p.put("paid", false));
			}
			body = "<p>订单号: " + esc(orderId) + "</p><p>账号: " + esc(a.userName) + "</p><p>区服: " + esc(p.optString("server_name"))
					+ "</p><p>金额: ¥" + String.format("%.2f", order.optLong("fee") / 100.0) + "</p><p>状态: "
					+ (order.optBoolean("paid") ? "已支付" : "待支付") + "</p>";
		}
		return html("收银台", body);
	}

	private static Response files(Request r) throws Exception {
		if ("/sdk/realname".equals(r.path)) {
			// the real-name page's form
			Account a = null;
			for (Account each : accounts.values()) {
				a = String.valueOf(each.id).equals(r.query.get("user_id")) ? each : a;
			}
			String name = decode(r.query.get("real_name")), id = decode(r.query.get("id_number"));
			String err = a == null ? "账号不存在, 请重新登录" : checkRealName(name, id);
			if (err != null) {
				return html("实名认证", "<p>" + esc(err) + "</p><p><a href=\"javascript:history.back()\">返回修改</a></p>");
			}
			a.realNameStatus = 1;
			a.age = age(id);
			return html("实名认证", "<p>实名认证成功</p><script>KKKSDK.onRealNameFinish(\"" + a.age + "\");</script>");
		}
		String name = r.path.startsWith("/sdk/") ? r.path.substring(5) : "";
		if (name.matches("img/\\w+\\.png")) {
			// menu icons and notice images: one solid colour each, lit ("_on") icons orange
			return Response.png(64, 64, name.contains("_on") ? 0xff8800 : 0x888888);
		}
		String text = data.get(name);
		if (text == null || !(name.endsWith(".html") || name.equals("update.json") || name.equals("maintenance.json"))) {
			Response res = Response.of("not found");
			res.status = 404;
			return res;
		}
		Response res = Response.of(text);
		if (name.endsWith(".html")) {
			res.type = "text/html; charset=utf-8";
		}
		return res;
	}

	private static String checkRealName(String name, String id) {
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
			return "请填写真实姓名";
		}
		return age(id) < 0 ? "身份证号码无效" : null;
	}

	/** Age from an 18-digit ID number (check digit per GB 11643); -1 when the number is invalid. */
	static int age(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return -1;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
			return -1;
		}
		try {
			LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static Account create(String userName, String password, String mobile) {
		Account a = new Account();
		a.id = nextId++;
		a.userName = userName;
		a.password = password;
		a.mobile = mobile;
		accounts.put(a.id, a);
		return a;
	}

	private static Account find(String nameOrMobile) {
		for (Account a : accounts.values()) {
			if (a.userName.equals(nameOrMobile)) {
				return a;
			}
		}
		return byMobile(nameOrMobile);
	}

	private static Account byMobile(String mobile) {
		for (Account a : accounts.values()) {
			if (!a.mobile.isEmpty() && a.mobile.equals(mobile)) {
				return a;
			}
		}
		return null;
	}

	private static String key(String ts) {
		String hash = Hasher.hash(ts);
		return HashUtil.digest(hash + hash);
	}

	private static JSONObject decrypt(String p, String ts) {
		try {
			String plain = AesCbcCipher.decryptAes(p, key(ts));
			int end = plain.length();
			while (end > 0 && plain.charAt(end - 1) == 0) {
				end--;
			}
			return new JSONObject(plain.substring(0, end));
		} catch (Exception e) {
			return null;
		}
	}

	private static Response ok(Object d) throws JSONException {
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = new JSONObject().put("d", AesCbcCipher.encryptAes(d.toString(), key(ts))).put("ts", ts);
		return Response.of(new JSONObject().put("code", 0).put("msg", "").put("data", data).toString());
	}

	private static Response done() throws JSONException {
		return fail(0, "");
	}

	private static Response fail(int code, String msg) throws JSONException {
		return Response.of(new JSONObject().put("code", code).put("msg", msg).toString());
	}

	private static Response html(String title, String body) {
		Response res = Response.of("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>");
		res.type = "text/html; charset=utf-8";
		return res;
	}

	private static JSONObject json(String name) throws JSONException {
		return new JSONObject(data.get(name));
	}

	private static String sign(String uid, String time) {
		return Hasher.hash(uid + "&" + time + "&" + SIGN_KEY);
	}

	private static String randomText(String chars, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static String decode(String s) throws Exception {
		return s == null ? "" : URLDecoder.decode(s, "UTF-8");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

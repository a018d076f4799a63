/*
 * Stand-in for the common SDK layer's server, which no machine here has: the hosts
 * FishSdkManger.changeHostOnline puts into ApiUrls (sdk., user., pay., role., log.online.example)
 * and the files host (http://files.online.example/yisdk/notice.json and the init notice images).
 * Requests as cn.callenia.control.api.ApiClient sends them: POST form to the ApiUrls URL (ct, ac
 * in the query); answers {"code","msg","data"}. Login verify checks the SDK session through
 * SdkServer.checkSign; users, logins, orders (unpaid), role reports, error logs and phone binds
 * live in memory; the notice file comes from stubs/server/data/common/notice.json.
 * Tests: StandinServers.start(), then install().
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandinServers.Request;
import standin.StandinServers.Response;

public class CommonServer implements StandinServers.Service {

	private static final String[] HOSTS = {"sdk.online.example", "user.online.example", "pay.online.example",
			"role.online.example", "log.online.example", "files.online.example"};
	private static final File NOTICE_FILE = new File(System.getProperty("standin.data", "stubs/server/data"), "common/notice.json");
	private static final String SIGN_KEY = "online-standin";
	private static final SecureRandom random = new SecureRandom();
	/** Images for setInitNotice, served by this stand-in: 32x48 (portrait) and 48x32 (landscape). */
	public static final String IMAGE = "http://files.online.example/yisdk/notice_320x480.png";
	public static final String IMAGE_LAND = "http://files.online.example/yisdk/notice_480x320.png";

	private static String notice;
	private static int initCode, bindStatus, nextUser, nextOrder, nextNotice;
	private static String initMsg;
	private static JSONObject initNotice;
	/** channel:uid → {user_id, guid} */
	private static final Map<String, String[]> users = new HashMap<String, String[]>();
	private static final Map<String, Map<String, String>> signs = new LinkedHashMap<String, Map<String, String>>();
	private static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> errors = new ArrayList<Map<String, String>>();
	private static final Map<String, Integer> bound = new HashMap<String, Integer>();

	/** Clears the state and answers the common layer's hosts (after StandinServers.start()). */
	public static synchronized void install() throws IOException {
		reset();
		CommonServer server = new CommonServer();
		for (String host : HOSTS) {
			StandinServers.register(host, server);
		}
	}

	/** Forgets users, logins, orders, reports and binds; init answers plainly; notice.json is reloaded. */
	public static synchronized void reset() throws IOException {
		users.clear();
		signs.clear();
		orders.clear();
		roles.clear();
		errors.clear();
		bound.clear();
		initCode = bindStatus = nextOrder = 0;
		nextUser = 80001;
		initMsg = "";
		initNotice = null;
		setNotice(NOTICE_FILE.exists() ? new String(Files.readAllBytes(NOTICE_FILE.toPath()), StandardCharsets.UTF_8) : null);
	}

	/** Replaces the notice file's text (// comment lines at its top dropped); null: not found. */
	public static synchronized void setNotice(String text) {
		notice = text == null ? null : text.replaceFirst("^(\\s*//[^\n]*\n)+", "").trim();
	}

	/** A notice file for the period start..end (maintenance while now is inside it). */
	public static synchronized void setNotice(Date start, Date end, String content) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		setNotice(new JSONObject().put("start_time", format.format(start)).put("end_time", format.format(end))
				.put("content", content).toString());
	}

	/** Init answers this code and msg (0: success). */
	public static synchronized void setInitError(int code, String msg) {
		initCode = code;
		initMsg = msg;
	}

	/** Init answers this notice (image "" : a text notice; IMAGE/IMAGE_LAND: served images); null title: none. */
	public static synchronized void setInitNotice(String title, String content, String url, String urlType,
			String image, String imageLand) throws JSONException {
		initNotice = title == null ? null : new JSONObject().put("id", String.valueOf(++nextNotice)).put("title", title)
				.put("content", content).put("url_type", urlType).put("url", url).put("image", image).put("image_land", imageLand);
	}

	/** The phone-bind status check_bind_phone answers for users who did not bind on the page. */
	public static synchronized void setBindPhoneStatus(int status) {
		bindStatus = status;
	}

	/** new_sign → the login it was issued with (uid, user_id, guid, timestamp, cp_ext). */
	public static synchronized Map<String, Map<String, String>> issuedSigns() {
		return new LinkedHashMap<String, Map<String, String>>(signs);
	}

	/** Created orders: the form fields plus order_id, order_sign, status ("unpaid"). */
	public static synchronized List<Map<String, String>> orders() {
		return new ArrayList<Map<String, String>>(orders);
	}

	/** Role reports for one ac ("add", "login", "level"): the form fields. */
	public static synchronized List<Map<String, String>> roleReports(String ac) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : roles) {
			if (ac.equals(r.get("ac"))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Crash reports received (thread, content and the common fields). */
	public static synchronized List<Map<String, String>> errorLogs() {
		return new ArrayList<Map<String, String>>(errors);
	}

	/** True if new_sign was issued by a login of this user_id, at time, for guid. */
	static synchronized boolean signValid(String newSign, String userId, String time, String guid) {
		Map<String, String> login = signs.get(newSign);
		return login != null && login.get("user_id").equals(userId) && login.get("timestamp").equals(time)
				&& login.get("guid").equals(guid);
	}

	@Override
	public Response handle(Request r) throws Exception {
		synchronized (CommonServer.class) {
			if (r.host.startsWith("files.")) {
				return files(r.path);
			}
			Map<String, String> p = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : r.query.entrySet()) {
				form(e.getKey() + "=" + e.getValue(), p);
			}
			form(r.body, p);
			String call = p.get("ct") + (p.containsKey("ac") ? "/" + p.get("ac") : "");
			switch (call) {
				case "init":
					return initCode != 0 ? answer(initCode, initMsg, null)
							: answer(0, "", initNotice == null ? null : new JSONObject().put("init_notice", initNotice));
				case "user/login":
					return login(p);
				case "pay/make_order":
					return order(p);
				case "role/add":
				case "role/login":
				case "role/level":
					roles.add(p);
					return answer(0, "", null);
				case "monitor/error":
					errors.add(p);
					return answer(0, "", null);
				case "user/check_bind_phone":
					if (!known(p.get("guid"))) {
						return answer(1, "用户不存在", null);
					}
					Integer status = bound.get(p.get("guid"));
					return answer(0, "", new JSONObject().put("status", status == null ? bindStatus : status));
				case "user/bind_phone":
					return bindPage(p);
				default:
					return answer(1, "未知接口 " + call, null);
			}
		}
	}

	private static Response login(Map<String, String> p) throws Exception {
		JSONObject d;
		try {
			d = new JSONObject(p.get("data"));
		} catch (Exception e) {
			return answer(1, "登录参数错误", null);
		}
		String uid = d.optString("uid");
		if (!uid.equals(p.get("user_id")) || !SdkServer.checkSign(uid, d.optString("time"), d.optString("sign"))) {
			return answer(1, "登录校验失败，请重新登录", null);
		}
		String channel = d.optString("channel");
		String[] user = users.get(channel + ":" + uid);
		if (user == null) {
			users.put(channel + ":" + uid, user = new String[] {String.valueOf(nextUser++), UUID.randomUUID().toString().replace("-", "")});
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = md5(user[0] + "&" + user[1] + "&" + time + "&" + random.nextLong() + "&" + SIGN_KEY);
		Map<String, String> login = new LinkedHashMap<String, String>();
		login.put("uid", uid);
		login.put("user_id", user[0]);
		login.put("guid", user[1]);
		login.put("timestamp", time);
		login.put("cp_ext", "");
		signs.put(sign, login);
		JSONObject data = new JSONObject(login).put("new_sign", sign).put("ext", "[]");
		data.remove("uid");
		return answer(0, "", data);
	}

	private static Response order(Map<String, String> p) throws Exception {
		String userId = userOf(p.get("guid"));
		if (userId == null || !userId.equals(p.get("user_id"))) {
			return answer(1, "用户信息过期，请重新登录", null);
		}
		int amount;
		try {
			amount = Integer.parseInt(p.get("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			return answer(1, "充值金额错误", null);
		}
		String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++nextOrder);
		p.put("order_id", id);
		p.put("order_sign", md5(id + "&" + userId + "&" + amount + "&" + SIGN_KEY));
		p.put("status", "unpaid");
		orders.add(p);
		return answer(0, "", new JSONObject().put("order_id", id).put("order_sign", p.get("order_sign")));
	}

	/** The bind-phone page: a phone form; a valid phone binds it and reports status 1 to the app. */
	private static Response bindPage(Map<String, String> p) {
		String guid = p.get("guid"), phone = p.get("phone"), body;
		if (!known(guid)) {
			body = "<p>用户不存在，请重新登录</p>";
		} else if (phone != null && phone.matches("1\\d{10}")) {
			bound.put(guid, 1);
			body = "<p>绑定成功：" + phone + "</p><script>window.KKKINTESDK.onVerifyFinished(\"1\");</script>";
		} else {
			body = (phone == null ? "" : "<p>手机号格式错误</p>")
					+ "<form method=\"get\" action=\"/\"><input type=\"hidden\" name=\"ct\" value=\"user\">"
					+ "<input type=\"hidden\" name=\"ac\" value=\"bind_phone\"><input type=\"hidden\" name=\"guid\" value=\""
					+ guid + "\">"
					+ "<input type=\"tel\" name=\"phone\" placeholder=\"请输入手机号\"><button type=\"submit\">绑定</button></form>";
		}
		Response res = Response.of("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>绑定手机</title></head><body>"
				+ "<h3>绑定手机</h3>" + body + "</body></html>");
		res.type = "text/html; charset=utf-8";
		return res;
	}

	private static Response files(String path) throws IOException {
		Response res;
		if ("/yisdk/notice.json".equals(path) && notice != null) {
			res = Response.of(notice);
		} else if (path.matches("/yisdk/notice_\\d+x\\d+\\.png")) {
			String[] size = path.replaceAll("\\D+", " ").trim().split(" ");
			res = Response.png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), 0x3366cc);
		} else {
			res = Response.of("not found");
			res.status = 404;
		}
		return res;
	}

	private static boolean known(String guid) {
		return userOf(guid) != null;
	}

	private static String userOf(String guid) {
		for (String[] user : users.values()) {
			if (user[1].equals(guid)) {
				return user[0];
			}
		}
		return null;
	}

	private static Response answer(int code, String msg, JSONObject data) throws JSONException {
		JSONObject json = new JSONObject().put("code", code).put("msg", msg);
		return Response.of((data == null ? json : json.put("data", data)).toString());
	}

	/** URL-decodes a form (UTF-8) into p. */
	private static void form(String text, Map<String, String> p) throws IOException {
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

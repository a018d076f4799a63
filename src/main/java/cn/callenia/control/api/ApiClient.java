/*
 * Calls the fusion server over HTTP. Each endpoint method builds a form map, and post merges it
 * over commonParams. encode then turns the map into a URL-encoded body, request sends it and reads
 * the reply text, and post parses the {code,msg,data} reply into a ResultInfo. The singleton's
 * only state is a Context that commonParams reads for game and device fields. getNoticeFile uses
 * request directly as a GET, and buildBindPhoneUrl reuses encode to build a link without sending a
 * request.
 */
package cn.callenia.control.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.callenia.common.entry.ChargeInfo;
import cn.callenia.common.entry.CommonBackLoginInfo;
import cn.callenia.common.entry.ExtendData;
import cn.callenia.common.entry.ResultInfo;
import cn.callenia.common.util.Logger;
import cn.callenia.common.util.Utils;
import cn.callenia.control.ApiUrls;
import cn.callenia.control.login.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 融合服务器接口。请求：ApiUrls 中的地址，POST application/x-www-form-urlencoded（公共参数 + 接口参数）；
 * 返回：JSON {"code":0,"msg":"...","data":{...}}，code 为 0 表示成功，data 以 JSON 文本交给调用方。
 * 全部为阻塞调用，须在子线程执行；结果从不为 null。
 */
public class ApiClient {

	private static ApiClient instance;
	private Context context;

	private ApiClient(Context context) {
		this.context = context;
	}

	/**
	 * The instance is first created with a null context. Each call with a non-null context
	 * replaces the stored one with its application context, and a null argument keeps the previous
	 * one. Until some caller passes a context, commonParams leaves out all device and game fields.
	 */
	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient(null);
		}
		if (context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Returns false when the connectivity service is unavailable or there is no active network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 停服公告文件（原样返回），失败返回空串 */
	public String getNoticeFile() {
		// Any failure, including a non-200 status, becomes an empty string. Callers cannot tell a
		// failure from an empty file.
		try {
			return request(ApiUrls.noticeFileUrl, null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public ResultInfo initSdk(HashMap<String, String> params) {
		return post(ApiUrls.initUrl, params);
	}

	/** params：user_id（渠道 uid）、data（渠道登录数据 JSON） */
	public ResultInfo userLoginVerify(HashMap<String, String> params) {
		return post(ApiUrls.loginUrl, params);
	}

	/**
	 * Numeric fields are turned into text with + "", so an amount of 6 is sent as "6". The guid
	 * comes from the shared login info, not from ChargeInfo.
	 */
	public ResultInfo createOrder(ChargeInfo info, Object extra) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", info.getUid());
		params.put("guid", CommonBackLoginInfo.getInstance().guid);
		params.put("amount", info.getAmount() + "");
		params.put("charge_mount", info.getChargeMount() + "");
		params.put("rate", info.getRate() + "");
		params.put("product_id", info.getProductId());
		params.put("product_name", info.getProductName());
		params.put("des", Utils.getDes(info));
		params.put("server_id", info.getServerId());
		params.put("server_name", info.getServerName());
		params.put("role_id", info.getRoleId());
		params.put("role_name", info.getRoleName());
		params.put("role_level", info.getRoleLevel());
		params.put("vip_level", info.getVipLevel());
		params.put("sociaty", info.getSociaty());
		params.put("last_money", info.getLastMoney());
		params.put("callback_url", info.getCallbackURL());
		params.put("callback_info", info.getCallBackInfoCP());
		return post(ApiUrls.makeOrderUrl, params);
	}

	public ResultInfo roleCreate(ExtendData data, Object extra) {
		return post(ApiUrls.addRoleUrl, roleParams(data));
	}

	public ResultInfo roleLogin(ExtendData data, Object extra) {
		return post(ApiUrls.roleLoginUrl, roleParams(data));
	}

	public ResultInfo roleLevelUpdate(ExtendData data, Object extra) {
		return post(ApiUrls.roleLevelUrl, roleParams(data));
	}

	/** 成功时 data 为 {"status":int} */
	public ResultInfo checkBindPhone(String channelId, HashMap<String, String> params) {
		// Copying keeps the caller's map unchanged. params must not be null, because the HashMap
		// copy constructor throws on null. A "channel" key already in params is overwritten.
		HashMap<String, String> all = new HashMap<String, String>(params);
		all.put("channel", channelId);
		return post(ApiUrls.checkBindPhoneUrl, all);
	}

	/** 绑定手机页面地址：bindPhoneUrl 加 channel 与 params（不发请求） */
	public String buildBindPhoneUrl(String channelId, HashMap<String, String> params) {
		HashMap<String, String> all = new HashMap<String, String>(params);
		all.put("channel", channelId);
		String url = ApiUrls.bindPhoneUrl;
		// If the base already has a query, the parameters are joined with '&'; otherwise with '?'.
		return url + (url.contains("?") ? "&" : "?") + encode(all);
	}

	/** 向 url POST 公共参数与 params，解析 {code,msg,data} */
	public ResultInfo post(String url, HashMap<String, String> params) {
		// Keys in params override common keys with the same name. For example, passing "time"
		// replaces the timestamp.
		ResultInfo result = new ResultInfo();
		HashMap<String, String> all = commonParams();
		if (params != null) {
			all.putAll(params);
		}
		try {
			String body = request(url, encode(all));
			JSONObject json = new JSONObject(body);
			// A reply with no code counts as -1, the same as a network failure.
			result.code = json.optInt("code", -1);
			result.msg = json.optString("msg", "");
			Object data = json.opt("data");
			// An object or array in data is passed on as JSON text. For example,
			// {"code":0,"data":{"status":1}} gives data {"status":1}. A missing or JSON null data
			// gives "".
			result.data = data == null || data == JSONObject.NULL ? "" : data.toString();
			Logger.d(url + " code=" + result.code);
		} catch (Exception e) {
			e.printStackTrace();
			result.code = -1;
			result.msg = "网络请求失败，请稍后重试";
		}
		return result;
	}

	/**
	 * Shared by roleCreate, roleLogin and roleLevelUpdate. user_id and guid come from the shared
	 * login info, and the numeric getters are turned into text.
	 */
	private HashMap<String, String> roleParams(ExtendData data) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", CommonBackLoginInfo.getInstance().userId);
		params.put("guid", CommonBackLoginInfo.getInstance().guid);
		params.put("role_id", data.getRoleId());
		params.put("role_name", data.getRoleName());
		params.put("role_level", data.getRoleLevel());
		params.put("server_id", data.getServceId());
		params.put("server_name", data.getServceName());
		params.put("vip_level", data.getVipLevel());
		params.put("user_money", data.getUserMoney());
		params.put("role_ctime", data.getRoleCTime());
		params.put("gender", data.getGender());
		params.put("profession", data.getProfession());
		params.put("profession_id", data.getProfessionid() + "");
		params.put("power", data.getPower() + "");
		params.put("party_id", data.getPartyid());
		params.put("party_name", data.getPartyname());
		params.put("party_role_id", data.getPartyroleid() + "");
		params.put("party_role_name", data.getPartyrolename());
		return params;
	}

	private HashMap<String, String> commonParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Unix time in seconds. For example, 1700000000123 ms becomes "1700000000".
		params.put("time", System.currentTimeMillis() / 1000 + "");
		params.put("model", DeviceInfo.getModel());
		params.put("os_version", Build.VERSION.RELEASE);
		// These fields need a Context, so they are sent only once getInstance has received one.
		if (context != null) {
			params.put("game_id", DeviceInfo.getGameId(context));
			params.put("app_id", DeviceInfo.getAppId(context));
			params.put("channel_id", DeviceInfo.getChannelIdString(context));
			params.put("platform_id", DeviceInfo.getPlatformChannelId(context) + "");
			params.put("game_version", DeviceInfo.getGameVersion(context));
			params.put("device_id", DeviceInfo.getDeviceHash(context));
			params.put("imei", DeviceInfo.getDeviceId(context));
			params.put("android_id", DeviceInfo.getAndroidId(context));
			params.put("net", DeviceInfo.getNetworkType(context));
			params.put("operator", DeviceInfo.getSimOperatorCode(context));
			params.put("screen", DeviceInfo.getScreenResolution(context));
		}
		return params;
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs are joined in HashMap iteration order, not insertion order. The server must
			// therefore not depend on parameter order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty value, "key=". URLEncoder turns spaces into
				// '+'.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** form 为 null 时 GET，否则 POST 表单；非 200 抛出异常 */
	private static String request(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each wait at most 10 seconds before throwing, which post
			// reports as code -1.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including redirects, throws. The body is read only for
			// 200.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

/*
 * Sends requests for the ct groups gonglue, user, tweet, send_code, cfg and package. Every request
 * method runs the same sequence: fill a JSONObject, call addCommonParams, derive an AES key from
 * the current second through Hasher and HashUtil, and encrypt the JSON. The method then puts ct,
 * an optional ac, ts and the ciphertext p into the URI handed to httpPost and reads the reply as
 * text. getStrategy, getTweets, getPackages and getLoginDevices then decrypt data.d through
 * parseJsonData; the others return the raw text. Most methods send the static userId cached by
 * getInstance. Exceptions are caught and printed, leaving the result null when no reply was read.
 */
package com.evravio.sdk.api;

import android.content.Context;

import com.evravio.sdk.FishService;
import com.evravio.sdk.util.AesCbcCipher;
import com.evravio.sdk.util.Hasher;
import com.evravio.sdk.util.HashUtil;
import com.evravio.sdk.util.SdkLogger;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 接口调用，请求参数用时间戳哈希生成的密钥加密后提交
 */
public class SdkApiClient extends ApiClient {


	/**
	 * Static, so every instance shares it. It holds the session id sent as user_id by most
	 * requests and is 0 until getInstance sees a non-null session.
	 */
	private static int userId;

	/**
	 * Package-private shared instance that getInstance fills lazily.
	 */
	static SdkApiClient instance;

	/**
	 * Builds the shared instance on the first call and keeps that first Context; later Context
	 * arguments are ignored. Every call also copies the current session id into userId, so user_id
	 * is only current if getInstance ran after FishService.mSession was last set.
	 */
	public static SdkApiClient getInstance(Context context) {

		if (instance == null)
			instance = new SdkApiClient(context);
		// With a null session, userId keeps whatever value it had before, which is 0 if no session
		// was ever seen.
		if (FishService.mSession != null)
			userId = FishService.mSession.sessionId;
		return instance;
	}

	/**
	 * The public constructor bypasses the shared instance, but any object built this way still
	 * sends the same static userId.
	 */
	public SdkApiClient(Context context) {
		super(context);
		// Assigns the context field inherited from ApiClient.
		this.context = context;
	}

	/**
	 * 获取攻略列表
	 * @param page
	 * @param type
	 */
	public String getStrategy(int page,int type) {

		// result stays null unless a reply stream arrives. Any exception, including the
		// NullPointerException thrown at the session read below when FishService.mSession is null,
		// is caught and yields null.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("type", type);
			// Reads the id straight from FishService.mSession instead of the cached userId used by
			// most other requests.
			jsonObject.put("user_id", FishService.mSession.sessionId);
			// Must run before toString on the encrypt line, so that whatever addCommonParams adds
			// to the object ends up inside the ciphertext.
			addCommonParams(jsonObject);

			// Whole seconds as a decimal string. For example, 1234567 ms divided by 1000 gives
			// 1234, because integer division drops the 567, so now is "1234".
			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			// The key is HashUtil.hash of the Hasher hash concatenated with itself. The ts value
			// and the key must come from the same now string; reading the clock twice could give a
			// ts that no longer matches the key.
			String key = HashUtil.hash(nowHash + nowHash);

			// The request fields travel only as the encrypted p value; only ct, ac and ts are sent
			// in clear.
			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "gonglue");
			params.put("ts", now);
			params.put("p", enc);

			// buildApiUrl turns the map into the URI. httpPost receives null as its second
			// argument, so the parameters reach the server only through this URI.
			String uri = buildApiUrl(params);
			SdkLogger.logDebug("gonglue url = " + uri);
			InputStream response = httpPost(uri, null);

			// A null stream leaves result null and skips decryption.
			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("gonglue result = " + result);
				// The raw reply is replaced by the decrypted data.d string, which is null if the
				// reply lacks a data key or fails to parse.
				result = parseJsonData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 修改密码，mode 0 使用旧密码，mode 1 使用验证码
	 * @param mode
	 * @param newPwd 新密码
	 * @param oldPwd 旧密码
	 * @param code 验证码
	 * @param codeSign
	 * @param codeTimeout
	 */
	public String updatePassword(int mode, String newPwd, String oldPwd,
			String code, String codeSign, String codeTimeout) {

		// Sends the cached static userId. Mode 0 adds new and old passwords; mode 1 adds the new
		// password plus code, code_sign and code_timeout. Any other mode sends only user_id and
		// mode. The raw reply is returned undecrypted.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("mode", mode);
			if (mode == 0) {
				jsonObject.put("new_password", newPwd);
				jsonObject.put("old_password", oldPwd);
			} else if (mode == 1) {
				jsonObject.put("new_password", newPwd);
				jsonObject.put("code", code);
				jsonObject.put("code_sign", codeSign);
				jsonObject.put("code_timeout", codeTimeout);
			}
			addCommonParams(jsonObject);

			// Same per-second key derivation as every other request builder; ts and key share one
			// now value.
			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "password");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("updatePassword url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("updatePassword result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 绑定邮箱
	 * @param email 邮箱
	 */
	public String bindMail(String email) {

		// Sends userId and the email as given, and returns the raw reply text.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("email", email);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "bind_mail");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("bind_mail url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("bind_mail result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取用户信息
	 */
	public String getUserInfo() {

		// Fetches the account from the server with only user_id in the payload.
		// JavaScriptImp.getUserInfo, by contrast, builds its JSON locally with no request.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "user_info");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("user_info url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("user_info result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Passes count through unchecked. This uses ct user with ac charge_limit, a different pair
	 * from getChargeLimit's ct cfg with the same ac.
	 */
	public String getChargeRecords(int count) {

		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("count", count);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "charge_limit");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("charge_limit url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("charge_limit result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 得到推送列表
	 * @param page
	 */
	public String getTweets(int page) {

		// Like getStrategy, reads the id from FishService.mSession directly, so a null session
		// ends in a caught exception and null. The reply is decrypted through parseJsonData.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("user_id", FishService.mSession.sessionId);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "tweet");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("tweet url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("tweet result = " + result);
				result = parseJsonData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发送验证码
	 *
	 * @param phoneNumber
	 * @param pos
	 */
	public String sendCode(String phoneNumber, int pos) {

		// Sends no user id at all and does not touch the session or userId, only phone, pos and
		// the common params.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phoneNumber);
			jsonObject.put("pos", pos);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "send_code");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("send_code url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("send_code result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发送实名认证
	 *
	 * @param realName
	 * @param idNumber
	 * @param pos
	 */
	public String submitRealName(String realName, String idNumber,int pos) {

		// Sends the cached userId with the name, id number and pos exactly as passed; the raw
		// reply is returned.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("real_name", realName);
			jsonObject.put("id_number", idNumber);
			jsonObject.put("pos", pos);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "real_name");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("real_name url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("real_name result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 绑定手机号
	 *
	 * @param phoneNumber
	 * @param code
	 * @param codeSign
	 * @param codeTimeout
	 */
	public String bindPhone(String phoneNumber, String code,String codeSign, String codeTimeout) {

		// code, codeSign and codeTimeout are forwarded unchanged under code, code_sign and
		// code_timeout.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("phone", phoneNumber);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", codeSign);
			jsonObject.put("code_timeout", codeTimeout);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "bind_phone");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("bind_phone url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("bind_phone result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 个人信息
	 *
	 * @param province
	 * @param city
	 * @param birthday
	 * @param sex
	 * @param occupation
	 */
	public String updateInfo(String province, String city, String birthday,
			String sex, String occupation) {

		// All five values are strings sent as given. A null argument leaves its key out of the
		// payload, because JSONObject.put with a null value removes that mapping.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			jsonObject.put("birthday", birthday);
			jsonObject.put("sex", sex);
			jsonObject.put("occupation", occupation);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "update_info");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("update_info url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("update_info result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解绑手机
	 * @param phone 手机号
	 * @param code 验证码
	 * @param codeSign 验证码签名
	 * @param codeTimeout 验证码超时时间
	 */
	public String unbindPhone(String phone, String code, String codeSign, String codeTimeout) {
		// Same payload shape as bindPhone; only ac differs, unbind_phone instead of bind_phone.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("code_sign", codeSign);
			jsonObject.put("code_timeout", codeTimeout);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "unbind_phone");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("unbindPhone url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("unbindPhone result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解绑邮箱
	 */
	public String unbindMail() {

		// Payload carries only userId and the common params.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "unbind_mail");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("unbind_mail url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("unbind_mail result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解密响应中 data 的 d 字段，没有 data 或出错时返回 null
	 */
	public String parseJsonData(String result) {

		// Reads data.d as ciphertext and data.ts as the timestamp, then rebuilds the key exactly
		// as the request builders do: HashUtil.hash of the Hasher hash of ts, concatenated with
		// itself. Because the key comes from the reply's own ts rather than the clock, a slow
		// reply still decrypts. A reply without a data key returns null.
		String decrypted = null;
		try {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("data")) {
					// getString throws JSONException when data lacks d or ts, and so does a
					// non-object data value; the inner catch logs it and null is returned.
					String jsonStr = jsonObject.getJSONObject("data").getString("d");
					String nowHash = Hasher.hash(jsonObject.getJSONObject("data").getString("ts"));
					String key = HashUtil.hash(nowHash + nowHash);
					decrypted = AesCbcCipher.decryptAes(jsonStr, key);
					SdkLogger.logDebug("parseJsonData = " + decrypted);
				}
			} catch (JSONException e) {
				SdkLogger.logDebug("parseJsonData exception ");
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// 其他异常忽略，返回 null
		}
		// Errors other than JSONException, for example from Hasher, HashUtil or decryptAes, fall
		// into the outer Throwable catch and also give null.
		return decrypted;
	}

	/**
	 * Payload is only the common params, with no user id; the raw reply is returned.
	 */
	public String getZone() {

		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "cfg");
			params.put("ac", "zone");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("zone url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("zone result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Payload is only the common params under ct cfg and ac occupation; the raw reply is returned.
	 */
	public String getOccupations() {

		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "cfg");
			params.put("ac", "occupation");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("occupation url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("occupation result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the cached userId under ct cfg; compare getChargeRecords, which uses ct user with the
	 * same ac.
	 */
	public String getChargeLimit() {

		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "cfg");
			params.put("ac", "charge_limit");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("get_charge_limit url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("get_charge_limit result = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same ct as receivePackage but without ac or user id; the reply is decrypted through
	 * parseJsonData.
	 */
	public String getPackages (){
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "package");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("package url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("package result = " + result);

				result = parseJsonData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * @param id 礼包id
	 */
	public String receivePackage(String id) {
		// Sends the package id string as given alongside the cached userId. Unlike getPackages,
		// the reply is returned raw, not decrypted.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("package_id", id);
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "package");
			params.put("ac", "receive");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("package receive url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("package receive result = " + result);


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 *手机设备列表
	 */
	public String getLoginDevices() {
		// Sends the cached userId, and the reply is decrypted through parseJsonData, so a reply
		// without data yields null.
		String result = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			addCommonParams(jsonObject);

			String now = (System.currentTimeMillis() / 1000) + "";
			String nowHash = Hasher.hash(now);
			String key = HashUtil.hash(nowHash + nowHash);

			String enc = AesCbcCipher.encryptAes(jsonObject.toString(), key);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ct", "user");
			params.put("ac", "login_device");
			params.put("ts", now);
			params.put("p", enc);

			String uri = buildApiUrl(params);
			SdkLogger.logDebug("login_device url = " + uri);
			InputStream response = httpPost(uri, null);

			if (response != null) {
				result = readStream(response);
				SdkLogger.logDebug("login_device result = " + result);

				result = parseJsonData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Parses the SDK initialisation response into an InitConfig. When code is 0, the payload in data.d
 * is decrypted with a key derived from data.ts, and the decrypted JSON fills notices, the menu,
 * the menu ad, login and registration settings, URLs, payment settings and the user notice. Any
 * other code only sets message. The nested InitNotice, LoginNotice, MenuItem, MenuAd and PayModule
 * objects are plain holders filled here, and the getters expose the result afterwards.
 */
package com.evravio.sdk.entry;

import android.text.TextUtils;

import com.evravio.sdk.util.AesCbcCipher;
import com.evravio.sdk.util.HashUtil;
import com.evravio.sdk.util.Hasher;
import com.evravio.sdk.util.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitConfig {

	/**
	 * 0 selects the decrypt-and-parse path in parse; any other value leaves only message set.
	 */
	private int code;
	private String message;
	private String contact;
	private String forgetUrl;
	private String helpUrl;

	private String wxAppName;
	private String wxCode;

	private int regUiCfg;
	private int regAutoPasswdCfg;
	private int phoneLoginCfg;

	private String xieyiUrl;
	public int userNoticeUrlType;

	/**
	 * Stays null when pay_cfg is absent or empty; when its state is false only state is filled and
	 * the other fields keep their defaults.
	 */
	public PayModule payModule;

	public String payList;
	public int useSft;

	public String payPrompt;
	public String userNotice;
	public String userNoticeContent;
	public int userNoticeType;
	public String userNoticeJump;

	private InitNotice initNotice;
	private LoginNotice loginNotice;
	private List<MenuItem> menuItems;
	private MenuAd menuAd;

	public static InitConfig parse(String response) {

		if (TextUtils.isEmpty(response)) {
			return null;
		}

		InitConfig result = null;
		try {

			JSONObject rs = new JSONObject(response);

			result = new InitConfig();
			result.code = rs.getInt("code");

			if (result.code == 0) {
				JSONObject dataObj = rs.getJSONObject("data");
				String encd = dataObj.getString("d");
				// The key is built in two steps: the ts value goes through Hasher.hash, that
				// result is concatenated with itself and passed to HashUtil.digest, and the output
				// is the key given to AesCbcCipher.decryptAes.
				String rawKey = Hasher.hash(dataObj
						.getString("ts"));
				//密钥
				String secretKey = HashUtil.digest(rawKey + rawKey);
				//解码
				String decrypted = AesCbcCipher.decryptAes(encd, secretKey);
				SdkLogger.logDebug("init decrypt result:" + decrypted);
				// From here rs is the decrypted object, so every later key is read from it and not
				// from the outer response.
				rs = new JSONObject(decrypted);

				// The key must exist or a JSONException is thrown; an empty value leaves
				// initNotice null, and the object is read only when the value is non-empty.
				String initNoticeStr = rs.getString("init_notice");
				InitNotice initNotice = new InitNotice();
				if (!TextUtils.isEmpty(initNoticeStr)) {
					JSONObject notice = rs.getJSONObject("init_notice");
					initNotice.setTitle(notice.getString("title"));
					initNotice.setContent(notice.getString("content"));
					initNotice.setImage(notice.getString("image"));
					initNotice.setImageLand(notice.getString("image_land"));
					initNotice.setId(notice.getString("id"));
					initNotice.setUrl(notice.getString("url"));
					initNotice.setUrlType(notice.getString("url_type"));
					result.initNotice = initNotice;
				}

				String loginNoticeStr = rs.getString("login_notice");
				LoginNotice loginNotice = new LoginNotice();
				if (!TextUtils.isEmpty(loginNoticeStr)) {
					JSONObject notice = rs.getJSONObject("login_notice");
					loginNotice.setId(notice.getString("id"));
					loginNotice.setTitle(notice.getString("title"));
					loginNotice.setContent(notice.getString("content"));
					result.loginNotice = loginNotice;
				}

				String menu = rs.getString("menu");
				List<MenuItem> menuItems = new ArrayList<MenuItem>();
				// Assigned before the loop, so on this path getMenuItems returns a list, empty
				// when menu is empty.
				result.menuItems = menuItems;
				if (!TextUtils.isEmpty(menu)) {
					JSONArray menuArray = rs.getJSONArray("menu");
					for (int i = 0; i < menuArray.length(); i++) {
						MenuItem menuItem = new MenuItem();
						menuItem.setId(menuArray.getJSONObject(i).getString(
								"id"));
						menuItem.setIcon(menuArray.getJSONObject(i).getString(
								"icon"));
						menuItem.setIcon2(menuArray.getJSONObject(i).getString(
								"icon2"));
						menuItem.setName(menuArray.getJSONObject(i).getString(
								"name"));
						menuItem.setView(menuArray.getJSONObject(i).getInt(
								"view"));
						// url is optional per item; without it the item's url stays null.
						if (menuArray.getJSONObject(i).has("url")) {
							menuItem.setUrl(menuArray.getJSONObject(i)
									.getString("url"));
						}

						menuItems.add(menuItem);
					}
				}

				if (rs.has("menu_ad_cfg")
						&& !TextUtils.isEmpty(rs.getString("menu_ad_cfg"))) {

					JSONObject ad = rs.getJSONObject("menu_ad_cfg");
					MenuAd ma = new MenuAd();
					ma.setImage(ad.getString("image"));
					ma.setUrl(ad.getString("url"));
					result.setMenuAd(ma);
				}

				// These keys are required: a missing one throws and ends parsing, leaving only the
				// fields set so far.
				result.phoneLoginCfg = rs.getInt("phone_login_cfg");
				result.regAutoPasswdCfg = rs.getInt("reg_auto_passwd_cfg");
				result.regUiCfg = rs.getInt("reg_ui_cfg");
				result.xieyiUrl = rs.getString("xieyi_url");
				result.helpUrl = rs.getString("help_url");
				result.forgetUrl = rs.getString("forget_url");

				result.wxAppName = rs.getString("wx_app_name");
				result.wxCode = rs.getString("wx_code");

				result.contact = rs.getString("contact");

				if (rs.has("pay_cfg")
						&& !TextUtils.isEmpty(rs.getString("pay_cfg"))) {
					result.payModule = new PayModule();
					result.payModule.state = rs.getJSONObject("pay_cfg")
							.getJSONObject("pay_mod").getBoolean("state");
					if (result.payModule.state) {
						result.payModule.version = rs.getJSONObject("pay_cfg")
								.getJSONObject("pay_mod").getInt("version");
						result.payModule.updateUrl = rs
								.getJSONObject("pay_cfg")
								.getJSONObject("pay_mod")
								.getString("update_url");
						result.payModule.content = rs.getJSONObject("pay_cfg")
								.getJSONObject("pay_mod").getString("content");
						result.payModule.versionName = rs
								.getJSONObject("pay_cfg")
								.getJSONObject("pay_mod")
								.getString("version_name");
						result.payModule.fileName = rs
								.getJSONObject("pay_cfg")
								.getJSONObject("pay_mod")
								.getString("file_name");
					}
					result.payPrompt = rs.getJSONObject("pay_cfg").getString(
							"prompt");
					// optInt gives 0 when use_sft is missing, unlike the getters around it, which
					// throw.
					result.useSft = rs.getJSONObject("pay_cfg").optInt("use_sft");
					// The list array is kept as its JSON text, not as parsed objects.
					result.payList = rs.getJSONObject("pay_cfg")
							.getJSONArray("list").toString();
				}

				if (rs.has("user_notice")
						&& !TextUtils.isEmpty(rs.getString("user_notice"))) {
					JSONObject jsonObject = rs.getJSONObject("user_notice");
					// userNotice keeps the whole user_notice object as JSON text next to the
					// fields read out of it.
					result.userNotice = rs.getString("user_notice");
					result.userNoticeContent = jsonObject.getString("content");
					result.userNoticeType = jsonObject.getInt("type");
					result.userNoticeJump = jsonObject.getString("jump");
					result.userNoticeUrlType = jsonObject.getInt("url_type");
				}

			} else {
				try {
					// The error message is read from the original response again; any failure,
					// including a missing data object, falls back to the fixed text below.
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("data");
					result.message = data.getString("message");
				} catch (Exception e) {
					result.message = "游戏缺少配置信息，请联系星河互娱运营配置！~";
				}
			}

		} catch (JSONException e) {
			// 解析出错时返回已解析的部分
			e.printStackTrace();
		} catch (Exception e) {
			// JSONException is caught first and keeps the partly filled result; any other
			// exception type discards it and returns null.
			result = null;
		}
		return result;
	}




	public InitNotice getInitNotice() {
		return initNotice;
	}

	public void setMenuAd(MenuAd ad) {
		this.menuAd = ad;
	}

	public LoginNotice getLoginNotice() {
		return loginNotice;
	}

	public List<MenuItem> getMenuItems() {
		return menuItems;
	}

	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}

	public int getRegAutoPasswdCfg() {
		return regAutoPasswdCfg;
	}

	public int getRegUiCfg() {
		return regUiCfg;
	}

	public String getXieyiUrl() {
		return xieyiUrl;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public MenuAd getMenuAd() {
		return menuAd;
	}

	public String getContact() {
		return contact;
	}

}

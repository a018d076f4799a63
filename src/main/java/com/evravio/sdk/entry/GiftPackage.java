/*
 * Turns a gift-package JSON response into up to two lists of GiftPackage entries, one from the
 * sdk_package array and one from sq_package, held on a container GiftPackage. Each entry's date
 * strings pass through normalizeDate, which uses parseDate and formatDate to rewrite anything that
 * parses as yyyy-MM-dd into that form and to leave other text as it was.
 */
package com.evravio.sdk.entry;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPackage {

	/** 领取条件 */
	public String claimDesc;
	/** 领取结束 */
	public String claimEnd;
	/** 内容 */
	public String content;
	/** 结束日期 */
	public String endTime;
	/** 礼包ID */
	public String id;
	/** 剩余数量 */
	public int leftCount;
	/** 礼包名称 */
	public String name;
	/** 价格 */
	public String price;
	/** 活动开始 */
	public String startTime;
	/** 礼包状态 */
	public int status;
	/** 总数量 */
	public int totalCount;

	public String url;
	public List<GiftPackage> sdkPackages;
	public List<GiftPackage> sqPackages;

	public static GiftPackage parse(String response) {

		GiftPackage gp = null;
		try {
			// A null response gives null; malformed JSON, or a missing required key in any entry,
			// also ends in null through the catch below.
			if (response == null) {
				return null;
			}
			JSONObject rs = new JSONObject(response);

			gp = new GiftPackage();
			if (rs.has("sdk_package")) {
				JSONArray array = rs.getJSONArray("sdk_package");
				List<GiftPackage> children = new ArrayList<GiftPackage>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					GiftPackage c = new GiftPackage();
					c.id = obj.getString("id");
					c.name = obj.getString("name");
					c.content = obj.getString("content");
					c.claimDesc = obj.getString("get_desc");
					c.price = obj.getString("price");
					c.totalCount = obj.getInt("total_count");
					c.leftCount = obj.getInt("left_count");
					c.status = obj.getInt("status");
					c.startTime = normalizeDate(obj.getString("start_time"));
					c.endTime = normalizeDate(obj.getString("end_time"));
					c.claimEnd = normalizeDate(obj.getString("get_end"));
					children.add(c);
				}
				gp.sdkPackages = children;
			}
			if (rs.has("sq_package")) {
				JSONArray array = rs.getJSONArray("sq_package");
				List<GiftPackage> children = new ArrayList<GiftPackage>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					GiftPackage c = new GiftPackage();
					c.name = obj.getString("name");
					c.content = obj.getString("content");
					c.claimDesc = obj.getString("get_desc");
					c.price = obj.getString("price");
					// total_count is the only optional field here: a failure leaves totalCount at
					// 0 and keeps the entry, and sq entries never read id or status.
					try {
						c.totalCount = obj.getInt("total_count");
					} catch (Exception e) {
						e.printStackTrace();
					}
					c.leftCount = obj.getInt("left_count");
					c.startTime = normalizeDate(obj.getString("start_time"));
					c.endTime = normalizeDate(obj.getString("end_time"));
					c.claimEnd = normalizeDate(obj.getString("get_end"));
					c.url = obj.getString("url");
					children.add(c);
				}
				gp.sqPackages = children;
			}

			// Neither key present yields null, but a key holding an empty array gives an empty,
			// non-null list.
			if (gp.sqPackages == null && gp.sdkPackages == null) {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			gp = null;
		}
		return gp;
	}



	public static String formatDate(Date date) {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}

	public static String normalizeDate(String date) {
		Date parsed = parseDate(date);
		return parsed == null ? date : formatDate(parsed);
	}

	public static Date parseDate(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Parsing from position 0 returns null instead of throwing when the text does not match,
		// and stops after the pattern, so a value with a trailing time of day reduces to its day
		// part in normalizeDate.
		return formatter.parse(date, new ParsePosition(0));
	}
}

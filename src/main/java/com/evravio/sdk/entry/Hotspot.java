/*
 * Builds Hotspot objects from a JSON response whose list array holds entries with a time, a parent
 * object and an optional child array. Each entry takes its title, cover, description, link and
 * parentDate from parent, and each child becomes a sub-hotspot with only title, cover and url set.
 */
package com.evravio.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hotspot {

	private int hotspotId; // ID
	private String date; // 日期
	private String parentDate;

	// 父热点
	private String title; // 标题
	private String cover; // 封面
	private String desc; // 说明
	private String url; // 跳转地址

	private List<Hotspot> subHotspots; // 同一时期内的子热点

	public static List<Hotspot> parseList(String response) {

		if (response == null) {
			return null;
		}

		List<Hotspot> hotspots = null;
		try {
			// The list exists before parsing starts, so malformed JSON returns an empty list and a
			// failure partway returns the entries read so far, not null.
			hotspots = new ArrayList<Hotspot>();
			JSONObject root = new JSONObject(response);
			JSONArray dataList = root.getJSONArray("list");
			for (int i = 0; i < dataList.length(); i++) {
				Hotspot hotspot = new Hotspot();
				JSONObject data = dataList.getJSONObject(i);
				hotspot.date = data.getString("time");
				hotspot.title = data.getJSONObject("parent").getString("title");
				hotspot.cover = data.getJSONObject("parent").getString("image");
				hotspot.desc = data.getJSONObject("parent").getString("desc");
				hotspot.url = data.getJSONObject("parent").getString("url");
				hotspot.parentDate = data.getJSONObject("parent").getString(
						"date");

				// child is optional; without it getSubHotspots returns null rather than an empty
				// list.
				if (data.has("child")) {
					JSONArray curs = data.getJSONArray("child");
					List<Hotspot> subHotspots = new ArrayList<Hotspot>();
					for (int j = 0; j < curs.length(); j++) {

						Hotspot subHotspot = new Hotspot();
						JSONObject cur = curs.getJSONObject(j);
						subHotspot.title = cur.getString("title");
						subHotspot.cover = cur.getString("image");
						subHotspot.url = cur.getString("url");

						subHotspots.add(subHotspot);
					}
					hotspot.subHotspots = subHotspots;
				}

				// Inserting at index 0 reverses the order: a JSON list of a, b, c comes back as c,
				// b, a.
				hotspots.add(0, hotspot);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hotspots;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public List<Hotspot> getSubHotspots() {
		return subHotspots;
	}

	public String getDate() {
		return date;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public String getParentDate() {
		return parentDate;
	}

	@Override
	public String toString() {
		return "Hotspot [id=" + hotspotId + ", date=" + date + ", title="
				+ title + ", cover=" + cover + ", url=" + url + ", desc="
				+ desc + ", subHotspots=" + subHotspots + "]";
	}

}

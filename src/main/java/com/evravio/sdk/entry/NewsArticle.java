/*
 * Parses a JSON response into a list of NewsArticle entries, one per element of its list array,
 * copying title, time, read count, link, content, author, avatar link, date and an optional image
 * list.
 */
package com.evravio.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 游戏攻略文章 */
public class NewsArticle {
	/** 标题 */
	public String title;
	/** 阅读量 */
	public String readCount;
	/** 发布日期 */
	public String time;
	/** 点击链接 */
	public String url;
	/** 文章的内容 */
	public String content;
	/** 发布人 */
	public String author;
	/** 头像 */
	public String headImageUrl;
	/** 日期 */
	public String date;
	/** 图片list */
	public String[] imageUrls;

	@Override
	public String toString() {
		// Prints only title, read count, time and url; content, author, images and date are left
		// out.
		return "GongLue [title=" + title + ", readNum=" + readCount
				+ ", datetime=" + time + ", url=" + url + "]";
	}

	public static List<NewsArticle> parseList(String response) {

		if (response == null) {
			return null;
		}

		List<NewsArticle> list = null;
		try {
			JSONObject rs = new JSONObject(response);
			list = new ArrayList<NewsArticle>();
			// A missing list key gives an empty list; a null response, malformed JSON or any
			// missing field in an entry gives null.
			if (rs.has("list")) {
				JSONArray array = rs.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					NewsArticle a = new NewsArticle();
					a.title = obj.getString("title");
					a.time = obj.getString("time");
					a.readCount = obj.getString("read_count");
					a.url = obj.getString("url");
					a.content = obj.getString("content");
					a.author = obj.getString("author");
					a.headImageUrl = obj.getString("headimgurl");
					a.date = obj.getString("date");

					// imageUrls stays null when img_list is absent or empty, so callers must check
					// for null rather than a zero length.
					if (obj.has("img_list")) {
						JSONArray imageList = obj.getJSONArray("img_list");
						if (imageList.length() > 0) {
							a.imageUrls = new String[imageList.length()];
							for (int j = 0; j < imageList.length(); j++) {
								a.imageUrls[j] = imageList.getString(j);
							}
						}
					}
					list.add(a);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}

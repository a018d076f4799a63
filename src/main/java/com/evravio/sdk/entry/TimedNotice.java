package com.evravio.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class TimedNotice {

	private String startTime;
	private String endTime;
	private String content;



	/**
	 * 解析
	 *
	 * @param response 数据
	 * @return TimedNotice
	 */
	public static TimedNotice parse(String response) {

		TimedNotice TimedNotice = null;
		try {
			JSONObject json = new JSONObject(response);
			TimedNotice = new TimedNotice();
			TimedNotice.setContent(json.getString("content"));
			TimedNotice.setStartTime(json.getString("start_time"));
			TimedNotice.setEndTime(json.getString("end_time"));
		} catch (JSONException e) {
			e.printStackTrace();
			TimedNotice = null;
		}
		return TimedNotice;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

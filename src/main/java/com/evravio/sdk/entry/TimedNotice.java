/*
 * Holds a notice's content with its start and end times, all kept as the raw strings from the
 * JSON.
 */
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

		TimedNotice notice = null;
		try {
			// Each of content, start_time and end_time is required: malformed JSON or a missing
			// key is caught and null is returned instead of a partly filled notice.
			JSONObject json = new JSONObject(response);
			notice = new TimedNotice();
			notice.setContent(json.getString("content"));
			notice.setStartTime(json.getString("start_time"));
			notice.setEndTime(json.getString("end_time"));
		} catch (JSONException e) {
			e.printStackTrace();
			notice = null;
		}
		return notice;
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

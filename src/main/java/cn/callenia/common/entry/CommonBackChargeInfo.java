/*
 * Charge result with public fields; toString renders JSON, so statusCode 0 with a null desc gives
 * {"statusCode":0,"desc":""}.
 */
package cn.callenia.common.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBackChargeInfo {
    public int statusCode;
    public String desc;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("statusCode", statusCode);
            json.put("desc", desc == null ? "" : desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

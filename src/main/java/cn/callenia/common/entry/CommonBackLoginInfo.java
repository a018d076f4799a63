/*
 * Holds the signed-in user's data in one shared instance whose public fields callers write
 * directly. Only the instance lookup is synchronized; reads and writes of the fields are not
 * guarded.
 */
package cn.callenia.common.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果（单例），toString 为回调给游戏的 JSON
 */
public class CommonBackLoginInfo {
    private static CommonBackLoginInfo instance;

    public String userId;
    public String userName;
    public String guid;
    public String cp_ext;
    public String new_sign;
    public String timestamp;
    public int statusCode;
    public int platformChanleId;
    public int is_realname;
    public int is_bind_phone;
    public boolean hasCheck;
    private JSONObject sessionData;

    /**
     * Creates the instance on the first call; synchronized so that concurrent first calls still
     * share one object.
     */
    public static synchronized CommonBackLoginInfo getInstance() {
        if (instance == null) {
            instance = new CommonBackLoginInfo();
        }
        return instance;
    }

    public void setSessionData(JSONObject sessionData) {
        this.sessionData = sessionData;
    }

    /**
     * Emits six keys only, leaving out userName, statusCode, platformChanleId, is_realname,
     * is_bind_phone and sessionData. Null strings become "", so a null userId gives "userId":"".
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId == null ? "" : userId);
            json.put("guid", guid == null ? "" : guid);
            json.put("new_sign", new_sign == null ? "" : new_sign);
            json.put("timestamp", timestamp == null ? "" : timestamp);
            json.put("cp_ext", cp_ext == null ? "" : cp_ext);
            json.put("hasCheck", hasCheck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

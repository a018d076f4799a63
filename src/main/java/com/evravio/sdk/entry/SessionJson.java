/*
 * Parses the JSON text of a login or registration reply into private fields and exposes them
 * through getters. parse is the only place that fills most fields. Setters cover the values that
 * can change later, such as user id, name, mobile, charge limit, real-name status and email. The
 * public profile fields birthday, gender, job, province and city are never filled by parse.
 */
package com.evravio.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册返回的用户数据（解密后的 JSON），也是个人中心的当前用户。
 * 同一个值的两个名字共用一个字段：phone/mobile、userId/sessionId、username/userName、authState/realNameStatus。
 */
public class SessionJson {

    private int sessionId;
    private String oldId;
    private String userName;
    private String password;
    private String mobile;
    private String sign;
    private String timestamp;
    private int chargeLimit;
    private int realNameStatus;
    private int loginRealNameCfg;
    private int chargeLimitViewCfg;
    private int phoneBindCfg;
    private int phoneBindPromptTimes;
    private String gmUrl;
    private String realNameUrl;
    private int age;
    private String email;

    public String birthday;
    public String gender;
    public String job;
    public String province;
    public String city;

    /**
     * A missing key gives optInt's 0 or optString's "", except charge_limit, which defaults to -1.
     * Text that is not a JSON object is caught and leaves Java defaults, so chargeLimit is then 0
     * and the strings are null. A null argument throws NullPointerException, which is not caught.
     */
    public static SessionJson parse(String result) {
        SessionJson s = new SessionJson();
        try {
            // trim allows leading or trailing whitespace around the JSON text.
            JSONObject j = new JSONObject(result.trim());
            s.sessionId = j.optInt("user_id");
            s.oldId = j.optString("uid");
            s.userName = j.optString("user_name");
            s.password = j.optString("password");
            s.mobile = j.optString("mobile");
            s.sign = j.optString("sign");
            s.timestamp = j.optString("time");
            // A reply without charge_limit therefore counts as having no limit.
            s.chargeLimit = j.optInt("charge_limit", -1);
            s.realNameStatus = j.optInt("real_name_status");
            s.loginRealNameCfg = j.optInt("login_real_name_cfg");
            s.chargeLimitViewCfg = j.optInt("charge_limit_view_cfg");
            s.phoneBindCfg = j.optInt("phone_bind_cfg");
            s.phoneBindPromptTimes = j.optInt("phone_bind_prompt_times");
            s.gmUrl = j.optString("gm_url");
            s.realNameUrl = j.optString("real_name_url");
            s.age = j.optInt("age");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Reads the same field as getSessionId, which is filled from the reply's user_id key.
     */
    public int getUserId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getOldId() {
        return oldId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsername() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** 解绑手机提示里要求记住密码的账号 */
    public String getUnbindHint() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhone(String phone) {
        this.mobile = phone;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getChargeLimit() {
        return chargeLimit;
    }

    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getAuthState() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
        this.chargeLimitViewCfg = chargeLimitViewCfg;
    }

    public int getPhoneBindCfg() {
        return phoneBindCfg;
    }

    public int getPhoneBindPromptTimes() {
        return phoneBindPromptTimes;
    }

    public String getGmUrl() {
        return gmUrl;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public int getAge() {
        return age;
    }

    /**
     * Null until setEmail is called, because parse reads no email key.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

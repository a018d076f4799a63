/*
 * Serializable holder for the current login session that SessionStore writes to and reads from a
 * file. It has only public fields and no logic.
 */
package com.evravio.sdk.entry;

import java.io.Serializable;

/** 当前登录会话 */
public class Session implements Serializable {

    /**
     * A fixed value lets a file written by an earlier build still deserialize, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 用户 id，请求中的 user_id */
    public int sessionId;
    /** 给游戏和支付页的 uid */
    public String oldId;
    public String userName;
    public String password;
    public String newPassword;
    public String mobile;
    public String sign;
    public String timestamp;
    /** 充值限额，-1 为不限 */
    public int chargeLimit;
    /** 1 为已实名 */
    public int realNameStatus;
    /**
     * These int settings come with the login reply and are read by code that uses this holder.
     */
    public int loginRealNameCfg;
    public int chargeLimitViewCfg;
    public int phoneBindCfg;
    public int phoneBindPromptTimes;
    public String gmUrl;
    public String realNameUrl;
    public int age;
    public int autoLogin;
    public boolean isPhoneReg;
}

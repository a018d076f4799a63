/*
 * Holds one saved account. All four values are set in the constructor and have no setters, so an
 * instance never changes.
 */
package com.evravio.sdk.entry;

/** 本地保存的一个已登录账号 */
public class UserInfo {

    private String userName;
    private String password;
    private String mobile;
    private boolean phoneReg;

    /**
     * phoneReg decides whether a list shows the account's mobile number instead of its name.
     */
    public UserInfo(String userName, String password, String mobile, boolean phoneReg) {
        this.userName = userName;
        this.password = password;
        this.mobile = mobile;
        this.phoneReg = phoneReg;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    /** 手机号登录/注册的账号，显示手机号 */
    public boolean isPhoneReg() {
        return phoneReg;
    }
}

/*
 * Cuts the 32-character MD5 text from Hasher down to its middle 16 characters, and masks email
 * addresses for display.
 */
package com.evravio.sdk.util;

public class HashUtil {

    /** 16 位 MD5（32 位 MD5 的中间 16 位），用作 AES 密钥和向量 */
    public static String hash(String str) {
        return Hasher.hash(str).substring(8, 24);
    }

    public static String digest(String str) {
        return hash(str);
    }

    /** 邮箱打码显示，如 abc****@qq.com */
    public static String maskEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        return email.substring(0, Math.min(3, (at + 1) / 2)) + "****" + email.substring(at);
    }

    public static String formatEmail(String email) {
        return maskEmail(email);
    }
}

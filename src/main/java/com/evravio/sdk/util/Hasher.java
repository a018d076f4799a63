/*
 * Delegates MD5 hashing of a string to EncoderUtil.encodeByMD5.
 */
package com.evravio.sdk.util;

import cn.callenia.common.util.EncoderUtil;

public class Hasher {

    /** 32 位小写十六进制 MD5 */
    public static String hash(String str) {
        return EncoderUtil.encodeByMD5(str);
    }
}

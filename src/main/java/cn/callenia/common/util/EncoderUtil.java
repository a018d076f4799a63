/*
 * MD5 hashing helper for strings.
 */
package cn.callenia.common.util;

import java.security.MessageDigest;

public class EncoderUtil {

	/**
	 * 32 位小写十六进制 MD5；输入为 null 或出错时返回空串
	 */
	public static String encodeByMD5(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0..255, so byte -1 prints as ff instead of
				// ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

package cn.callenia.common.util;

import com.evravio.sdk.util.AesHexCodec;

public class Encryption {

	/**
	 * AES 解密十六进制密文（与 SDK 的 AesHexCodec 同一格式），失败返回 null
	 */
	public static String decrypt(String content, String key) {
		// A new codec is created on each call, and nothing is cached between calls.
		return new AesHexCodec().decrypt(content, key);
	}
}

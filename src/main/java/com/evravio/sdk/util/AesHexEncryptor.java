/*
 * Encrypts a string with plain Cipher.getInstance("AES"), keyed by the password's bytes, and
 * returns upper-case hex. It follows the same steps as AesHexCodec.encrypt but has no matching
 * decrypt. encrypt passes the bytes to encryptAes and then toHex, and on any failure prints the
 * stack trace and returns null.
 */
package com.evravio.sdk.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHexEncryptor {
    // 把二进制流转换成16进制
    private String toHex(byte[] buf) {
        String str = "";
        String strTmp;

        for (int i = 0; i < buf.length; i++) {
            // The mask keeps negative bytes positive, and a single digit gets a leading zero, for
            // example 10 gives "0a" and then "0A".
            strTmp = Integer.toHexString(buf[i] & 255);
            if (strTmp.length() == 1) {
                str += "0" + strTmp;
            } else {
                str += strTmp;
            }
        }
        return str.toUpperCase();
    }

    // AES加密
    private byte[] encryptAes(byte[] data, String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES");

        // A password whose bytes are not 16, 24 or 32 long makes init throw InvalidKeyException,
        // so encrypt returns null.
        SecretKeySpec sk = new SecretKeySpec(password.getBytes(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, sk);
        return cipher.doFinal(data);
    }

    public String encrypt(String src, String key) {
        byte[] data = null;
        try {
            data = encryptAes(src.getBytes(), key);
            return toHex(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

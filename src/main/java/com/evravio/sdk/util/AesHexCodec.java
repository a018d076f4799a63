/*
 * Turns a string into upper-case hex of its AES encryption and back again. It uses
 * Cipher.getInstance("AES") with the provider's default mode and padding, and the password's bytes
 * as the key. encrypt runs bytes through encryptAes and then toHex, and decrypt reverses this
 * through fromHex and then decryptAes. Text from encrypt therefore reads back through decrypt only
 * with the same key. Both public methods print the stack trace and return null on any failure.
 */
package com.evravio.sdk.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCodec {
    // AES解密
    private byte[] decryptAes(byte[] data, String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES");
        SecretKeySpec sk = new SecretKeySpec(password.getBytes(), "AES");
        // The key must be 16, 24 or 32 bytes long or init throws InvalidKeyException. A wrong key
        // or damaged data makes doFinal throw, and decrypt turns any of these into null.
        cipher.init(Cipher.DECRYPT_MODE, sk);
        return cipher.doFinal(data);
    }

    /**
     * 十六进制转二进制
     */
    private byte[] fromHex(byte[] hexString) {

        // Two hex characters make one byte, so odd-length input is rejected. decrypt catches this
        // and returns null.
        if (hexString.length % 2 != 0) {
            throw new IllegalArgumentException("非法数据异常!");
        }
        byte[] bytes = new byte[hexString.length / 2];
        for (int i = 0; i < hexString.length; i += 2) {
            // Each pair of bytes is read back as two characters and parsed in base 16. For
            // example, "7F" gives 127 and "80" gives 128, which the cast turns into -128.
            String hexStr = new String(hexString, i, 2);
            byte b = (byte) Integer.parseInt(hexStr, 16);
            bytes[i / 2] = b;
        }

        return bytes;
    }


    /**
     * Accepts hex in either case, since parseInt reads both.
     */
    public String decrypt(String cipher, String key) {

        byte[] data = null;

        try {
            data = fromHex(cipher.getBytes());
            byte[] result = decryptAes(data, key);
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    // AES加密
    private byte[] encryptAes(byte[] data, String password) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES");
        SecretKeySpec sk = new SecretKeySpec(password.getBytes(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, sk);
        return cipher.doFinal(data);
    }


    // 把二进制流转换成16进制
    private String toHex(byte[] buf) {
        String str = "";
        String strTmp;
        for (int i = 0; i < buf.length; i++) {
            // The & 255 mask keeps negative bytes in 0..255, and a one-digit result gets a leading
            // zero, so every byte adds exactly two characters.
            strTmp = Integer.toHexString(buf[i] & 255);
            if (strTmp.length() == 1)
                str += "0" + strTmp;
            else
                str += strTmp;
        }

        // The hex is built in lower case and upper-cased once at the end.
        return str.toUpperCase();
    }


    /**
     * The platform default charset turns src into bytes. decrypt's new String uses the same
     * charset, so the round trip depends on it matching.
     */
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

/*
 * Encrypts a string with AES in CBC mode into upper-case hex, and decrypts such hex back into a
 * string. The cipher uses no padding, so encryptAes pads the plaintext with zero bytes up to a
 * whole block before encrypting. decryptAes leaves those zero bytes at the end of the returned
 * string. Both directions use the password's bytes as the key and the bytes of
 * HashUtil.hash(password) as the IV, so a string decrypts only with the password that encrypted
 * it. Any failure prints a stack trace and returns null.
 */
package com.evravio.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcCipher {

    public static String encryptAes(String content, String password) {

        try {
            // NoPadding makes doFinal reject input that is not a whole number of blocks, which is
            // why the length is rounded up below.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            // getBytes here and new String in decryptAes both use the platform default charset, so
            // both sides must run with the same one.
            byte[] dataBytes = content.getBytes();
            int plaintextLength = dataBytes.length;
            // The length is rounded up to the next block multiple. With a 16-byte block, 20 bytes
            // become 20 + (16 - 4) = 32. A length that is already a multiple, such as 32, stays
            // the same, and empty content stays at 0.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            // The new array starts as zeros, so the bytes past the copied content are the zero
            // padding.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);


            // cipher.init throws for a key that is not 16, 24 or 32 bytes long, which sends the
            // method to the catch and returns null.
            SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");

            // The IV is derived from the password rather than generated, so decryptAes can rebuild
            // the same IV without any stored value. AES needs a 16-byte IV, so the hash text must
            // encode to 16 bytes.
            String iv = HashUtil.hash(password);
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);

            return toHex(encrypted);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 二进制转字符串
     *
     * @param bytes
     * @return
     */
    public static String toHex(byte[] bytes) {
        // Each byte becomes exactly two upper-case hex digits, so the output is twice as long as
        // the input, for example {0x0A, -1} gives "0AFF".
        StringBuffer sbf = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < bytes.length; i++) {
            // 将字节数组中每个字节拆解成2位16进制整数
            tmp = Integer.toHexString((0xFF & bytes[i]));
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            sbf.append(tmp.toUpperCase());
        }
        return sbf.toString();
    }

    /**
     * 字符转二进制
     *
     * @param hex16Str
     * @return
     */
    public static byte[] fromHex(String hex16Str) {
        byte[] b = null;
        // An empty string returns null instead of an empty array.
        if (hex16Str.length() < 1)
            return null;
        else {
            // The length is halved with rounding down, so an odd trailing character is ignored. A
            // character that is not a hex digit makes parseInt throw NumberFormatException.
            b = new byte[hex16Str.length() / 2];
            for (int i = 0; i < hex16Str.length() / 2; i++) {
                int high = Integer.parseInt(hex16Str.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hex16Str.substring(i * 2 + 1, i * 2 + 2), 16);
                // Each byte is the high digit times 16 plus the low digit, for example "FF" gives
                // 15*16+15 = 255, which the cast stores as -1.
                b[i] = (byte) (high * 16 + low);
            }
        }
        return b;
    }


    /**
     * Reverses encryptAes using the same key and IV derived from the password. Failures print a
     * stack trace and return null.
     */
    public static String decryptAes(String hexString, String password) {
        try {
            byte[] encrypted = fromHex(hexString);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");
            String iv = HashUtil.hash(password);
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // With no padding, the hex must decode to a whole number of 16-byte blocks, or doFinal
            // throws. Any zero padding added by encryptAes stays at the end of the result.
            byte[] original = cipher.doFinal(encrypted);
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}

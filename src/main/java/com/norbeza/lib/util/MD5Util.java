/*
 * Computes the MD5 digest of a string and writes it as lowercase hexadecimal, two characters per
 * byte, giving 32 characters for the 16-byte digest.
 */
package com.norbeza.lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    public static String md5(String string) {

        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null string throws a
            // NullPointerException here.
            digest.update(string.getBytes());
            hash = digest.digest();
            return toHex(hash, 0, hash.length);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

    }

    private static String toHex(byte[] bytes, int pos, int len) {
        StringBuffer buff = new StringBuffer(len * 2);
        for (int i = pos, end = pos + len; i < end; i++) {
            appendHexByte(bytes[i], buff);
        }
        return buff.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buff) {
        char c0, c1;
        // Masking before the shift keeps a negative byte in the range 0 to 15. For 0xAB, the high
        // half gives index 10, 'a', and the low half gives 11, 'b'.
        c0 = MD5Util.HEX_DIGITS[(b & 0xf0) >> 4];
        c1 = MD5Util.HEX_DIGITS[b & 0x0f];

        buff.append(c0);
        buff.append(c1);
    }
}

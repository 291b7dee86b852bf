/*
 * Encodes strings by XOR-ing their bytes with the repeating 8-entry KEY, appending two check bytes
 * and Base64-encoding the result; decrypt reverses these steps. Both public methods return their
 * input unchanged when it is empty or when any step throws, logging the error.
 */
package com.obdevo.tv.util;

import android.text.TextUtils;
import android.util.Base64;

public class XorCipher {
    // Replace with the actual 8-element key
    public static final int[] KEY = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    public static String encrypt(String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                byte[] bytes = encryptBytes(s.getBytes(), KEY);
                s = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return s;
    }

    /**
     * Undoes encryptBytes from offset onward. The last two bytes are the check bytes; the rest is
     * XOR-ed back, and its running XOR must reproduce both check bytes, otherwise null is
     * returned. At least two bytes must follow offset.
     */
    private static byte[] decryptBytes(byte[] data, int offset, int[] key) {
        byte[] decryptData = null;
        if (offset >= 0 && data != null && data.length - offset >= 2
                && key != null && key.length == 8) {
            int length = data.length - 2 - offset;
            try {
                decryptData = new byte[length];
                byte checksum = 0;
                for (int i = 0; i < length; i++) {
                    decryptData[i] = (byte) (data[i + offset] ^ key[i % 8]);
                    checksum ^= decryptData[i];
                }
                byte check0 = (byte) ((checksum ^ key[0]) & 0xFF);
                byte check1 = (byte) ((checksum ^ key[1]) & 0xFF);
                if (data[length + offset] != check0 || data[length + 1 + offset] != check1) {
                    decryptData = null;
                }
            } catch (Exception e) {
                decryptData = null;
            }
        }
        return decryptData;
    }

    /**
     * Byte i is XOR-ed with key[i % 8], so byte 9 uses key[1]. The checksum is the XOR of all
     * plaintext bytes, stored twice: once XOR-ed with key[0] and once with key[1]. A 5-byte input
     * gives 7 output bytes.
     */
    private static byte[] encryptBytes(byte[] input, int[] key) {
        byte[] encryptData = null;
        if (input != null && key != null && key.length == 8) {
            int length = input.length;
            try {
                encryptData = new byte[length + 2];
                byte checksum = 0;
                for (int i = 0; i < length; i++) {
                    encryptData[i] = (byte) (input[i] ^ key[i % 8]);
                    checksum ^= input[i];
                }
                encryptData[length] = (byte) (checksum ^ key[0]);
                encryptData[length + 1] = (byte) (checksum ^ key[1]);
            } catch (Exception e) {
                encryptData = null;
            }
        }
        return encryptData;
    }

    /**
     * A failed checksum makes decryptBytes return null; new String then throws, and the catch
     * leaves s as the original text.
     */
    public static String decrypt(String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                byte[] bytes = decryptBytes(Base64.decode(s.getBytes(), Base64.DEFAULT), 0, KEY);
                s = new String(bytes);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return s;
    }
}

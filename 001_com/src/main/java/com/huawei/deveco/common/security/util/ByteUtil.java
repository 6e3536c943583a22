package com.huawei.deveco.common.security.util;

/**
 * Byte array helpers for key material.
 */
public final class ByteUtil {
    private ByteUtil() {
    }

    /**
     * Byte-wise exclusive or of two arrays of the same length.
     *
     * @param first first array
     * @param second second array
     * @return first[i] ^ second[i] for each i
     */
    public static byte[] xor(byte[] first, byte[] second) {
        if (first.length != second.length) {
            throw new IllegalArgumentException("Arrays to xor differ in length");
        }
        byte[] result = new byte[first.length];
        for (int i = 0; i < first.length; i++) {
            result[i] = (byte) (first[i] ^ second[i]);
        }
        return result;
    }

    /**
     * Widens each byte, taken unsigned, to one char.
     *
     * @param bytes bytes
     * @return chars of the same length
     */
    public static char[] bytes2chars(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return chars;
    }
}

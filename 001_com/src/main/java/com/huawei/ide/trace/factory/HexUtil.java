/*
 * Converts between byte arrays and lowercase hex text, and makes random AES keys and IVs from a
 * DRBG SecureRandom. Key generation returns hex text while IV generation returns raw bytes, and
 * both take their sizes from the constants declared here.
 */
package com.huawei.ide.trace.factory;

import com.intellij.openapi.diagnostic.Logger;

import java.security.DrbgParameters;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * hex string util class
 *
 */
public abstract class HexUtil {

    public static final int AES_KEY_LENGTH = 16;

    public static final int AES_IV_LENGTH = 12;

    public static final int AES_LENGTH = 128;

    /**
     * A zero length, for which initAesRandomKey returns an empty string.
     */
    public static final int BYTE_LENGTH = 0;

    private static final Logger LOG = Logger.getInstance(HexUtil.class);

    private static final String TAG = "HexUtil";

    private static final char[] HEX_CHAR_TABLE = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * Byte array to hexadecim conversion, lowercase char
     *
     * @param byteArray byte[]
     * @return hex string
     */
    static String byteArray2HexString(byte[] byteArray) {
        // Null and empty arrays both give an empty string, with a warning.
        if (null == byteArray || 0 == byteArray.length) {
            LOG.warn("byteArray is empty");
            return "";
        }
        StringBuilder hex = new StringBuilder(2 * byteArray.length);
        for (byte by : byteArray) {
            // Masking with 0xf0 and 0xf works on the byte promoted to int, so negative bytes still
            // index 0 to 15. For -1 (0xFF) both nibbles are 15 and the output is "ff"; for 0x3A it
            // is "3a".
            hex.append(HEX_CHAR_TABLE[(by & 0xf0) >> 4]).append(HEX_CHAR_TABLE[by & 0xf]);
        }
        return hex.toString();
    }

    /**
     * Fills length random bytes and returns their hex, so the AES length of 16 gives 32
     * characters. A zero or negative length returns an empty string.
     */
    static String initAesRandomKey(int length) {
        // initializing random key
        if (length <= 0) {
            return "";
        }
        byte[] key = new byte[length];
        try {
            // The DRBG is set up with 128-bit security strength, reseed-only capability and no
            // personalization string.
            SecureRandom random = SecureRandom.getInstance("DRBG", DrbgParameters.instantiation(
                    AES_LENGTH, DrbgParameters.Capability.RESEED_ONLY, null));
            random.nextBytes(key);
        } catch (NoSuchAlgorithmException e) {
            LOG.error("init aes failed");
        }
        return byteArray2HexString(key);
    }

    static byte[] generateRandomIv() {
        // generating random IV
        byte[] ivParameter = new byte[AES_IV_LENGTH];
        try {
            SecureRandom random = SecureRandom.getInstance("DRBG", DrbgParameters.instantiation(
                    AES_LENGTH, DrbgParameters.Capability.RESEED_ONLY, null));
            random.nextBytes(ivParameter);
        } catch (NoSuchAlgorithmException e) {
            LOG.error("init IV failed");
        }
        return ivParameter;
    }

    /**
     * hexadecim convert to byte array
     *
     * @param hexString hexString
     * @return byte array
     */
    static byte[] hexString2ByteArray(String hexString) {
        if (hexString == null || "".equals(hexString)) {
            return new byte[0];
        }
        // Upper-casing lets lowercase input match the uppercase digit lookup in charToByte.
        String str = hexString.toUpperCase(Locale.ENGLISH);
        // Each output byte uses two characters, so an odd-length string loses its last character:
        // "abc" becomes the single byte 0xAB.
        int length = str.length() / 2;
        char[] hexChars = str.toCharArray();
        byte[] byteArray = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left four bits and ORed with the low one, so "0aFF"
            // becomes {0x0A, (byte) 0xFF}.
            byteArray[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return byteArray;
    }

    /**
     * Char to byte, only 16 digits hex is used here
     *
     * @param cr char
     * @return byte
     */
    private static byte charToByte(char cr) {
        // Returns the character's position among the uppercase hex digits, or -1 if it is not one
        // of them.
        int ret = "0123456789ABCDEF".indexOf(cr);
        if (ret >= 0) {
            return (byte) ret;
        }
        return -1;
    }

}

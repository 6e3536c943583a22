/*
 * Converts bytes to hex text and back, two digits per byte with the high half first. Null or empty
 * input gives an empty result.
 */
package com.huawei.deveco.sdkmanager.core.util;

import java.util.Locale;

/**
 * Hex string and byte array conversion, lowercase digits.
 */
public final class HexUtil {
    private static final char[] HEX_CHAR_TABLE = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String byteArray2HexString(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder(2 * byteArray.length);
        for (byte by : byteArray) {
            // Masking removes the sign extension of the byte before the shift. For example, byte
            // -1 gives (0xff & 0xf0) >> 4 = 15 and 0xff & 0xf = 15, so "ff".
            hex.append(HEX_CHAR_TABLE[(by & 0xf0) >> 4]).append(HEX_CHAR_TABLE[by & 0xf]);
        }
        return hex.toString();
    }

    public static byte[] hexString2ByteArray(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return new byte[0];
        }
        // Upper-casing lets lowercase input match the uppercase digit string below.
        String str = hexString.toUpperCase(Locale.ENGLISH);
        byte[] byteArray = new byte[str.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            // For example, "3f" becomes "3F", and 3 << 4 | 15 gives 63.
            byteArray[i] = (byte) ("0123456789ABCDEF".indexOf(str.charAt(2 * i)) << 4
                    | "0123456789ABCDEF".indexOf(str.charAt(2 * i + 1)));
        }
        return byteArray;
    }
}

/*
 * Names four number bases and converts a single byte to fixed-width text and back in each of them.
 * Formatting always yields an unsigned form, and parsing accepts only 0 to 255.
 */
package com.huawei.bitfun.intellij.memory;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Base and conversion logic
 */
public enum NumberBase {
    HEXADECIMAL,
    DECIMAL,
    OCTAL,
    BINARY,
    ;

    /**
     * convert string to NumberBase
     *
     * @param name name
     * @return NumberBase
     */
    public @Nullable static NumberBase valueOfOrNull(String name) {
        // A null name gives null; any other name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        if (name == null) {
            return null;
        } else {
            return NumberBase.valueOf(name);
        }
    }

    /**
     * convert byte to string
     *
     * @param b byte
     * @return String
     */
    public String toStr(byte b) {
        // Every form is unsigned, from 0 to 255. Hex and octal rely on Formatter adding 256 to a
        // negative byte, while decimal and binary mask with 0xFF. Example: byte -1 gives FF, 255,
        // 377 and 11111111.
        switch (this) {
            case HEXADECIMAL:
                return String.format("%02X", b);
            case DECIMAL:
                // byte int value
                return String.format("%03d", 0xff & b);
            case OCTAL:
                return String.format("%03o", b);
            case BINARY:
                return String.format("%8s", Integer.toBinaryString(0xFF & b)).replace(' ', '0');
            default:
                throw CodeCheckByPassUtils.createRuntimeException("not possible");
        }
    }

    /**
     * get byte from string
     *
     * @param str str
     * @return byte
     */
    public byte parseStr(String str) {
        // delete first index for hexadecimal
        if (str.startsWith("0x")) {
            // The 0x prefix is stripped whatever the base, so 0x101 in binary parses as 101, which
            // is 5.
            str = str.substring(2);
        }
        switch (this) {
            case HEXADECIMAL:
                // Short.parseShort throws NumberFormatException for text that is not a number in
                // the base or that exceeds the short range. Values from 0 to 255 pass the check
                // and are cast to a signed byte; for example, FF gives 255 and then -1.
                short hexToInt = Short.parseShort(str, 16);
                if (hexToInt < 0 || hexToInt > 255) {
                    throw CodeCheckByPassUtils.createRuntimeException("input value out of range");
                }
                return (byte) hexToInt;
            case DECIMAL:
                short decToInt = Short.parseShort(str);
                if (decToInt < 0 || decToInt > 255) {
                    throw CodeCheckByPassUtils.createRuntimeException("input value out of range");
                }
                return (byte) decToInt;
            case OCTAL:
                short octToInt = Short.parseShort(str, 8);
                if (octToInt < 0 || octToInt > 255) {
                    throw CodeCheckByPassUtils.createRuntimeException("input value out of range");
                }
                return (byte) octToInt;
            case BINARY:
                short binToInt = Short.parseShort(str, 2);
                if (binToInt < 0 || binToInt > 255) {
                    throw CodeCheckByPassUtils.createRuntimeException("input value out of range");
                }
                return (byte) binToInt;
            default:
                throw CodeCheckByPassUtils.createRuntimeException("not possible");
        }
    }
}

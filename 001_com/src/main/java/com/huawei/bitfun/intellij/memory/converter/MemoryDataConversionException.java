/*
 * Checked exception the converters throw for unparsable text, out-of-range values or wrong byte
 * counts.
 */
package com.huawei.bitfun.intellij.memory.converter;

public class MemoryDataConversionException extends Exception {
    public MemoryDataConversionException(String reason) {
        super(reason);
    }

    public MemoryDataConversionException(Throwable cause) {
        super(cause);
    }
}

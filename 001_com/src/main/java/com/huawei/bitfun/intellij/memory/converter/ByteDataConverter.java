/*
 * Converts a single byte of memory to and from a Byte, and formats and parses its text through
 * NumberBase.BINARY; one shared instance serves all callers.
 */
package com.huawei.bitfun.intellij.memory.converter;

import com.huawei.bitfun.intellij.memory.NumberBase;

public class ByteDataConverter implements MemoryDataConverter<Byte> {
    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final ByteDataConverter INSTANCE = new ByteDataConverter();

    private ByteDataConverter() {
    }

    @Override
    public byte[] dataToBytes(Byte aByte) {
        return new byte[]{aByte};
    }

    @Override
    public Byte bytesToData(byte[] arr, int startIdx, int endIdx)
            throws MemoryDataConversionException {
        // Exactly one byte must be selected, since endIdx is exclusive: startIdx 4 with endIdx 5
        // is accepted.
        if (endIdx - startIdx != 1) {
            throw new MemoryDataConversionException("can only convert one byte");
        }
        return arr[startIdx];
    }

    @Override
    public String dataToString(Byte aByte) {
        return NumberBase.BINARY.toStr(aByte);
    }

    @Override
    public Byte stringToData(String str) throws MemoryDataConversionException {
        try {
            return NumberBase.BINARY.parseStr(str);
        } catch (Exception e) {
            throw new MemoryDataConversionException(e);
        }
    }
}

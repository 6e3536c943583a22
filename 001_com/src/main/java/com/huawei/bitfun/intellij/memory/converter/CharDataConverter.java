/*
 * Converts one byte of memory to and from a Short, read as a signed value from -128 to 127 or as
 * an unsigned one from 0 to 255, depending on isSigned. The wider Short type holds unsigned values
 * above 127 without them going negative. stringToData checks the range before dataToBytes narrows
 * the value to one byte.
 */
package com.huawei.bitfun.intellij.memory.converter;

import java.nio.ByteBuffer;

public class CharDataConverter implements MemoryDataConverter<Short> {
    /**
     * Evaluates to 255.
     */
    private static final int MAX_UNSIGNED_CHAR = Byte.toUnsignedInt((byte) 0xff);
    private final boolean isSigned;

    public CharDataConverter(boolean isSigned) {
        this.isSigned = isSigned;
    }

    @Override
    public byte[] dataToBytes(Short num) {
        ByteBuffer byteBuffer = dataToByteBuffer(num);
        return byteBuffer.array();
    }

    @Override
    public Short bytesToData(byte[] arr, int startIdx, int endIdx)
            throws MemoryDataConversionException {
        if (endIdx - startIdx != 1) {
            throw new MemoryDataConversionException("can only convert one byte");
        }

        if (isSigned) {
            // The same byte reads both ways: 0xC8 gives -56 when signed and 200 when unsigned.
            return (short) arr[startIdx];
        }
        return (short) Byte.toUnsignedInt(arr[startIdx]);
    }

    @Override
    public Short stringToData(String str) throws MemoryDataConversionException {
        short num;
        try {
            // Text outside the Short range already fails here as a NumberFormatException; the
            // checks below narrow the value to one byte.
            num = Short.parseShort(str);
        } catch (NumberFormatException e) {
            throw new MemoryDataConversionException(e);
        }

        if (num < 0 && !isSigned) {
            throw new MemoryDataConversionException("unsigned value cannot be negative");
        }

        if (!isSigned && num > MAX_UNSIGNED_CHAR) {
            throw new MemoryDataConversionException("unsigned value out of range");
        }

        if (isSigned && (num < Byte.MIN_VALUE || num > Byte.MAX_VALUE)) {
            throw new MemoryDataConversionException("signed value out of range");
        }

        return num;
    }

    private ByteBuffer dataToByteBuffer(Short num) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(1);
        if (isSigned) {
            byteBuffer.put(num.byteValue());
        } else {
            // Writes the value big-endian into two bytes and keeps index 1, the low byte, so 200
            // (0x00C8) is stored as 0xC8.
            ByteBuffer buffer = ByteBuffer.allocate(2);
            buffer.putShort(num);
            byte byteValue = buffer.get(1);
            byteBuffer.put(byteValue);
        }

        return byteBuffer;
    }
}

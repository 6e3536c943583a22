/*
 * Converts four bytes of memory to and from a Long, which holds either a signed 32-bit value or an
 * unsigned one up to 4294967295, depending on isSigned. stringToData checks the range so that
 * dataToByteBuffer can cut the value to four bytes without losing digits, and byteBufferToData
 * widens it back the same way.
 */
package com.huawei.bitfun.intellij.memory.converter;

import java.nio.ByteBuffer;

public class IntegerDataConverter extends EndiannessAwareDataConverter<Long> {
    /**
     * Evaluates to 4294967295.
     */
    private static final long MAX_UNSIGNED_INTEGER = Integer.toUnsignedLong(0xffffffff);
    private final boolean isSigned;

    public IntegerDataConverter(boolean isSigned, boolean isLittleEndianness) {
        super(isLittleEndianness);
        this.isSigned = isSigned;
    }

    @Override
    public Long stringToData(String str) throws MemoryDataConversionException {
        long num;
        try {
            // Parsing as a long lets unsigned values above Integer.MAX_VALUE reach the range
            // checks.
            num = Long.parseLong(str);
        } catch (NumberFormatException e) {
            throw new MemoryDataConversionException(e);
        }

        if (num < 0 && !isSigned) {
            throw new MemoryDataConversionException("unsigned value cannot be negative");
        }

        if (!isSigned && num > MAX_UNSIGNED_INTEGER) {
            throw new MemoryDataConversionException("unsigned value out of range");
        }

        if (isSigned && (num < Integer.MIN_VALUE || num > Integer.MAX_VALUE)) {
            throw new MemoryDataConversionException("signed value out of range");
        }

        return num;
    }

    @Override
    protected ByteBuffer dataToByteBuffer(Long num) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        if (isSigned) {
            byteBuffer.putInt(num.intValue());
        } else {
            // Puts the value big-endian into eight bytes and keeps the low four, starting at index
            // 4, so 4294967295 ends up as FF FF FF FF.
            ByteBuffer buffer = ByteBuffer.allocate(8);
            buffer.putLong(num);
            int intValue = buffer.getInt(4);
            byteBuffer.putInt(intValue);
        }

        return byteBuffer;
    }

    @Override
    protected Long byteBufferToData(ByteBuffer byteBuffer)
            throws MemoryDataConversionException {
        if (byteBuffer.remaining() != 4) {
            throw new MemoryDataConversionException("bytes length should be 4");
        }
        int anInt = byteBuffer.getInt();
        // Bytes FF FF FF FF decode to -1 when signed and to 4294967295 when unsigned.
        if (isSigned) {
            return (long) anInt;
        }
        return Integer.toUnsignedLong(anInt);
    }
}

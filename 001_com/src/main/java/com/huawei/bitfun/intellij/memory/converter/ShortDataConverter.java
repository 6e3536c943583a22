/*
 * Converts two bytes of memory to and from an Integer, which holds a signed 16-bit value or an
 * unsigned one up to 65535, depending on isSigned; EndiannessAwareDataConverter handles byte
 * order. stringToData bounds the value so that the two-byte encoding keeps every digit.
 */
package com.huawei.bitfun.intellij.memory.converter;

import java.nio.ByteBuffer;

public class ShortDataConverter extends EndiannessAwareDataConverter<Integer> {
    /**
     * Evaluates to 65535.
     */
    private static final int MAX_UNSIGNED_SHORT = Short.toUnsignedInt((short) 0xffff);
    private final boolean isSigned;

    public ShortDataConverter(boolean isSigned, boolean isLittleEndianness) {
        super(isLittleEndianness);
        this.isSigned = isSigned;
    }

    @Override
    public Integer stringToData(String str) throws MemoryDataConversionException {
        int num;
        try {
            // Parsing as an int lets unsigned values above Short.MAX_VALUE reach the range checks.
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            throw new MemoryDataConversionException(e);
        }

        if (num < 0 && !isSigned) {
            throw new MemoryDataConversionException("unsigned value cannot be negative");
        }

        if (!isSigned && num > MAX_UNSIGNED_SHORT) {
            throw new MemoryDataConversionException("unsigned value out of range");
        }

        if (isSigned && (num < Short.MIN_VALUE || num > Short.MAX_VALUE)) {
            throw new MemoryDataConversionException("signed value out of range");
        }

        return num;
    }

    @Override
    protected ByteBuffer dataToByteBuffer(Integer num) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        if (isSigned) {
            byteBuffer.putShort(num.shortValue());
        } else {
            // Writes the value big-endian into four bytes and keeps the low two, starting at index
            // 2, so 65535 becomes FF FF.
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.putInt(num);
            short shortValue = buffer.getShort(2);
            byteBuffer.putShort(shortValue);
        }

        return byteBuffer;
    }

    @Override
    protected Integer byteBufferToData(ByteBuffer byteBuffer)
            throws MemoryDataConversionException {
        if (byteBuffer.remaining() != 2) {
            throw new MemoryDataConversionException("bytes length should be 2");
        }
        short aShort = byteBuffer.getShort();
        // Bytes FF FE decode to -2 when signed and to 65534 when unsigned.
        if (isSigned) {
            return (int) aShort;
        }
        return Short.toUnsignedInt(aShort);
    }
}

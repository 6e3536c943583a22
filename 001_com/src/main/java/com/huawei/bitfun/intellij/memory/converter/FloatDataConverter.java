/*
 * Converts four bytes of memory to and from a Float; EndiannessAwareDataConverter handles byte
 * order, and Float.parseFloat reads the text.
 */
package com.huawei.bitfun.intellij.memory.converter;

import java.nio.ByteBuffer;

public class FloatDataConverter extends EndiannessAwareDataConverter<Float> {
    public FloatDataConverter(boolean isLittleEndianness) {
        super(isLittleEndianness);
    }

    @Override
    protected ByteBuffer dataToByteBuffer(Float aFloat) {
        // The buffer is four bytes wide, the size of a float, because the base class returns its
        // full backing array.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.putFloat(aFloat);

        return byteBuffer;
    }

    @Override
    protected Float byteBufferToData(ByteBuffer byteBuffer)
            throws MemoryDataConversionException {
        // Any selected range that is not exactly four bytes long is refused before reading.
        if (byteBuffer.remaining() != 4) {
            throw new MemoryDataConversionException("bytes length should be 4");
        }
        try {
            return byteBuffer.getFloat();
        } catch (Exception e) {
            throw new MemoryDataConversionException(e);
        }
    }

    @Override
    public Float stringToData(String str) throws MemoryDataConversionException {
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            throw new MemoryDataConversionException(e);
        }
    }
}

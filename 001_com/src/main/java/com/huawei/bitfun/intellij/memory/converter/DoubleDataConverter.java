/*
 * Converts eight bytes of memory to and from a Double; EndiannessAwareDataConverter handles byte
 * order, and Double.parseDouble reads the text.
 */
package com.huawei.bitfun.intellij.memory.converter;

import java.nio.ByteBuffer;

public class DoubleDataConverter extends EndiannessAwareDataConverter<Double> {
    public DoubleDataConverter(boolean isLittleEndianness) {
        super(isLittleEndianness);
    }

    @Override
    protected ByteBuffer dataToByteBuffer(Double aDouble) {
        // The base class returns this buffer's whole backing array, so its size fixes the output
        // at eight bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.putDouble(aDouble);

        return byteBuffer;
    }

    @Override
    protected Double byteBufferToData(ByteBuffer byteBuffer)
            throws MemoryDataConversionException {
        // The base class passes the selected range through as is, so any range that is not eight
        // bytes long is refused here.
        if (byteBuffer.remaining() != 8) {
            throw new MemoryDataConversionException("bytes length should be 8");
        }
        try {
            return byteBuffer.getDouble();
        } catch (Exception e) {
            throw new MemoryDataConversionException(e);
        }
    }

    @Override
    public Double stringToData(String str) throws MemoryDataConversionException {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            throw new MemoryDataConversionException(e);
        }
    }
}

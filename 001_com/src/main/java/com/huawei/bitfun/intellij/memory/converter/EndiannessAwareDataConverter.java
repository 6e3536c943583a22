/*
 * Handles byte order for the multi-byte converters. Subclasses encode and decode in ByteBuffer's
 * default big-endian order, and this class reverses the bytes on the way in and on the way out
 * when isLittleEndianness is set.
 */
package com.huawei.bitfun.intellij.memory.converter;

import com.google.common.primitives.Bytes;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class EndiannessAwareDataConverter<T> implements MemoryDataConverter<T> {
    private final boolean isLittleEndianness;

    protected EndiannessAwareDataConverter(boolean isLittleEndianness) {
        this.isLittleEndianness = isLittleEndianness;
    }

    @Override
    public final T bytesToData(byte[] arr, int startIdx, int endIdx)
            throws MemoryDataConversionException {
        ByteBuffer byteBuffer;
        if (isLittleEndianness) {
            // Copying keeps the caller's array unchanged while the bytes are reversed; bytes 01 02
            // 03 04 are decoded as 04 03 02 01.
            byte[] bytes = Arrays.copyOfRange(arr, startIdx, endIdx);
            Bytes.reverse(bytes);
            byteBuffer = ByteBuffer.wrap(bytes);
        } else {
            // Wraps the range without copying; the buffer's remaining count equals the range
            // length, which subclasses check.
            byteBuffer = ByteBuffer.wrap(arr, startIdx, endIdx - startIdx);
        }
        return byteBufferToData(byteBuffer);
    }

    @Override
    public final byte[] dataToBytes(T t) {
        ByteBuffer byteBuffer = dataToByteBuffer(t);
        // Returns the whole backing array, so dataToByteBuffer must allocate exactly the value's
        // width.
        byte[] arr = byteBuffer.array();
        if (isLittleEndianness) {
            Bytes.reverse(arr);
        }
        return arr;
    }

    protected abstract ByteBuffer dataToByteBuffer(T t);

    protected abstract T byteBufferToData(ByteBuffer byteBuffer)
            throws MemoryDataConversionException;
}

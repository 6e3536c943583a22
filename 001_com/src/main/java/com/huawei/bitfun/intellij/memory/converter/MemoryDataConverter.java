/*
 * Common contract for turning a typed memory value into raw bytes and text and back again.
 * Implementations supply the three core conversions, and the default methods chain them:
 * stringToBytes parses and then encodes, and bytesToString decodes and then formats. Byte ranges
 * use an exclusive endIdx.
 */
package com.huawei.bitfun.intellij.memory.converter;

public interface MemoryDataConverter<T> {
    byte[] dataToBytes(T t);

    T bytesToData(byte[] arr, int startIdx, int endIdx) throws MemoryDataConversionException;

    T stringToData(String str) throws MemoryDataConversionException;

    default String dataToString(T t) {
        return t.toString();
    }

    default byte[] stringToBytes(String str) throws MemoryDataConversionException {
        return dataToBytes(stringToData(str));
    }

    default String bytesToString(byte[] arr, int startIdx, int endIdx) throws MemoryDataConversionException {
        return dataToString(bytesToData(arr, startIdx, endIdx));
    }

    default T bytesToData(byte[] arr) throws MemoryDataConversionException {
        return bytesToData(arr, 0, arr.length);
    }

    default String bytesToString(byte[] arr) throws MemoryDataConversionException {
        return bytesToString(arr, 0, arr.length);
    }
}

/*
 * Converts eight bytes of memory to and from a BigInteger, which can hold the full unsigned 64-bit
 * range that long cannot. Text is checked against the signed or unsigned 64-bit limits. Encoding
 * writes the two's-complement form into eight bytes, and decoding turns the long it reads back
 * into a signed or unsigned BigInteger.
 */
package com.huawei.bitfun.intellij.memory.converter;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class LongDataConverter extends EndiannessAwareDataConverter<BigInteger> {
    /**
     * Equals 2^64 - 1, built from the all-ones long through getUnsignedBigInteger.
     */
    private static final BigInteger MAX_UNSIGNED_LONG = getUnsignedBigInteger(0xffffffffffffffffL);
    private final boolean isSigned;

    public LongDataConverter(boolean isSigned, boolean isLittleEndianness) {
        super(isLittleEndianness);
        this.isSigned = isSigned;
    }

    @Override
    public BigInteger stringToData(String str) throws MemoryDataConversionException {
        BigInteger bigInteger;
        try {
            bigInteger = new BigInteger(str);
        } catch (NumberFormatException e) {
            throw new MemoryDataConversionException(e);
        }

        if (isSigned) {
            boolean validity = BigInteger.valueOf(Long.MIN_VALUE).compareTo(bigInteger) > 0 || bigInteger.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0;
            if (validity) {
                throw new MemoryDataConversionException("signed value out of range");
            }
        } else {
            if (BigInteger.ZERO.compareTo(bigInteger) > 0) {
                throw new MemoryDataConversionException("unsigned value cannot be negative");
            }
            if (bigInteger.compareTo(MAX_UNSIGNED_LONG) > 0) {
                throw new MemoryDataConversionException("unsigned value out of range");
            }
        }
        return bigInteger;
    }

    @Override
    protected ByteBuffer dataToByteBuffer(BigInteger bigInteger) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        if (isSigned) {
            // longValueExact throws ArithmeticException for values outside the long range, which
            // stringToData rules out for signed input.
            long longVal = bigInteger.longValueExact();
            byteBuffer.putLong(longVal);
        } else {
            // toByteArray adds a leading sign byte for values of 2^63 or more, which gives nine
            // bytes, so the last eight are taken. Shorter arrays are right-aligned in the
            // zero-filled buffer, so 255 (00 FF) lands in the last two bytes.
            byte[] bytes = bigInteger.toByteArray();
            byteBuffer.put(bytes.length > 8 ? 0 : 8 - bytes.length, bytes,
                    bytes.length > 8 ? bytes.length - 8 : 0, Math.min(bytes.length, 8));
        }

        return byteBuffer;
    }

    @Override
    protected BigInteger byteBufferToData(ByteBuffer byteBuffer)
            throws MemoryDataConversionException {
        if (byteBuffer.remaining() != 8) {
            throw new MemoryDataConversionException("bytes length should be 8");
        }
        long longVal = byteBuffer.getLong();
        if (isSigned) {
            return BigInteger.valueOf(longVal);
        }
        return getUnsignedBigInteger(longVal);
    }

    private static BigInteger getUnsignedBigInteger(long longVal) {
        if (longVal >= 0) {
            return BigInteger.valueOf(longVal);
        } else {
            // Adds 2^64 to a negative long as 2*(2^63-1) + 2 + longVal, so -1 becomes
            // 18446744073709551615.
            return BigInteger.valueOf(Long.MAX_VALUE).multiply(BigInteger.valueOf(2)).add(BigInteger.valueOf(longVal)).add(BigInteger.valueOf(2));
        }
    }
}

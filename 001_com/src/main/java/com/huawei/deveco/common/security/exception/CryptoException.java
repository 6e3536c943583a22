package com.huawei.deveco.common.security.exception;

/**
 * An encryption or decryption that failed: a bad key, damaged data, or an unknown kit.
 */
public class CryptoException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked exception for a failed encryption or decryption, with an optional underlying cause.
 */
package com.huawei.deveco.sdkmanager.hos.core.exception;

/**
 * Encryption or decryption failed.
 */
public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}

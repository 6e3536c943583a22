/*
 * Builds the search engine's exceptions in one place. It can also turn a null check into a throw
 * of either the general failure or the validation failure. The class holds only static methods and
 * cannot be instantiated.
 */
package com.huawei.bitfun.search.common.exception;

import java.util.Objects;

/**
 * Creates the search engine's exceptions.
 */
public final class ExceptionHelper {
    private ExceptionHelper() {
    }

    public static BitFunException createBitFunException(String message) {
        return new BitFunException(message);
    }

    public static BitFunException createBitFunException(Throwable cause) {
        // The wrapper takes the cause's message as its own, and that message may be null.
        return new BitFunException(cause.getMessage(), cause);
    }

    public static ValidateFailedException createValidateFailedException(String message) {
        return new ValidateFailedException(message);
    }

    /**
     * Keeps a BitFunException as it is and wraps any other.
     */
    public static BitFunException convertToBitFunException(Throwable throwable) {
        // Subclasses such as ValidateFailedException pass through here with their own type kept.
        if (throwable instanceof BitFunException) {
            return (BitFunException) throwable;
        }
        return createBitFunException(throwable);
    }

    public static void throwBitFunExceptionIfNull(Object value, String message) {
        if (Objects.isNull(value)) {
            throw createBitFunException(message);
        }
    }

    /**
     * Unlike the method above, a null value here throws the validation subtype.
     */
    public static void throwValidateFailedExceptionIfNull(Object value, String message) {
        if (Objects.isNull(value)) {
            throw createValidateFailedException(message);
        }
    }
}

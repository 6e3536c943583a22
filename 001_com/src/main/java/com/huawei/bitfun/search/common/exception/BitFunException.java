package com.huawei.bitfun.search.common.exception;

/**
 * Failure of the search engine. Unchecked: it passes the handlers and clients up to the caller.
 */
public class BitFunException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BitFunException(String message) {
        super(message);
    }

    public BitFunException(String message, Throwable cause) {
        super(message, cause);
    }
}

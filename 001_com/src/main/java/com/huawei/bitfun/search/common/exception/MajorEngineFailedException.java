package com.huawei.bitfun.search.common.exception;

/**
 * The major engine failed an operation other than search, so the whole operation fails.
 */
public class MajorEngineFailedException extends BitFunException {
    private static final long serialVersionUID = 1L;

    public MajorEngineFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.huawei.bitfun.search.common.exception;

/**
 * A request or setting failed its check; its message tells the caller what is wrong.
 */
public class ValidateFailedException extends BitFunException {
    private static final long serialVersionUID = 1L;

    public ValidateFailedException(String message) {
        super(message);
    }
}

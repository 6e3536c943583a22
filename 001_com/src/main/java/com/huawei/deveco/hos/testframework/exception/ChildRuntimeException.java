package com.huawei.deveco.hos.testframework.exception;

/**
 * An unchecked exception that carries a checked one out of code that may not throw it.
 */
public class ChildRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 2934155021346286120L;

    /**
     * constructor
     *
     * @param cause cause
     */
    public ChildRuntimeException(Throwable cause) {
        super(cause);
    }
}

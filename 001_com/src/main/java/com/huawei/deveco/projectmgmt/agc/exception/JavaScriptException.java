/*
 * An unchecked exception with a message and an optional cause, so it can be thrown without a
 * throws clause.
 */
package com.huawei.deveco.projectmgmt.agc.exception;

/**
 * Javascript Exception.
 *
 */
public class JavaScriptException extends RuntimeException {
    private static final long serialVersionUID = -2L;

    public JavaScriptException(String message) {
        super(message);
    }

    public JavaScriptException(String message, Exception cause) {
        super(message, cause);
    }
}

package com.huawei.bitfun.uidesigner.exceptions;

/**
 * Checked exception with a message only; no cause is attached.
 */
public class InjectGradleDependencyException extends Exception {
    /**
     * Instantiates a new inject gradle dependency exception.
     *
     * @param message the message
     */
    public InjectGradleDependencyException(String message) {
        super(message);
    }
}

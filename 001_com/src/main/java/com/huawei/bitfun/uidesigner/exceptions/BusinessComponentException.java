package com.huawei.bitfun.uidesigner.exceptions;

/**
 * Checked exception carrying only a message; callers must declare or catch it.
 */
public class BusinessComponentException extends Exception {
    /**
     * Instantiates a new component exception.
     *
     * @param message the message
     */
    public BusinessComponentException(String message) {
        super(message);
    }
}

/*
 * A checked exception for parameter errors, with or without a message, which callers must catch or
 * declare.
 */
package com.huawei.deveco.projectmgmt.agc.exception;

/**
 * Parameter Exception.
 *
 */
public class ParamException extends Exception {
    private static final long serialVersionUID = 2590593115317986193L;

    public ParamException() {
        super();
    }

    public ParamException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception that carries either a message or a wrapped cause, so callers need not
 * declare it.
 */
package com.huawei.deveco.servicescoring.hos.testapp.utils;

public class SignerException extends RuntimeException {

    private static final long serialVersionUID = -8369860601902648875L;

    public SignerException(String message) {
        super(message);
    }

    public SignerException(Throwable throwable) {
        super(throwable);
    }
}

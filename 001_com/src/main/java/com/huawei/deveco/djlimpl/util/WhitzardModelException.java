/*
 * Checked exception that only wraps an underlying cause, with no message of its own.
 */
package com.huawei.deveco.djlimpl.util;

public class WhitzardModelException extends Exception {
    private static final long serialVersionUID = -7463884111818392091L;

    public WhitzardModelException(Throwable cause) {
        super(cause);
    }
}

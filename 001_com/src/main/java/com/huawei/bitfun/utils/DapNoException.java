/*
 * Unchecked exception carrying only a message, built by CodeCheckByPassUtils.createNoException.
 */
package com.huawei.bitfun.utils;

public class DapNoException extends RuntimeException {
    public DapNoException(String message) {
        super(message);
    }
}

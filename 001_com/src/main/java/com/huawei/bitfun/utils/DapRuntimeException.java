/*
 * Unchecked exception with a message and optional cause, built by the
 * CodeCheckByPassUtils.createRuntimeException overloads.
 */
package com.huawei.bitfun.utils;

public class DapRuntimeException extends RuntimeException {
    public DapRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public DapRuntimeException(String message) {
        super(message);
    }
}

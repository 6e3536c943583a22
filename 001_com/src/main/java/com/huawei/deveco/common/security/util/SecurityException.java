package com.huawei.deveco.common.security.util;

/**
 * A value that breaks a security rule, such as a password that is not strong enough.
 */
public class SecurityException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SecurityException(String message) {
        super(message);
    }
}

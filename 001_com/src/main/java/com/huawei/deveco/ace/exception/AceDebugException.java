package com.huawei.deveco.ace.exception;

/**
 * A failure of the ArkTS/JS debugger's helpers (source maps, port forwarding), checked so that
 * callers handle it.
 */
public class AceDebugException extends Exception {
    private static final long serialVersionUID = 1L;

    public AceDebugException(String message) {
        super(message);
    }

    public AceDebugException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Checked error raised when an extra field is missing or has the wrong type.
 */
package com.huawei.bitfun.protocol.extend;

public class ExtraFieldParseException extends Exception {
    public ExtraFieldParseException(String message) {
        super(message);
    }

    public ExtraFieldParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

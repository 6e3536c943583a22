/*
 * Checked exception holding just a message, with nothing added beyond Exception.
 */
package com.huawei.deveco.sdkmanager.core.exception;

public class SdkJsNpmException extends Exception {
    private static final long serialVersionUID = 5203817121117791336L;

    public SdkJsNpmException(String message) {
        super(message);
    }
}

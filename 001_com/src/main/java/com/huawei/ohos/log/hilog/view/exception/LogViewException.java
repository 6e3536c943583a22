package com.huawei.ohos.log.hilog.view.exception;

/**
 * LogView exception definition.
 */
public class LogViewException extends RuntimeException {
    /**
     * LogViewException param
     *
     * @param errId error message
     */
    public LogViewException(String errId) {
        // The given id becomes the exception message, and no cause is attached.
        super(errId);
    }
}

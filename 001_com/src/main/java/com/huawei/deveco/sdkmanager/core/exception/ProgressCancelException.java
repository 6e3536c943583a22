/*
 * Checked exception that carries only a message and adds nothing else to Exception.
 */
package com.huawei.deveco.sdkmanager.core.exception;

/**
 * 任务被取消异常
 *
 */
public class ProgressCancelException extends Exception {
    private static final long serialVersionUID = -2731332199174820440L;

    public ProgressCancelException(String message) {
        super(message);
    }
}

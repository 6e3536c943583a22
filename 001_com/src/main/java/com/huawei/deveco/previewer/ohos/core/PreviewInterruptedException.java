/*
 * Unchecked exception that stops a preview and carries the level to log it at. The message-only
 * constructor defaults to ERROR, and the no-argument one leaves the level null.
 */
package com.huawei.deveco.previewer.ohos.core;

/**
 * 终止预览的异常
 */
public class PreviewInterruptedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * 日志级别
     */
    private LogLevelEnum logLevel;

    public PreviewInterruptedException() { }

    public PreviewInterruptedException(String msg) {
        super(msg);
        logLevel = LogLevelEnum.ERROR;
    }

    public PreviewInterruptedException(String msg, LogLevelEnum level) {
        super(msg);
        logLevel = level;
    }

    public LogLevelEnum getLogLevel() {
        return this.logLevel;
    }
}

/*
 * Severity levels carried by PreviewInterruptedException, declared from DEBUG up to ERROR.
 */
package com.huawei.deveco.previewer.ohos.core;

/**
 * Log Level.
 */
public enum LogLevelEnum {
    DEBUG,
    INFO,
    WARN,
    ERROR
}

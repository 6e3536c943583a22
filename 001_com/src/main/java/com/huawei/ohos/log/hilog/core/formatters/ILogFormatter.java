package com.huawei.ohos.log.hilog.core.formatters;

import com.huawei.ohos.log.hilog.core.entities.HiLogHeader;
import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * 日志格式化输出接口
 */
public interface ILogFormatter {
    /**
     * Get idea Project object
     *
     * @return idea Projcet object
     */
    Project getProject();

    /**
     * Get formatter type name
     *
     * @return type name
     */
    String getTypeName();

    /**
     * Format string
     *
     * @param fmt format string
     * @param logMessage log message
     * @return format string
     */
    String format( @NotNull String fmt, @NotNull HiLogMessage logMessage);

    /**
     * Overloading format string build function
     *
     * @param fmt  format template
     * @param header  log message header
     * @param msg  message
     * @return format string
     */
    String format( @NotNull String fmt, @NotNull HiLogHeader header, @NotNull String msg );
}

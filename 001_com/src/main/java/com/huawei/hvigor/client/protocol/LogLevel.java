/*
 * Log levels ordered from the most verbose, DEBUG, to the least verbose, ERROR, each paired with a
 * lowercase string.
 */
package com.huawei.hvigor.client.protocol;

import org.jetbrains.annotations.NotNull;

/**
 * 日志级别
 */
public enum LogLevel {
    /**
     * 显示error、warn、info、debug级别日志
     */
    DEBUG("debug"),

    /**
     * 显示error、warn、info级别日志
     */
    INFO("info"),

    /**
     * 显示error、warn级别日志
     */
    WARN("warn"),

    /**
     * 显示error 级别日志
     */
    ERROR("error");

    private final String value;

    LogLevel(String value) {
        this.value = value;
    }

    /**
     * Returns the lowercase string, which matches the long option names debug, info, warn and
     * error in HvigorCliOptions.
     */
    @NotNull
    public String getValue() {
        return this.value;
    }
}

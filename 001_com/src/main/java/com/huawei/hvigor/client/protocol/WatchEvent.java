/*
 * Watch-mode event kinds, passed in both directions between the plugin and the background as the
 * constant comments describe, each paired with a PascalCase string.
 */
package com.huawei.hvigor.client.protocol;

import org.jetbrains.annotations.NotNull;

/**
 * watch事件
 */
public enum WatchEvent {
    /**
     * 插件向后台发送,进入watch监听文件
     */
    WATCH_START("WatchStart"),

    /**
     * 后台向插件发送,指定构建状态
     */
    WATCH_RESULT("WatchResult"),

    /**
     * 后台向插件发送,watch状态的构建信息
     */
    WATCH_LOG("WatchLog"),

    /**
     * 插件向后台发送,退出watch状态
     */
    CLOSE_WATCH("CloseWatch"),

    /**
     * 后台向插件发送,watch状态下文件变化触发构建后hvigor输出信息
     */
    WATCH_COMPILE_RESULT("WatchCompileResult"),

    /**
     * 后台向插件发送,watch状态下文件变化触发构建后是否继续存在监听文件
     */
    WATCH_COMPILE_DATA("WatchCompileData");

    private final String value;

    WatchEvent(String value) {
        this.value = value;
    }

    /**
     * Returns the PascalCase string, so WATCH_START yields "WatchStart" and WATCH_COMPILE_DATA
     * yields "WatchCompileData".
     */
    @NotNull
    public String getValue() {
        return this.value;
    }
}

/*
 * Build event kinds, each paired with a fixed string name that differs from the constant name.
 */
package com.huawei.hvigor.client.protocol;

import org.jetbrains.annotations.NotNull;

/**
 * build事件
 */
public enum BuildEvent {
    /**
     * 普通hvigor命令输入
     */
    COMMON_BUILD("CommonBuild"),

    /**
     * 执行过程中取消任务
     */
    CANCEL_BUILD("CancelBuild"),

    /**
     * 关闭hvigor进程
     */
    STOP_DAEMON("StopDaemon"),

    /**
     * 向插件返回hvigor输出日志
     */
    OUTPUT("Output"),

    /**
     * 向插件返回当前状态
     */
    BUILD_STATUS("BuildStatus");

    private final String value;

    BuildEvent(String value) {
        this.value = value;
    }

    /**
     * Returns the fixed string rather than name(), so COMMON_BUILD yields "CommonBuild" and
     * STOP_DAEMON yields "StopDaemon".
     */
    @NotNull
    public String getValue() {
        return this.value;
    }
}

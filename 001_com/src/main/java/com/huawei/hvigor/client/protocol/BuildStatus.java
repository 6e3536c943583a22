/*
 * Build status stages, each paired with a lowercase string, such as RUNNING with "running".
 */
package com.huawei.hvigor.client.protocol;

import org.jetbrains.annotations.NotNull;

public enum BuildStatus {
    /**
     * 事件发送完毕
     */
    FINISH("finish"),

    /**
     * 事件开始
     */
    BEGIN("begin"),

    /**
     * 事件运行中
     */
    RUNNING("running"),

    /**
     * 事件结束
     */
    CLOSE("close");

    private final String value;

    BuildStatus(String value) {
        this.value = value;
    }

    /**
     * Returns that lowercase string, not the upper-case constant name.
     */
    @NotNull
    public String getValue() {
        return this.value;
    }
}

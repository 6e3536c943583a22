/*
 * Shared constants: the two debugger display names and the container runtime API version.
 */
package com.huawei.hos;

/**
 * 默认值等常量
 *
 */
public interface HosConstants {
    String DEBUGGER_NAME_NATIVE = "Native Only";

    String DEBUGGER_NAME_DUAL = "Dual(Java + Native)";

    /**
     * 容器运行时的API版本
     */
    int CONTAINER_API_VERSION = 9;
}

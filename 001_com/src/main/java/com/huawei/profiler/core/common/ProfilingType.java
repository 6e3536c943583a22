package com.huawei.profiler.core.common;

/**
 * common目录下的常量性定义
 */
public enum ProfilingType {
    /**
     * RECORDING类型
     */
    HI_PERF,

    /**
     * RECORDING类型
     */
    PERF,

    /**
     * RECORDING类型
     */
    SYSTEM_TRACE,

    /**
     * RECORDING类型
     */
    APPLICATION_TRACE,

    /**
     * 非即时类型，即离线的录制文件
     */
    OFFLINE_FILE,

    /**
     * not support type
     */
    NA
}

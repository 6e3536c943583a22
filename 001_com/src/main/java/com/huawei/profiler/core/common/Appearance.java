package com.huawei.profiler.core.common;

/**
 * 界面列
 */
public enum Appearance {
    /**
     * cpu统计
     */
    CPU_APP,
    /**
     * cpu统计
     */
    CPU_SYSTEM,
    /**
     * 内存统计
     */
    MEM_JAVA,
    /**
     * 内存统计
     */
    MEM_NATIVE,
    /**
     * 内存统计
     */
    MEM_GRAPHICS,
    /**
     * 内存统计
     */
    MEM_STACK,
    /**
     * 内存统计
     */
    MEM_CODE,
    /**
     * 内存统计
     */
    MEM_OTHERS,

    /**
     * 网络统计
     */
    NETWORK_RCV,

    /**
     * 网络统计
     */
    NETWORK_SENT,

    /**
     * 网络统计
     */
    NETWORK_CONN,

    /**
     * 能耗统计
     */
    ENERGY_CPU,

    /**
     * 能耗统计
     */
    ENERGY_NETWORK,

    /**
     * 能耗统计
     */
    ENERGY_LOCATION,

    /**
     * 能耗统计
     */
    ENERGY_EVENT_LOCATION,

    /**
     * 能耗统计
     */
    ENERGY_EVENT_LOCKS,

    /**
     * 能耗统计
     */
    ENERGY_EVENT_ALARMS_JOBS,

    /**
     * io 统计
     */
    DISK_IO_READ,

    /**
     * io 统计
     */
    DISK_IO_WRITE,

    /**
     * 线程 统计
     */
    THREAD_INFO,

    /**
     * int 类型
     */
    INT_VALUE,

    /**
     * double类型
     */
    DOUBLE_VALUE,

    /**
     * GPU类型1,使用方框实现
     */
    GPU_STYLE_1,

    /**
     * GPU类型2,使用线条表示
     */
    GPU_STYLE_2,

    /**
     * GPU类型3,使用线条表示,且请求类型是DOUBLE
     */
    GPU_STYLE_3,

    /**
     * GPU类型4,返回的数据全是0和1，需要做特殊处理
     */
    GPU_STYLE_4,

    /**
     * GPU类型5,但是要处理一些特殊组合，而不是适用于所有情况
     */
    GPU_STYLE_5,

    /**
     * GPU类型6,是复杂的组合
     */
    GPU_STYLE_6,

    /**
     * CPU线程统计
     */
    CPU,

    /**
     * 内存统计
     */
    MEMORY
}

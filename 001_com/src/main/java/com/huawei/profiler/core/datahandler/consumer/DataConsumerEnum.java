package com.huawei.profiler.core.datahandler.consumer;

/**
 * description 消费者类型
 */
public enum DataConsumerEnum {
    /**
     * agent数据
     */
    AGENT_DATA,
    /**
     * cpu类型的特殊枚举
     */
    CPU_DATA,
    /**
     * 硬盘读写
     */
    DISK_IO_DATA,
    /**
     * 内存类型
     */
    MEMORY_DATA,
    /**
     * sample code一些代码执行数据：函数执行次数、类执行次数、包执行次数
     */
    SAMPLE_CODE_DATA,
    /**
     * gpu计数器数据
     */
    GPU_COUNTER_DATA
}

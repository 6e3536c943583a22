/*
 * Looks up which AbsDataConsumer subclass handles a given DataConsumerEnum value.
 */
package com.huawei.profiler.core.datahandler.datapoller;

import com.huawei.profiler.core.datahandler.consumer.AbsDataConsumer;
import com.huawei.profiler.core.datahandler.consumer.CpuDataConsumer;
import com.huawei.profiler.core.datahandler.consumer.DataConsumerEnum;
import com.huawei.profiler.core.datahandler.consumer.MemoryDataConsumer;

import java.util.Map;

/**
 * 描述: 该类主要用于进行消费者和生产者的映射，由于数据的流动是从A模块到B模块的移动，所以要维护一些映射关系
 */
public class DataConsumerUtils {
    /**
     * Map.ofEntries builds an immutable map; only CPU_DATA and MEMORY_DATA have entries.
     */
    private static final Map<DataConsumerEnum, Class<? extends AbsDataConsumer>> DATA_CONSUMER_ENUM_MAP = Map.ofEntries(
            Map.entry(DataConsumerEnum.CPU_DATA, CpuDataConsumer.class),
            Map.entry(DataConsumerEnum.MEMORY_DATA, MemoryDataConsumer.class)
    );

    /**
     * 数据生产者和消费者的映射集合
     *
     * @param key 消费者协议
     * @return 对应的消费者类
     */
    public static Class<? extends AbsDataConsumer> getMapping(DataConsumerEnum key) {
        // Other values, such as DISK_IO_DATA, give null; a null key throws NullPointerException.
        return DATA_CONSUMER_ENUM_MAP.get(key);
    }

}

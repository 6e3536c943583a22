package com.huawei.profiler.core.datahandler.consumer;

import java.util.Queue;

/**
 * description 线程类型的外部基本接口
 */
public interface DataConsumerInterface extends Runnable {
    /**
     * 消费者执行数据保存的频率 200毫秒入库一次
     */
    long DB_SAVE_FREQ = 200;

    /**
     * 业务线程的初始化方法
     *
     * @param taskQueue 生产者产生的数据源
     * @param taskId 当前任务id
     * @param pollDuration 数据存入数据库的容器时间
     */
    void init(Queue taskQueue, int taskId, long pollDuration);

    /**
     * 退出方法
     */
    void shutdown();
}

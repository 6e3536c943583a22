package com.huawei.bitfun.search.context;

import com.huawei.bitfun.search.collector.Collector;
import com.huawei.bitfun.search.engine.OpType;
import com.huawei.bitfun.search.engine.response.Response;

import java.util.List;

/**
 * Describes one operation: its type, target engines, the collector for its results and how many
 * responses remain.
 */
public interface Context {
    /**
     * operation type
     */
    OpType getOpType();

    /**
     * operation Object  param check
     */
    default void check(){}

    /**
     * engine types the operation runs on
     */
    List<String> getEngineTypes();

    /**
     * collector
     */
    <T extends Response> Collector<T, ?> getCollector();

    /**
     * decrements the number of expected responses and returns the new value
     */
    int expectedReturnNumDecAndGet();
    /**
     * Time the operation started, as given to the builder; zero if it was never set.
     */
    long getBeginTimestamp();
}

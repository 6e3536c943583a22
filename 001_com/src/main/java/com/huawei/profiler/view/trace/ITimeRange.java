package com.huawei.profiler.view.trace;

/**
 * 时间选择接口
 *
 */
@FunctionalInterface
public interface ITimeRange {
    /**
     * 时间选择响应函数
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param current 阈值时间
     */
    void change(long start, long end, long current);
}

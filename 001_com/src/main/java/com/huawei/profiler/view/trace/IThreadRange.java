package com.huawei.profiler.view.trace;

import java.util.List;

/**
 * 线程选择接口
 *
 */
@FunctionalInterface
public interface IThreadRange {
    /**
     * 线程选择响应函数
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param threadIds 线程ID
     */
    void change(long start, long end, List<Integer> threadIds);
}

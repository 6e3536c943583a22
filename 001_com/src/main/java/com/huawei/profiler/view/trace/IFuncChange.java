package com.huawei.profiler.view.trace;

/**
 * Function Change 定义
 *
 */
@FunctionalInterface
public interface IFuncChange {
    /**
     * 函数变化响应方法
     *
     * @param key 函数选中的key
     */
    void change(Integer key);
}

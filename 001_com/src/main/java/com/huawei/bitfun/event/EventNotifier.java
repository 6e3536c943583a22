package com.huawei.bitfun.event;

/**
 * 事件通知器
 *
 */
public interface EventNotifier<T> {
    /**
     * 事件通知
     *
     * @param t 事件
     */
    void notify(T t);
}

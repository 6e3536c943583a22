package com.huawei.hvigor.client.listener;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface WatchLogListener {
    /**
     * 当watch中hvigor有log输出时回调
     *
     * @param value 日志信息
     */
    void call(String value);
}

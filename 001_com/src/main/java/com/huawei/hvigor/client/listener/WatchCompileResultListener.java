package com.huawei.hvigor.client.listener;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface WatchCompileResultListener {
    /**
     * 文件变化触发执行hvigor后返回信息的回调
     *
     * @param value 返回信息
     */
    void call(String value);
}

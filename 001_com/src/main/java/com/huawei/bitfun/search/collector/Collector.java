package com.huawei.bitfun.search.collector;

import java.util.Map;

/**
 * 收集引擎执行结果
 *
 * @param <T> Response子类
 * @param <U> CollectResult
 */
public interface Collector<T, U> {

    /**
     * 收集成功结果
     *
     * @param result 成功结果
     */
    void collectSuccess(T result);

    /**
     * 收集失败结果
     *
     * @param result 失败结果
     */
    void collectFailure(T result);

    /**
     * 收集异常结果
     *
     * @param engineType 引擎类型
     * @param exception  异常
     */
    void collectException(String engineType, Exception exception);

    /**
     * 成功结果个数
     *
     * @return 成功的结果的个数
     */
    int getSuccessSize();

    /**
     * 失败结果个数
     *
     * @return 失败的结果的个数
     */
    int getFailureSize();

    /**
     * 异常结果个数
     *
     * @return 抛异常引擎结果的个数
     */
    int getExceptionSize();

    /**
     * 获取所有成功结果
     *
     * @return map集合
     */
    Map<String, T> getSuccessResults();

    /**
     * 收集器返回的结果
     *
     * @return CollectResult
     */
    U getCollectResult();
}

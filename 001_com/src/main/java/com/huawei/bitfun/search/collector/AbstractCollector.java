/*
 * Base collector that records, per engine type, one success response, one failure response or one
 * thrown exception while engines are queried. The three thread-safe maps are filled through the
 * collect methods. Subclasses read the counts and maps to build the final result.
 */
package com.huawei.bitfun.search.collector;

import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.settings.EngineSettings;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用收集器 多个引擎有多个结果 需要使用收集器
 *
 * @param <R> Response子类
 * @param <U> 收集结果类型
 */
public abstract class AbstractCollector<R extends Response, U> implements Collector<R, U> {
    private static final Logger log = LoggerFactory.getLogger(AbstractCollector.class);

    /**
     * 主要引擎
     */
    protected static final String MAJOR_ENGINE = EngineSettings.INSTANCE.getMajorEngine();

    /**
     * 失败结果 key->Engine value->FailureResponse
     */
    protected final Map<String, R> failureResults;

    /**
     * 成功结果 key->Engine value->SuccessResponse
     */
    protected final Map<String, R> successResults;

    /**
     * 异常结果 key->Engine value->Exception
     */
    protected final Map<String, Exception> exceptions;

    /**
     * ConcurrentHashMap lets several threads collect results into the same instance without an
     * external lock. It also rejects null keys, so an engine type of null fails here with a
     * NullPointerException.
     */
    public AbstractCollector() {
        // avoid resize
        this.failureResults = new ConcurrentHashMap<>(2);
        this.successResults = new ConcurrentHashMap<>(2);
        this.exceptions = new ConcurrentHashMap<>(2);
    }

    @Override
    public void collectSuccess(R result) {
        Objects.requireNonNull(result, "result must not be null.");

        // Only the first success per engine type is kept. A second success for the same type is
        // silently dropped.
        successResults.putIfAbsent(result.getEngineType(), result);
    }

    @Override
    public void collectFailure(R result) {
        Objects.requireNonNull(result, "result must not be null.");

        // Same first-wins rule as for successes. A single engine can still appear in both the
        // failure map and the success map.
        failureResults.putIfAbsent(result.getEngineType(), result);
    }

    @Override
    public void collectException(String engineType, Exception exception) {
        Objects.requireNonNull(engineType, "engineType must not be null.");
        Objects.requireNonNull(exception, "exception must not be null.");

        // Only the first exception per engine type is kept.
        exceptions.putIfAbsent(engineType, exception);
    }

    @Override
    public int getSuccessSize() {
        return successResults.size();
    }

    @Override
    public int getFailureSize() {
        return failureResults.size();
    }

    @Override
    public int getExceptionSize() {
        return exceptions.size();
    }

    @Override
    public Map<String, R> getSuccessResults() {
        // Returns the live map, not a copy. Callers see results collected later, and any change
        // they make alters this collector's state.
        return successResults;
    }
}

/*
 * Turns the collected per-engine outcomes into a single HTTP body plus a success flag. A success
 * needs every engine to have succeeded. In that case the major engine's body is preferred.
 * Otherwise a failure body is chosen in a fixed order: major failure, major exception, any
 * failure, any exception, and finally a generic internal error.
 */
package com.huawei.bitfun.search.collector;

import com.huawei.bitfun.search.bootstrap.Bootstrap;
import com.huawei.bitfun.search.common.exception.ValidateFailedException;
import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.engine.response.CommonResponse;
import com.huawei.bitfun.search.engine.response.Response;
import com.huawei.bitfun.search.utils.BitfunResponseUtils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象Http收集器
 *
 * @param <R> Response子类
 */
public abstract class AbstractHttpCollector<R extends Response> extends AbstractCollector<R, CollectorResult> {
    private static final Logger log = LoggerFactory.getLogger(AbstractHttpCollector.class);

    /**
     * 获取返回结果
     *
     * @return 收集结果
     */
    protected CollectorResult getResponse() {
        // A single failure or exception from any engine fails the whole result. For example, two
        // engines where one succeeded and one threw give false.
        if (this.getFailureSize() == 0 && this.getExceptionSize() == 0) {
            return new CollectorResult(true, getSuccessResponse());
        } else {
            // 存在失败或异常时返回失败结果
            return new CollectorResult(false, getFailureResponse());
        }
    }

    /**
     * 处理所有成功的结果
     *
     * @return 优先返回主引擎结果 否则返回成功结果列表的首个结果
     */
    protected String getSuccessResponse() {
        // 判断主引擎是否成功
        if (successResults.containsKey(MAJOR_ENGINE)) {
            // The major engine's raw body is returned as it is, with no adapter conversion.
            return successResults.get(MAJOR_ENGINE).getResponseBody();
        }

        // 主引擎无成功结果 返回第一个成功结果
        Map.Entry<String, R> entry = successResults.entrySet().iterator().next();
        // This needs at least one success, since next() on an empty map throws
        // NoSuchElementException. The "first" entry follows ConcurrentHashMap iteration order,
        // which is not the order of arrival.
        R response = entry.getValue();

        return response.getResponseBody();
    }

    /**
     * 处理所有失败的结果
     *
     * @return 优先返回主引擎的失败结果 否则返回首个失败或异常结果
     */
    protected String getFailureResponse() {
        if (failureResults.containsKey(MAJOR_ENGINE)) {
            R failureResponse = failureResults.get(MAJOR_ENGINE);

            // The adapter registered for the major engine converts its failure response into the
            // body returned to the caller.
            return Bootstrap.ENGINE_REQUEST_ADAPTERS.get(MAJOR_ENGINE).engineAdaptedResponse(failureResponse);
        }

        if (exceptions.containsKey(MAJOR_ENGINE)) {
            CommonResponse majorEngineFailureResponse =
                    CommonResponse.failureResponse(exceptions.get(MAJOR_ENGINE).getMessage());

            // An exception is turned into a failure body that carries only the exception's
            // message.
            return JsonUtils.writeValueAsString(majorEngineFailureResponse);
        }

        if (!this.failureResults.isEmpty()) {
            // The choice between several failed engines follows the map's iteration order, not
            // arrival order.
            Map.Entry<String, R> entry = failureResults.entrySet().iterator().next();
            String engineType = entry.getKey();
            R response = entry.getValue();

            return Bootstrap.ENGINE_REQUEST_ADAPTERS.get(engineType).engineAdaptedResponse(response);
        }

        if (!this.exceptions.isEmpty()) {
            Exception firstException = this.exceptions.values().iterator().next();

            // Only validation errors pass their message through to the caller. Any other exception
            // becomes the generic internal error body.
            if (firstException instanceof ValidateFailedException) {
                CommonResponse bitFunResponse = CommonResponse.failureResponse(firstException.getMessage());

                return JsonUtils.writeValueAsString(bitFunResponse);
            }

            return BitfunResponseUtils.INTERNAL_SERVER_ERROR_RESPONSE;
        }

        // Reached when no failure and no exception was collected. An example is a call with the
        // failure path forced while the maps are empty.
        return BitfunResponseUtils.INTERNAL_SERVER_ERROR_RESPONSE;
    }

    @Override
    public CollectorResult getCollectResult() {
        return this.getResponse();
    }
}

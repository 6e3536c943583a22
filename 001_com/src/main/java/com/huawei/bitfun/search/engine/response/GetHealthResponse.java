package com.huawei.bitfun.search.engine.response;

import com.huawei.bitfun.search.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: the response for health api for specify engine
 */
public class GetHealthResponse extends AbstractResponse {
    /**
     * prepare the response body
     */
    private final Map<String, String> body = new HashMap<>();

    /**
     * constructor method with default
     *
     * @param engineType only engine type
     */
    public GetHealthResponse(String engineType) {
        // Both body methods below ignore originalBody and errMsg.
        super(engineType);
    }

    /**
     * constructor method with default
     *
     * @param engineType   engine type
     * @param originalBody the original body got from backend response
     */
    public GetHealthResponse(String engineType, String originalBody) {
        super(engineType, originalBody);
    }

    /**
     *get the successful response body
     *
     * @return body
     */
    @Override
    protected String getSuccessBody() {
        // Always {"status":"normal"}, whatever the backend returned.
        return buildBody("normal");
    }

    /**
     * get the failure response body
     *
     * @return body
     */
    @Override
    protected String getFailureBody() {
        // Always {"status":"abnormal"}. Unlike the parent, the error message is not included.
        return buildBody("abnormal");
    }

    /**
     * build the specific response body
     *
     * @param status the specific request result, normal means success, abnormal means failure
     * @return string type body
     */
    private String buildBody(String status) {
        // The map is shared by both calls on an instance, so each call overwrites the previous
        // status.
        body.put("status", status);
        return JsonUtils.writeValueAsString(body);
    }
}

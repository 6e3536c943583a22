/*
 * Builds the generic failure reply once, as a JSON string of a failure CommonResponse with message
 * "server error", so callers can reuse the same text.
 */
package com.huawei.bitfun.search.utils;

import com.huawei.bitfun.search.common.utils.JsonUtils;
import com.huawei.bitfun.search.engine.response.CommonResponse;

public interface BitfunResponseUtils {
    String INTERNAL_SERVER_ERROR_RESPONSE = buildInternalServerErrorResponse();

    private static String buildInternalServerErrorResponse() {
        CommonResponse bitFunResponse = CommonResponse.failureResponse("server error");
        return JsonUtils.writeValueAsString(bitFunResponse);
    }
}

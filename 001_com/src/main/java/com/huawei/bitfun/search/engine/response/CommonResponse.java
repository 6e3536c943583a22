package com.huawei.bitfun.search.engine.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIncludeProperties;
import com.huawei.bitfun.search.common.utils.JsonUtils;

/**
 * Describe: the common response that only carries the success flag and the error message
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIncludeProperties({"success", "error_message"})
public class CommonResponse extends AbstractResponse {
    /**
     * constructor method with default
     *
     * @param engineType only engineType
     */
    public CommonResponse(String engineType) {
        // originalBody stays null. engineType must not be null, or the parent constructor throws.
        super(engineType);
    }

    /**
     * constructor method with default
     *
     * @param engineType   engine type
     * @param originalBody original body
     */
    public CommonResponse(String engineType, String originalBody) {
        super(engineType, originalBody);
    }

    @Override
    protected String getSuccessBody() {
        // Always replaces the original body with a fresh success response built without an engine
        // type. The parent method would return a non-blank original body instead.
        return JsonUtils.writeValueAsString(successResponse());
    }

    /**
     * returns a static response indicating success
     *
     * @return success response
     */
    public static CommonResponse successResponse() {
        // engineType stays null because the builder path skips the constructor's null check.
        return builder().success(true).build();
    }

    /**
     * returns a static response indicating success
     *
     * @param engineType engine Type
     * @return success response
     */
    public static CommonResponse successResponseWithEngineType(String engineType) {
        // AbstractResponse.getSuccessBody uses this when the original body is blank.
        return builder().engineType(engineType).success(true).build();
    }

    /**
     * returns a static response indicating failure
     *
     * @param errMsg the error message
     * @return failure response with message
     */
    public static CommonResponse failureResponse(String errMsg) {
        return builder().success(false).errMsg(errMsg).build();
    }

    /**
     * returns a static response indicating failure
     *
     * @param errMsg     the error message
     * @param engineType the engine type
     * @return failure response with message
     */
    public static CommonResponse failureResponseWithEngineType(String errMsg, String engineType) {
        // AbstractResponse.getFailureBody uses this. errMsg may be null.
        return builder().engineType(engineType).success(false).errMsg(errMsg).build();
    }

    /**
     * If the response that is not successful is received, you can use this method to return the default message
     *
     * @return failure response with default message
     */
    public static CommonResponse defaultFailureResponse() {
        // Always uses the fixed message "server error" and no engine type.
        return failureResponse("server error");
    }

    /**
     * constructor method for builder
     *
     * @param builder builder
     */
    protected CommonResponse(CommonResponseBuilder<?, ?> builder) {
        super(builder);
    }

    /**
     * get the builder of the CommonResponse
     *
     * @return builder
     */
    public static CommonResponseBuilder<?, ?> builder() {
        // Each call returns a new builder. The wildcard return type hides the private
        // implementation class.
        return new CommonResponseBuilderImpl();
    }

    /**
     * common builder for CommonResponse
     */
    public abstract static class CommonResponseBuilder<C extends CommonResponse, B extends CommonResponseBuilder<C, B>>
            extends AbstractResponseBuilder<C, B> {
        @Override
        protected abstract B self();

        @Override
        public abstract C build();

        @Override
        public String toString() {
            return "CommonResponse.CommonResponseBuilder(super=" + super.toString() + ")";
        }
    }

    /**
     * builder implement for CommonResponse
     */
    private static final class CommonResponseBuilderImpl extends CommonResponseBuilder<CommonResponse, CommonResponseBuilderImpl> {
        @Override
        protected CommonResponseBuilderImpl self() {
            return this;
        }

        @Override
        public CommonResponse build() {
            // Goes through the protected builder constructor, so no engineType null check applies.
            return new CommonResponse(this);
        }
    }
}

package com.huawei.bitfun.search.engine.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonIncludeProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bitfun.search.common.utils.JsonUtils;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Describe: the base class for response. Any response implementation should inherit from this class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonIncludeProperties({"success", "error_message"})
public abstract class AbstractResponse implements Response {
    /**
     * the engine type
     */
    protected final String engineType;

    /**
     * Indicates whether the requested backend response was successful
     */
    protected boolean success;

    /**
     * when the response was success, this part is empty,
     * when the response was failure, errMsg contain the specific error message
     */
    @JsonProperty("error_message")
    protected String errMsg;

    /**
     * the body got from backend response directly, we just store it.
     */
    protected String originalBody;

    // Leaves originalBody null, so a successful response falls back to the generated common
    // success body unless setOriginalBody is called later.
    protected AbstractResponse(String engineType) {
        this(engineType, null);
    }

    // Lombok's @NonNull makes a null engineType throw NullPointerException here. The builder
    // constructor below has no such check.
    protected AbstractResponse(@NonNull String engineType, String originalBody) {
        this.engineType = engineType;
        this.originalBody = originalBody;
    }

    /**
     * get the success or failure body depending on the response state
     *
     * @return the final response body
     */
    @Override
    public final String getResponseBody() {
        // success defaults to false, so a response that is never marked successful always renders
        // the failure body.
        return this.success ? getSuccessBody() : getFailureBody();
    }

    /**
     * get success response body
     *
     * @return success response body
     */
    protected String getSuccessBody() {
        // when the success response body is empty, we just use commonSuccessResponse
        if (StringUtils.isBlank(this.originalBody)) {
            // A blank original body (null, empty or whitespace only) is replaced by a generated
            // success body. A non-blank one is passed through unchanged.
            return JsonUtils.writeValueAsString(CommonResponse.successResponseWithEngineType(getEngineType()));
        }
        return this.originalBody;
    }

    /**
     * get failure response body
     *
     * @return failure response body
     */
    protected String getFailureBody() {
        // errMsg may be null here. The failure body is built from whatever was set.
        return JsonUtils.writeValueAsString(CommonResponse.failureResponseWithEngineType(this.errMsg, getEngineType()));
    }

    /**
     * builder for AbstractResponse
     */
    public abstract static class AbstractResponseBuilder<C extends AbstractResponse, B extends AbstractResponseBuilder<C, B>> {
        private String engineType;
        private boolean success;
        private String errMsg;
        private String originalBody;

        public AbstractResponseBuilder() {
        }

        /**
         * Returns the concrete builder type, so chained setters keep the subclass type, e.g.
         * builder().success(true).build() yields a CommonResponse.
         */
        protected abstract B self();

        public abstract C build();

        @Override
        public String toString() {
            // Prints originalBody in full, so the output grows with the backend body.
            return "AbstractResponse.AbstractResponseBuilder(engineType=" + engineType +
                    ", success=" + success +
                    ", errMsg=" + errMsg +
                    ", originalBody=" + originalBody + ")";
        }

        public B engineType(String engineType) {
            this.engineType = engineType;
            return self();
        }

        public B success(boolean success) {
            this.success = success;
            return self();
        }

        /**
         * Uses the same JSON name as the errMsg field.
         */
        @JsonProperty("error_message")
        public B errMsg(String errMsg) {
            this.errMsg = errMsg;
            return self();
        }

        public B originalBody(String originalBody) {
            this.originalBody = originalBody;
            return self();
        }
    }

    /**
     * constructor method for builder
     *
     * @param builder builder
     */
    protected AbstractResponse(AbstractResponseBuilder<?, ?> builder) {
        // No null check on engineType here. The CommonResponse factories without an engine type
        // depend on that and leave it null.
        this.engineType = builder.engineType;
        this.success = builder.success;
        this.errMsg = builder.errMsg;
        this.originalBody = builder.originalBody;
    }

    @Override
    public String getEngineType() {
        return engineType;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String getOriginalBody() {
        return originalBody;
    }

    // Changing success after construction switches which body getResponseBody returns.
    public void setSuccess(boolean success) {
        this.success = success;
    }

    // Maps the "error_message" JSON name to errMsg, matching the field.
    @JsonProperty("error_message")
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setOriginalBody(String originalBody) {
        this.originalBody = originalBody;
    }
}

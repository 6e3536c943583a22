/*
 * Holds, as a mutable bean, the parameters for evaluating an expression on a paused call frame,
 * with field names matching the DevTools Protocol evaluateOnCallFrame request.
 */
package com.huawei.deveco.agc.debugger.cdt;

public class EvaluateOnCallFrameRequest {
    /**
     * The frame id and the expression start as empty strings rather than null, so they stay
     * non-null unless a setter passes null.
     */
    private String callFrameId = "";

    private String expression = "";

    /**
     * The remaining fields are boxed and start null, which keeps "not set" apart from an explicit
     * false or zero.
     */
    private String objectGroup = null;

    private Boolean includeCommandLineAPI = null;

    private Boolean silent = null;

    private Boolean returnByValue = null;

    private Boolean generatePreview = null;

    private Boolean throwOnSideEffect = null;

    /**
     * The timeout is a Double, so fractional values are allowed; null leaves it unset.
     */
    private Double timeout = null;

    public String getCallFrameId() {
        return this.callFrameId;
    }

    public void setCallFrameId(String callFrameId) {
        this.callFrameId = callFrameId;
    }

    public String getExpression() {
        return this.expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getObjectGroup() {
        return this.objectGroup;
    }

    public void setObjectGroup(String objectGroup) {
        this.objectGroup = objectGroup;
    }

    /**
     * This getter and its setter use the API spelling, which gives the bean property
     * includeCommandLineAPI.
     */
    public Boolean getIncludeCommandLineAPI() {
        return this.includeCommandLineAPI;
    }

    public void setIncludeCommandLineAPI(Boolean includeCommandLineAPI) {
        this.includeCommandLineAPI = includeCommandLineAPI;
    }

    public Boolean getSilent() {
        return this.silent;
    }

    public void setSilent(Boolean silent) {
        this.silent = silent;
    }

    public Boolean getReturnByValue() {
        return this.returnByValue;
    }

    public void setReturnByValue(Boolean returnByValue) {
        this.returnByValue = returnByValue;
    }

    public Boolean getGeneratePreview() {
        return this.generatePreview;
    }

    public void setGeneratePreview(Boolean generatePreview) {
        this.generatePreview = generatePreview;
    }

    public Boolean getThrowOnSideEffect() {
        return this.throwOnSideEffect;
    }

    public void setThrowOnSideEffect(Boolean throwOnSideEffect) {
        this.throwOnSideEffect = throwOnSideEffect;
    }

    public Double getTimeout() {
        return this.timeout;
    }

    public void setTimeout(Double timeout) {
        this.timeout = timeout;
    }
}

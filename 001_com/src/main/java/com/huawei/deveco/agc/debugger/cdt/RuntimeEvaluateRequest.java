/*
 * Holds, as a mutable bean, the parameters for evaluating an expression globally, with field names
 * matching the DevTools Protocol Runtime.evaluate request. Unlike the call frame request it has no
 * frame id, and it can target an execution context instead.
 */
package com.huawei.deveco.agc.debugger.cdt;

public class RuntimeEvaluateRequest {
    /**
     * Only the expression has a non-null default, the empty string. Every other field is boxed and
     * starts null to mean "not set".
     */
    private String expression = "";

    private String objectGroup = null;

    /**
     * Spelled Api here, so the bean property is includeCommandLineApi, while
     * EvaluateOnCallFrameRequest exposes includeCommandLineAPI.
     */
    private Boolean includeCommandLineApi = null;

    private Boolean silent = null;

    /**
     * contextId and uniqueContextId both name a target context, one as a number and one as a
     * string. Each is null unless set, and the class itself does not check them against each
     * other.
     */
    private Integer contextId = null;

    private Boolean returnByValue = null;

    private Boolean generatePreview = null;

    private Boolean userGesture = null;

    private Boolean awaitPromise = null;

    private Boolean throwOnSideEffect = null;

    /**
     * The timeout is a Double, as in the call frame request; null leaves it unset.
     */
    private Double timeout = null;

    private Boolean disableBreaks = null;

    private Boolean replMode = null;

    /**
     * Null leaves this flag unset; an explicit false is a different value from null.
     */
    private Boolean allowUnsafeEvalBlockedByCSP = null;

    private String uniqueContextId = null;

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

    public Boolean getIncludeCommandLineApi() {
        return this.includeCommandLineApi;
    }

    public void setIncludeCommandLineApi(Boolean includeCommandLineApi) {
        this.includeCommandLineApi = includeCommandLineApi;
    }

    public Boolean getSilent() {
        return this.silent;
    }

    public void setSilent(Boolean silent) {
        this.silent = silent;
    }

    public Integer getContextId() {
        return this.contextId;
    }

    public void setContextId(Integer contextId) {
        this.contextId = contextId;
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

    public Boolean getUserGesture() {
        return this.userGesture;
    }

    public void setUserGesture(Boolean userGesture) {
        this.userGesture = userGesture;
    }

    public Boolean getAwaitPromise() {
        return this.awaitPromise;
    }

    public void setAwaitPromise(Boolean awaitPromise) {
        this.awaitPromise = awaitPromise;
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

    public Boolean getDisableBreaks() {
        return this.disableBreaks;
    }

    public void setDisableBreaks(Boolean disableBreaks) {
        this.disableBreaks = disableBreaks;
    }

    public Boolean getReplMode() {
        return this.replMode;
    }

    /**
     * Passing null returns the flag to unset.
     */
    public void setReplMode(Boolean replMode) {
        this.replMode = replMode;
    }

    public Boolean getAllowUnsafeEvalBlockedByCSP() {
        return this.allowUnsafeEvalBlockedByCSP;
    }

    public void setAllowUnsafeEvalBlockedByCSP(Boolean allowUnsafeEvalBlockedByCSP) {
        this.allowUnsafeEvalBlockedByCSP = allowUnsafeEvalBlockedByCSP;
    }

    public String getUniqueContextId() {
        return this.uniqueContextId;
    }

    /**
     * Stored as given; an empty string is kept as is and is not turned into null.
     */
    public void setUniqueContextId(String uniqueContextId) {
        this.uniqueContextId = uniqueContextId;
    }
}

/*
 * Mutable parameter holder for evaluating an expression in the runtime outside a paused frame. Its
 * fields match the Chrome DevTools Protocol Runtime.evaluate parameters by name. Only expression
 * has a non-null default, the empty string. Every other field is a boxed type that stays null
 * until its setter runs, so an unset option can be told apart from an explicit false, zero or
 * empty value. The getters and setters are plain pairs with no validation, so any checks on ranges
 * or on which options may be combined happen wherever the request is consumed.
 */
package com.huawei.deveco.panda.util.extension;

public class RuntimeEvaluateRequest {
    /**
     * Empty rather than null by default, so reading it before setExpression yields "" and not a
     * null.
     */
    private String expression = "";
    private String objectGroup = null;
    /**
     * Spelled includeCommandLineApi, whereas EvaluateOnCallFrameRequest uses
     * includeCommandLineAPI, so name-based mapping cannot treat the two classes alike.
     */
    private Boolean includeCommandLineApi = null;
    private Boolean silent = null;
    /**
     * An Integer, while uniqueContextId further down is a String. Both start null, and setting one
     * does not clear the other.
     */
    private Integer contextId = null;
    private Boolean returnByValue = null;
    private Boolean generatePreview = null;
    private Boolean userGesture = null;
    private Boolean awaitPromise = null;
    private Boolean throwOnSideEffect = null;
    /**
     * Null means no timeout was supplied; any non-null value is stored unchecked, including
     * negatives or NaN.
     */
    private Double timeout = null;
    private Boolean disableBreaks = null;
    private Boolean replMode = null;
    private Boolean allowUnsafeEvalBlockedByCSP = null;
    /**
     * Null until set, and kept independent of contextId; nothing in this class reconciles the two.
     */
    private String uniqueContextId = null;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getObjectGroup() {
        return objectGroup;
    }

    public void setObjectGroup(String objectGroup) {
        this.objectGroup = objectGroup;
    }

    public Boolean getIncludeCommandLineApi() {
        return includeCommandLineApi;
    }

    public void setIncludeCommandLineApi(Boolean includeCommandLineApi) {
        this.includeCommandLineApi = includeCommandLineApi;
    }

    public Boolean getSilent() {
        return silent;
    }

    public void setSilent(Boolean silent) {
        this.silent = silent;
    }

    public Integer getContextId() {
        return contextId;
    }

    public void setContextId(Integer contextId) {
        this.contextId = contextId;
    }

    public Boolean getReturnByValue() {
        return returnByValue;
    }

    public void setReturnByValue(Boolean returnByValue) {
        this.returnByValue = returnByValue;
    }

    public Boolean getGeneratePreview() {
        return generatePreview;
    }

    public void setGeneratePreview(Boolean generatePreview) {
        this.generatePreview = generatePreview;
    }

    public Boolean getUserGesture() {
        return userGesture;
    }

    public void setUserGesture(Boolean userGesture) {
        this.userGesture = userGesture;
    }

    public Boolean getAwaitPromise() {
        return awaitPromise;
    }

    public void setAwaitPromise(Boolean awaitPromise) {
        this.awaitPromise = awaitPromise;
    }

    public Boolean getThrowOnSideEffect() {
        return throwOnSideEffect;
    }

    public void setThrowOnSideEffect(Boolean throwOnSideEffect) {
        this.throwOnSideEffect = throwOnSideEffect;
    }

    public Double getTimeout() {
        return timeout;
    }

    public void setTimeout(Double timeout) {
        this.timeout = timeout;
    }

    public Boolean getDisableBreaks() {
        return disableBreaks;
    }

    public void setDisableBreaks(Boolean disableBreaks) {
        this.disableBreaks = disableBreaks;
    }

    public Boolean getReplMode() {
        return replMode;
    }

    public void setReplMode(Boolean replMode) {
        this.replMode = replMode;
    }

    public Boolean getAllowUnsafeEvalBlockedByCSP() {
        return allowUnsafeEvalBlockedByCSP;
    }

    public void setAllowUnsafeEvalBlockedByCSP(Boolean allowUnsafeEvalBlockedByCSP) {
        this.allowUnsafeEvalBlockedByCSP = allowUnsafeEvalBlockedByCSP;
    }

    public String getUniqueContextId() {
        return uniqueContextId;
    }

    public void setUniqueContextId(String uniqueContextId) {
        this.uniqueContextId = uniqueContextId;
    }
}

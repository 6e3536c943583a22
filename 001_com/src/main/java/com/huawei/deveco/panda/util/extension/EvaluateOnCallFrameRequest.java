/*
 * Mutable parameter holder for evaluating an expression inside a paused call frame; its fields
 * match the Chrome DevTools Protocol Debugger.evaluateOnCallFrame parameters by name. callFrameId
 * and expression start as empty strings. Every other field is a boxed type left null until its
 * setter runs, so an option the caller never set stays distinct from false or zero. Setters store
 * values as given, with no checks.
 */
package com.huawei.deveco.panda.util.extension;

public class EvaluateOnCallFrameRequest {
    /**
     * Empty until set. It identifies the paused frame, so an empty value names no frame at all.
     */
    private String callFrameId = "";
    private String expression = "";
    private String objectGroup = null;
    /**
     * Spelled includeCommandLineAPI, whereas RuntimeEvaluateRequest uses includeCommandLineApi.
     * Any code that maps these fields by name must handle both spellings.
     */
    private Boolean includeCommandLineAPI = null;
    private Boolean silent = null;
    private Boolean returnByValue = null;
    private Boolean generatePreview = null;
    private Boolean throwOnSideEffect = null;
    /**
     * Boxed Double so that null can mean no timeout was given; no unit or range is checked here.
     */
    private Double timeout = null;

    public String getCallFrameId() {
        return callFrameId;
    }

    public void setCallFrameId(String callFrameId) {
        this.callFrameId = callFrameId;
    }

    public String getExpression() {
        return expression;
    }

    public String getObjectGroup() {
        return objectGroup;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setObjectGroup(String objectGroup) {
        this.objectGroup = objectGroup;
    }

    public Boolean getIncludeCommandLineAPI() {
        return includeCommandLineAPI;
    }

    public void setIncludeCommandLineAPI(Boolean includeCommandLineAPI) {
        this.includeCommandLineAPI = includeCommandLineAPI;
    }

    public Boolean getSilent() {
        return silent;
    }

    public void setSilent(Boolean silent) {
        this.silent = silent;
    }

    public Boolean getReturnByValue() {
        return returnByValue;
    }

    public Boolean getGeneratePreview() {
        return generatePreview;
    }

    public void setReturnByValue(Boolean returnByValue) {
        this.returnByValue = returnByValue;
    }

    public void setGeneratePreview(Boolean generatePreview) {
        this.generatePreview = generatePreview;
    }

    public Boolean getThrowOnSideEffect() {
        return throwOnSideEffect;
    }

    public Double getTimeout() {
        return timeout;
    }

    public void setThrowOnSideEffect(Boolean throwOnSideEffect) {
        this.throwOnSideEffect = throwOnSideEffect;
    }

    public void setTimeout(Double timeout) {
        this.timeout = timeout;
    }
}

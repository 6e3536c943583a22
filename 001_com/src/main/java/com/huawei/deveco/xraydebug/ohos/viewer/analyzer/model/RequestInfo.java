/*
 * Mutable holder of a request's method name and its params, kept as a Jackson JsonNode tree so
 * params of any shape fit in one field.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A request of the page: {"method": ..., "params": {...}}
 */
public class RequestInfo {
    private String method;

    private JsonNode params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public JsonNode getParams() {
        return params;
    }

    public void setParams(JsonNode params) {
        this.params = params;
    }
}

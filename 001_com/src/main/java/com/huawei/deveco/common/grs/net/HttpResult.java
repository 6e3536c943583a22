/*
 * Mutable holder filled through setters. The status code is 0 until it is set, and the body is
 * null until it is set.
 */
package com.huawei.deveco.common.grs.net;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to one request of a {@link NetClient}: status code, body and headers.
 */
public class HttpResult {
    private int statusCode;

    private String result;

    /**
     * Starts as an empty map, so getHeaders is not null until setHeaders is called; setHeaders
     * keeps the given map itself, without a copy.
     */
    private Map<String, String> headers = new HashMap<>();

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}

/*
 * Holds a test call for an HTTP-triggered cloud function in the form the editor works with, where
 * query parameters are a map. It converts from InvokeToJson, which keeps the query as one string;
 * InvokeToJson has a constructor that converts back.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A test call of an HTTP-triggered cloud function: path, method, headers, query parameters and body
 */
public class InvokeProperty {
    private String path;

    private String httpMethod;

    /**
     * Starts as FALSE so a call built with the no-argument constructor has a non-null flag.
     */
    private Boolean base64Encoded = Boolean.FALSE;

    /**
     * Insertion-ordered, so headers keep the order they were added in.
     */
    private Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Insertion-ordered, so InvokeToJson joins the parameters back into a query string in their
     * original order.
     */
    private Map<String, String> queryStringParameters = new LinkedHashMap<>();

    private String body;

    public InvokeProperty() {
    }

    /**
     * Takes an imported call; its query string "a=1&b=2" becomes the parameters a and b
     *
     * @param invokeToJson the imported call
     */
    public InvokeProperty(InvokeToJson invokeToJson) {
        this.path = invokeToJson.getPath();
        this.httpMethod = invokeToJson.getHttpMethod();
        // Accepts the flag as any object by going through its string form. A Boolean true or the
        // string "true" (in any case) gives TRUE; null becomes "null", which gives FALSE.
        this.base64Encoded = Boolean.valueOf(String.valueOf(invokeToJson.getIsBase64Encoded()));
        if (invokeToJson.getHeaders() != null) {
            // The headers are copied into this object's own map, so later changes to the imported
            // map do not reach this object.
            this.headers.putAll(invokeToJson.getHeaders());
        }
        this.body = invokeToJson.getBody();
        String query = invokeToJson.getQueryStringParameters();
        if (query != null && !query.isEmpty()) {
            // Splits at each "&", then splits each pair at its first "=". So "a=1&b=x=y" gives a→1
            // and b→"x=y", and "a=" gives a→"". A repeated key keeps its last value.
            for (String pair : query.split("&")) {
                int index = pair.indexOf('=');
                this.queryStringParameters.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public Boolean getBase64Encoded() {
        return base64Encoded;
    }

    public void setBase64Encoded(Boolean base64Encoded) {
        this.base64Encoded = base64Encoded;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getQueryStringParameters() {
        return queryStringParameters;
    }

    public void setQueryStringParameters(Map<String, String> queryStringParameters) {
        this.queryStringParameters = queryStringParameters;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

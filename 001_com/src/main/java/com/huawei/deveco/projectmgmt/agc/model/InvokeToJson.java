/*
 * Holds a test call of a cloud function in its exported JSON shape, where the query parameters are
 * a single "k=v&k=v" string. It is built from an InvokeProperty; the InvokeProperty(InvokeToJson)
 * constructor reverses that conversion.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * A test call of a cloud function as it is exported to and imported from JSON: the query
 * parameters are one query string ("a=1&b=2")
 */
public class InvokeToJson {
    private Map<String, String> headers;

    private String httpMethod;

    /**
     * Typed as Object so an imported file can hold either a boolean or a string here;
     * InvokeProperty reads it through its string form.
     */
    private Object isBase64Encoded;

    private String path;

    private String body;

    private String queryStringParameters;

    public InvokeToJson() {
    }

    public InvokeToJson(InvokeProperty property) {
        // This stores the InvokeProperty's own headers map, not a copy, so a change made through
        // either object shows in both.
        this.headers = property.getHeaders();
        this.httpMethod = property.getHttpMethod();
        this.isBase64Encoded = property.getBase64Encoded();
        this.path = property.getPath();
        this.body = property.getBody();
        Map<String, String> query = property.getQueryStringParameters();
        // Joins the entries in the map's iteration order. For a→1 then b→2 this gives "a=1&b=2".
        // Both a null map and an empty map give "".
        this.queryStringParameters = query == null ? "" : query.entrySet().stream()
            .map(entry -> entry.getKey() + "=" + entry.getValue())
            .collect(Collectors.joining("&"));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public Object getIsBase64Encoded() {
        return isBase64Encoded;
    }

    public void setIsBase64Encoded(Object isBase64Encoded) {
        this.isBase64Encoded = isBase64Encoded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getQueryStringParameters() {
        return queryStringParameters;
    }

    public void setQueryStringParameters(String queryStringParameters) {
        this.queryStringParameters = queryStringParameters;
    }
}

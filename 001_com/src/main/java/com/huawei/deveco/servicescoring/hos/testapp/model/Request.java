/*
 * Defines the request contract DefaultRequest implements: method, headers, URL, query parameters,
 * body, timestamp and flags for whether body, path and query are included; access id and value
 * have getters only, so implementations set them elsewhere, as DefaultRequest's constructor does.
 */
package com.huawei.deveco.servicescoring.hos.testapp.model;

import java.util.Map;

/**
 * 请求
 */
public interface Request {

    void setMethod(String method);

    void addHeader(String name, String value);

    void setUrl(String url);

    void addQueryParam(String name, String value);

    void setBody(String body);

    String getMethod();

    Map<String, String> getHeaders();

    String getPath();

    String getUrl();

    Map<String, String> getQueryParams();

    String getBody();

    String getAccessId();

    String getValue();

    void setTimestamp(String timestamp);

    String getTimestamp();

    boolean isContainBody();

    void setContainBody(boolean isContain);

    boolean isContainPath();

    void setContainPath(boolean isContain);

    boolean isContainQuery();

    void setContainQuery(boolean isQuery);
}

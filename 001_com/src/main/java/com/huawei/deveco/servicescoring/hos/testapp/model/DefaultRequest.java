/*
 * Keeps the parts of an outgoing request: an access id and value fixed at construction, a
 * validated upper-case method, UTF-8 form-encoded query parameters in insertion order, a body, a
 * timestamp and three inclusion flags. setMethod and addQueryParam reject bad input with
 * SignerException, while the body, timestamp and flag setters store their values unchecked.
 */
package com.huawei.deveco.servicescoring.hos.testapp.model;

import com.huawei.deveco.servicescoring.hos.testapp.utils.SignerException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 请求数据
 */
public class DefaultRequest implements Request {
    /**
     * Charset name "UTF-8", passed to URLEncoder.encode(String, String), whose checked
     * UnsupportedEncodingException is turned into SignerException below.
     */
    private static final String UTF_8_STR = Charset.forName("UTF-8").name();

    /**
     * Whitelist checked by setMethod after upper-casing; any other verb, for example TRACE, is
     * rejected.
     */
    private static final List<String> METHODS = new ArrayList<>();

    static {
        METHODS.add("POST");
        METHODS.add("PUT");
        METHODS.add("PATCH");
        METHODS.add("DELETE");
        METHODS.add("GET");
        METHODS.add("OPTIONS");
        METHODS.add("HEAD");
    }

    private String method;

    private String accessId;

    private String value;

    private String body;

    private String timestamp;

    /**
     * All three flags start true and change only through their setters.
     */
    private boolean isContainBody = true;

    private boolean isContainPath = true;

    private boolean isContainQuery = true;

    /**
     * 请求url,自动编码为utf8
     */
    private Map<String, String> queryParams = new LinkedHashMap<String, String>();

    /**
     * 请求头
     */
    private Map<String, String> headers = new LinkedHashMap<String, String>();

    public DefaultRequest(String accessId, String value) {
        this.accessId = accessId;
        this.value = value;
    }

    @Override
    public void setMethod(String method) {
        // Null is rejected here; upper-casing with Locale.ENGLISH avoids locale-specific case
        // rules, so "patch" becomes "PATCH" and passes.
        if (method == null) {
            throw new SignerException("method can not be empty");
        }
        String httpMethod = method.toUpperCase(Locale.ENGLISH);
        if (!METHODS.contains(httpMethod)) {
            throw new SignerException("unsupported method");
        }
        this.method = httpMethod;
    }

    @Override
    public void addHeader(String name, String value) {

    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public void addQueryParam(String key, String value) {
        // Keys that are null, empty or only whitespace are rejected before encoding.
        if (key == null || key.trim().isEmpty()) {
            throw new SignerException("query string key can not be empty");
        }
        try {
            // Both key and value are form-encoded, so "a b" is stored as "a+b"; a key that encodes
            // the same as an earlier one replaces its value but keeps the first position in the
            // LinkedHashMap.
            queryParams.put(URLEncoder.encode(key, UTF_8_STR), URLEncoder.encode(value, UTF_8_STR));
        } catch (UnsupportedEncodingException e) {
            throw new SignerException(e);
        }
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so callers' changes show up in this request.
        return headers;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    /**
     * Like getHeaders, hands out the internal map itself, holding encoded keys and values.
     */
    @Override
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getAccessId() {
        return accessId;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isContainBody() {
        return isContainBody;
    }

    @Override
    public void setContainBody(boolean isContain) {
        isContainBody = isContain;
    }

    @Override
    public boolean isContainPath() {
        return isContainPath;
    }

    @Override
    public void setContainPath(boolean isContain) {
        isContainPath = isContain;
    }

    @Override
    public boolean isContainQuery() {
        return isContainQuery;
    }

    @Override
    public void setContainQuery(boolean isQuery) {
        isContainQuery = isQuery;
    }
}

/*
 * Holds the parts of a request that Signer reads: the key pair fixed at construction, and the
 * method, path, query parameters and body set afterwards.
 */
package com.huawei.appgallery.connect.common.signer;

import java.util.Map;
import java.util.TreeMap;

/**
 * The request as the callers build it: keys first, then method, path, query parameters and body.
 */
public class DefaultRequest implements Request {
    private final String accessKey;

    private final String secretKey;

    /**
     * A TreeMap keeps the names sorted, which is the order Signer's canonical query lists them in,
     * so callers may add parameters in any order.
     */
    private final Map<String, String> queryParams = new TreeMap<>();

    private String method;

    private String url;

    private String body;

    public DefaultRequest(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    @Override
    public String getAccessKey() {
        return accessKey;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    @Override
    public void addQueryParam(String name, String value) {
        // A name added twice keeps only its last value.
        queryParams.put(name, value);
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }
}

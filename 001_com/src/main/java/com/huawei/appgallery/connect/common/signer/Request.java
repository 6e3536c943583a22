package com.huawei.appgallery.connect.common.signer;

import java.util.Map;

/**
 * A request to be signed: its method, path, query parameters and body, and the access and secret
 * keys of the caller that signs it.
 */
public interface Request {
    String getAccessKey();

    String getSecretKey();

    String getMethod();

    void setMethod(String method);

    String getUrl();

    void setUrl(String url);

    Map<String, String> getQueryParams();

    void addQueryParam(String name, String value);

    String getBody();

    void setBody(String body);
}

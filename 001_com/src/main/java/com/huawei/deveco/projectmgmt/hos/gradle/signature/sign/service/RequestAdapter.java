/*
 * Lazily created singleton wrapper around the shared HttpClient that builds a request config per
 * URL and issues GET, POST and DELETE calls. The entity POST and DELETE calls add an oauth2Token
 * header copied from the current access token. The three post and delete wrappers log any
 * IOException and return null instead of throwing. checkWhetherRetry and checkResponse classify a
 * response by its status code and reason phrase, and both treat an unauthorised status with a
 * token-related reason specially.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service;

import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.hos.login.web.HttpHeader;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;

public final class RequestAdapter {
    private static final Logger LOG = Logger.getInstance(RequestAdapter.class);

    private RequestAdapter() {
    }

    public static RequestAdapter getInstance() {
        // Holder idiom: INSTANCE is built when RequestAdapterHolder is first loaded, and the JVM
        // makes that class initialisation thread-safe without locking.
        return RequestAdapterHolder.INSTANCE;
    }

    public Optional<CloseableHttpResponse> get(String url, Map<String, String> header, Map<String, String> params) {
        RequestConfig requestConfig = HttpClient.getInstance().getRequestConfig(false, url);
        return HttpClient.getInstance().doGet(url, header, params, requestConfig);
    }

    public CloseableHttpResponse doPostEntity(String url, HttpEntity httpEntity, Map<String, String> headMap) {
        CloseableHttpResponse response = null;
        try {
            RequestConfig requestConfig = HttpClient.getInstance().getRequestConfig(false, url);
            // This writes into the caller's map, so headMap must be non-null and modifiable, and
            // it keeps the added oauth2Token after the call.
            headMap.put("oauth2Token", HttpHeader.getInstance().getHeaders().get("accessToken"));
            response = HttpClient.getInstance().doPostEntity(url, headMap, requestConfig, httpEntity);
        } catch (IOException e) {
            LOG.info(String.format(Locale.ENGLISH, "RequestAdapter post entry IO info, url: %s", url));
        }
        return response;
    }

    public CloseableHttpResponse doDelete(String url, Map<String, String> header, HttpEntity httpEntity) {
        CloseableHttpResponse response = null;
        try {
            RequestConfig requestConfig = HttpClient.getInstance().getRequestConfig(false, url);
            header.put("oauth2Token", HttpHeader.getInstance().getHeaders().get("accessToken"));
            // The DELETE goes through a new HttpClientHelp instance so that a body can be sent,
            // while the request config still comes from the shared HttpClient.
            response = HttpClientHelp.getInstance().doDeleteEntity(url, header, requestConfig, httpEntity);
        } catch (IOException e) {
            LOG.info(String.format(Locale.ENGLISH, "RequestAdapter post entry IO info, url: %s", url));
        }
        return response;
    }

    public CloseableHttpResponse doPost(String url, Map<String, String> header, Map<String, Object> params) {
        CloseableHttpResponse response = null;
        try {
            RequestConfig requestConfig = HttpClient.getInstance().getRequestConfig(false, url);
            // Unlike doPostEntity and doDelete, no oauth2Token header is added here.
            response = HttpClient.getInstance().doPost(url, header, params, requestConfig);
        } catch (IOException e) {
            LOG.info(String.format(Locale.ENGLISH, "RequestAdapter post IO error, url: %s, message: %s", url, e.getMessage()));
        }
        return response;
    }

    /**
     * Check whether the retry interface is required
     *
     * @param response CloseableHttpResponse
     * @return boolean
     */
    public boolean checkWhetherRetry(CloseableHttpResponse response) {
        // Returns true only for status 401 whose reason phrase contains one of the two token
        // messages, and the response must be non-null. For example, 401 "accessToken invalid"
        // gives true, while 401 "Unauthorized" or 500 gives false.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED &&
                (response.getStatusLine().getReasonPhrase().contains("accessToken invalid")
                        || response.getStatusLine().getReasonPhrase().contains("getTokenInfo return null"))) {
            LOG.info(String.format(Locale.ENGLISH, "checkWhetherRetry: %s %s", response.getStatusLine().getStatusCode(),
                    response.getStatusLine().getReasonPhrase()));
            return true;
        }
        LOG.info(String.format(Locale.ENGLISH, "checkWhetherRetry failed: %s %s", response.getStatusLine().getStatusCode(),
                response.getStatusLine().getReasonPhrase()));
        return false;
    }

    /**
     * Returns false when the response is 200 or a token-related 401, and true for a null response
     * or any other status. For example, 404 gives true and 200 gives false.
     */
    public boolean checkResponse(CloseableHttpResponse response, String operation) {
        // A null response returns true, the same as any status outside the two listed cases.
        if (response == null) {
            LOG.info(String.format(Locale.ENGLISH, "response is null,operation: %s", operation));
            return true;
        }

        if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED &&
                (response.getStatusLine().getReasonPhrase().contains("accessToken invalid")
                        || response.getStatusLine().getReasonPhrase().contains("getTokenInfo return null")))
                || response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            LOG.info(String.format(Locale.ENGLISH, "checkResponse is error. operation: %s %s",
                    response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase()));
            return false;
        }

        LOG.info(String.format(Locale.ENGLISH, "server response is finish. operation: %s %s",
                response.getStatusLine().getStatusCode(),
                response.getStatusLine().getReasonPhrase()));
        return true;
    }

    private static class RequestAdapterHolder {
        private static final RequestAdapter INSTANCE = new RequestAdapter();
    }
}

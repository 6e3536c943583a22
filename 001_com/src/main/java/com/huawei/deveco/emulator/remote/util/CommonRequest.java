/*
 * Sends GET and POST requests through the shared HttpClient with HttpHeader's headers and returns
 * the body parsed as a JSON object. Each public method logs the call unless the thread's
 * LOG_IGNORE flag is TRUE. It then starts a private attempt with a count of 2, which allows one
 * retry. A retry happens when no response arrives, or after a token refresh on status 401.
 * Failures detected here leave as an IOException, whose message comes from the message bundle or
 * names the status code.
 */
package com.huawei.deveco.emulator.remote.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.listener.ProjectFocusStartupActivity;
import com.huawei.deveco.hos.login.http.HttpClient;
import com.huawei.deveco.hos.login.service.RefreshTokenService;
import com.huawei.deveco.hos.login.web.HttpHeader;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.net.HttpConfigurable;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * 类描述：通用http请求
 *
 */
public class CommonRequest {
    private static final Logger LOG = Logger.getInstance(CommonRequest.class);

    /**
     * Milliseconds, as RequestConfig expects, so 3 s to connect.
     */
    private static final int CONNECT_TIMEOUT = 3000;

    /**
     * 10 s. It serves both as the socket timeout and as the wait for a connection from the pool.
     */
    private static final int READ_TIMEOUT = 10 * 1000;

    /**
     * 方法描述：get方式请求，返回响应
     *
     * @param url 请求地址
     * @return 响应JSONObject
     * @throws IOException IOException
     */
    public static JSONObject get(String url) throws IOException {
        // Any value other than TRUE, including null, means the URL is logged.
        if (!Boolean.TRUE.equals(ThreadLocalUtil.LOG_IGNORE.get())) {
            LOG.info(FormatUtil.formatString("GET url={}", url));
        }
        // A count of 2 means one first attempt and at most one retry.
        return get(url, 2, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    private static JSONObject get(String url, int tryCount, int connectTimeout, int readTimeout) throws IOException {
        // leftCount is the count a retry would get: 1 on the first attempt and 0 on the retry,
        // which therefore throws instead of recursing.
        int leftCount = tryCount - 1;
        // doGet returns an Optional; an empty one becomes null here, and try-with-resources
        // accepts a null resource without closing anything.
        try (CloseableHttpResponse closeableHttpResponse = HttpClient.getInstance()
            .doGet(url, HttpHeader.getInstance().getHeaders(), null,
                getRequestConfig(false, url, connectTimeout, readTimeout)).orElse(null)) {
            if (closeableHttpResponse == null) {
                if (leftCount > 0) {
                    return get(url, leftCount, connectTimeout, readTimeout);
                }
                throw new IOException(LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR")));
            }
            int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();

            // Example: a 401 followed by a 500. The first attempt refreshes and retries, and the
            // retry throws IOException "Http response code is 500". That exception leaves through
            // the first attempt's IOException catch, so it surfaces with the network-error
            // message.
            if (responseCode == 401) {
                if (leftCount > 0) {
                    // A failed refresh arrives as an IOException, which the catch below rewrites
                    // to the network-error message.
                    refreshToken();
                    // The 401 response stays open until the retry returns, because the recursive
                    // call sits inside the try.
                    return get(url, leftCount, connectTimeout, readTimeout);
                }
                throw new IllegalStateException(RemoteMessageBundle.message("REMOTE_EMULATOR_REFRESH_TOKEN_FAIL"));
            }
            // Only exactly 200 counts as success, so other 2xx codes fail as well.
            if (responseCode != 200) {
                throw new IllegalStateException("Http response code is " + responseCode);
            }
            String json = HttpClient.getInstance().getString(closeableHttpResponse);
            if (StringUtils.isEmpty(json)) {
                throw new IllegalStateException("Http response is empty");
            }
            JSONObject res = null;
            try {
                res = JSON.parseObject(json);
            } catch (JSONException e) {
                // A body that is not valid JSON reports the same message as an empty body.
                throw new IllegalStateException("Http response is empty");
            }
            return res;
        } catch (IllegalStateException e) {
            // An IllegalStateException carries the specific text, so its message is kept. Any
            // IOException, from the transport or from a nested attempt, is replaced by the
            // localized network-error message.
            LOG.warn(e);
            throw new IOException(e.getMessage());
        } catch (IOException e) {
            LOG.warn(e);
            throw new IOException(LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR")));
        }
    }

    /**
     * 方法描述：post方式请求，返回响应
     *
     * @param url    请求地址
     * @param params 参数
     * @return 响应jsonObject
     * @throws IOException IOException
     */
    public static JSONObject post(String url, Map<String, Object> params) throws IOException {
        if (!Boolean.TRUE.equals(ThreadLocalUtil.LOG_IGNORE.get())) {
            LOG.info(FormatUtil.formatString("POST url={}, param={}", url, JSON.toJSONString(params)));
        }
        return post(url, params, 2, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * Lets the caller set the connect and read timeouts in milliseconds. Retry and error handling
     * are the same as in the other overload.
     */
    public static JSONObject post(String url, Map<String, Object> params, int connectTimeout, int readTimeout) throws IOException {
        if (!Boolean.TRUE.equals(ThreadLocalUtil.LOG_IGNORE.get())) {
            LOG.info(FormatUtil.formatString("POST url={}, param={}", url, JSON.toJSONString(params)));
        }
        return post(url, params, 2, connectTimeout, readTimeout);
    }

    /**
     * Same attempt flow as the GET path. A null response retries, a 401 refreshes and retries
     * once, and any other non-200 code fails.
     */
    private static JSONObject post(String url, Map<String, Object> params, int tryCount, int connectTimeout, int readTimeout) throws IOException {
        int leftCount = tryCount - 1;
        try (CloseableHttpResponse closeableHttpResponse = HttpClient.getInstance()
            .doPost(url, HttpHeader.getInstance().getHeaders(), params,
                getRequestConfig(false, url, connectTimeout, readTimeout))) {
            if (closeableHttpResponse == null) {
                if (leftCount > 0) {
                    return post(url, params, leftCount, connectTimeout, readTimeout);
                }
                throw new IOException(LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR")));
            }
            int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();
            if (responseCode == 401) {
                if (leftCount > 0) {
                    refreshToken();
                    return post(url, params, leftCount, connectTimeout, readTimeout);
                }
                throw new IllegalStateException(RemoteMessageBundle.message("REMOTE_EMULATOR_REFRESH_TOKEN_FAIL"));
            }
            if (responseCode != 200) {
                throw new IllegalStateException("Http response code is " + responseCode);
            }
            String json = HttpClient.getInstance().getString(closeableHttpResponse);
            if (StringUtils.isEmpty(json)) {
                throw new IllegalStateException("Http response is empty");
            }
            JSONObject res = null;
            try {
                res = JSON.parseObject(json);
            } catch (JSONException e) {
                throw new IllegalStateException("Http response is empty");
            }
            return res;
        } catch (IllegalStateException e) {
            LOG.warn(e);
            throw new IOException(e.getMessage());
        } catch (IOException e) {
            LOG.warn(e);
            throw new IOException(LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR")));
        }
    }

    /**
     * 方法描述：post方式请求，返回响应
     *
     * @param url        请求地址
     * @param jsonObject 参数
     * @return 响应对象
     * @throws IOException IOException
     */
    public static JSONObject postJson(String url, JSONObject jsonObject) throws IOException {
        if (!Boolean.TRUE.equals(ThreadLocalUtil.LOG_IGNORE.get())) {
            LOG.info(FormatUtil.formatString("POST url={}, body={}", url, jsonObject.toJSONString()));
        }
        return postJson(url, jsonObject, 2, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    /**
     * Passes the object and "application/json" to doPost; the attempt flow is otherwise the same
     * as the GET path.
     */
    private static JSONObject postJson(String url, JSONObject jsonObject, int tryCount, int connectTimeout, int readTimeout) throws IOException {
        int leftCount = tryCount - 1;
        try (CloseableHttpResponse closeableHttpResponse = HttpClient.getInstance()
            .doPost(url, HttpHeader.getInstance().getHeaders(), jsonObject,
                getRequestConfig(false, url, connectTimeout, readTimeout), "application/json")) {

            if (closeableHttpResponse == null) {
                if (leftCount > 0) {
                    return postJson(url, jsonObject, leftCount, connectTimeout, readTimeout);
                }
                throw new IOException(LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR")));
            }
            int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();

            if (responseCode == 401) {
                if (leftCount > 0) {
                    refreshToken();
                    return postJson(url, jsonObject, leftCount, connectTimeout, readTimeout);
                }
                throw new IllegalStateException(RemoteMessageBundle.message("REMOTE_EMULATOR_REFRESH_TOKEN_FAIL"));
            }
            if (responseCode != 200) {
                throw new IllegalStateException("Http response code is " + responseCode);
            }
            String json = HttpClient.getInstance().getString(closeableHttpResponse);
            if (StringUtils.isEmpty(json)) {
                throw new IllegalStateException("Http response is empty");
            }
            JSONObject res = null;
            try {
                res = JSON.parseObject(json);
            } catch (JSONException e) {
                throw new IllegalStateException("Http response is empty");
            }
            return res;
        } catch (IllegalStateException e) {
            LOG.warn(e);
            throw new IOException(e.getMessage());
        } catch (IOException e) {
            LOG.warn(e);
            throw new IOException(LinkLanguageUtil.getLanguageLink(RemoteMessageBundle.message("REMOTE_EMULATOR_NETWORK_ERROR")));
        }
    }

    /**
     * Refreshes the token for the most recently active project. Any exception, checked or not, is
     * wrapped in an IOException, so the attempt's IOException catch handles it.
     */
    private static void refreshToken() throws IOException {
        try {
            RefreshTokenService.getInstance().refresh(ProjectFocusStartupActivity.getLastActiveProject());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Uses the IDE's HTTP proxy host and port when the proxy settings apply to this URL; otherwise
     * no proxy is set. Every caller here passes redirect as false, so allowing circular redirects
     * has no effect for them.
     */
    private static RequestConfig getRequestConfig(boolean redirect, String requestUrl, int connectTimeout, int readTimeout) {
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        RequestConfig.Builder builder = RequestConfig.custom();
        boolean matchFlag = httpConfigurable.isHttpProxyEnabledForUrl(requestUrl);
        if (matchFlag) {
            HttpHost proxy = new HttpHost(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT);
            builder.setProxy(proxy);
        }
        return builder.setConnectTimeout(connectTimeout)
            .setSocketTimeout(readTimeout)
            .setConnectionRequestTimeout(readTimeout)
            .setCircularRedirectsAllowed(true)
            .setRedirectsEnabled(redirect)
            .build();
    }
}

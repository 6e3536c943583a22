/*
 * Sends GET and POST requests through the IntelliJ platform's HttpRequests builder and wraps each
 * reply in an HttpResult, returning null on any failure. Both methods add the caller's headers in
 * a connection tuner and apply the same timeouts. Both then share getData to read status, body and
 * headers.
 */
package com.huawei.deveco.common.grs.net;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.io.RequestBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 与IDEA请求服务的网络component相关的函数类，用于发送http请求
 */
public class IdeaNetClient implements NetClient {
    private static final Logger LOGGER = Logger.getInstance(IdeaNetClient.class);

    /**
     * In milliseconds: 5 seconds to connect and 20 seconds per read.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    private static final int READ_TIMEOUT = 20000;

    /**
     * 发送get请求
     *
     * @param url 请求的url
     * @param headers http请求的头部
     * @return http请求响应封装的result
     */
    @Override
    public HttpResult get(String url, Map<String, String> headers) {
        RequestBuilder requestBuilder = HttpRequests.request(url).tuner(connection -> configHeader(connection, headers));
        requestBuilder = setTimeOut(requestBuilder);
        return getData(requestBuilder, url);
    }

    /**
     * 设置连接超时和读取超时
     *
     * @param requestBuilder request构造器
     * @return 设置连接超时和读取超时的requestBuilder
     */
    private RequestBuilder setTimeOut(RequestBuilder requestBuilder) {
        return requestBuilder.connectTimeout(CONNECT_TIMEOUT).readTimeout(READ_TIMEOUT);
    }

    /**
     * 构造http的返回result
     *
     * @param requestBuilder 设置好请求头和参数的builder
     * @param url 请求的url
     * @return http返回封装的result
     */
    private HttpResult getData(RequestBuilder requestBuilder, String url) {
        try {
            // Runs once the request is open; a connection that is not HTTP yields null rather than
            // an exception.
            return requestBuilder.<HttpResult>connect(requestPost -> {
                URLConnection connection = requestPost.getConnection();
                if (!(connection instanceof HttpURLConnection)) {
                    return null;
                }
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                int statusCode = httpConnection.getResponseCode();
                // Thrown so that the catch below logs it and returns null, just as for I/O
                // failures.
                if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw new IllegalStateException(
                        String.format(Locale.ENGLISH, "Failed to request url %s, status is %d", url, statusCode));
                }
                HttpResult httpResult = new HttpResult();
                httpResult.setStatusCode(statusCode);
                httpResult.setResult(requestPost.readString());
                Map<String, String> postResultHeaders = new HashMap<>();
                // getHeaderField returns the last value of a repeated header, so each name maps to
                // one value.
                for (Map.Entry<String, List<String>> entry : httpConnection.getHeaderFields().entrySet()) {
                    postResultHeaders.put(entry.getKey(), httpConnection.getHeaderField(entry.getKey()));
                }
                httpResult.setHeaders(postResultHeaders);
                return httpResult;
            });
        } catch (IOException | IllegalStateException e) {
            LOGGER.warn("Failed to fetch grs. " + e.getMessage());
            return null;
        }
    }

    /**
     * 调用post方法，替换IDEA默认的UA
     *
     * @param url 请求的url
     * @param headers 请求头部
     * @return http返回
     */
    @Override
    public HttpResult post(String url, Map<String, String> headers) {
        // Sent with a JSON content type; the tuner then applies the caller's headers.
        RequestBuilder requestBuilder = HttpRequests.post(url, "application/json; charset=utf-8")
            .productNameAsUserAgent()
            .tuner(connection -> configHeader(connection, headers));
        // 配置好header,准备连接
        requestBuilder = setTimeOut(requestBuilder);
        return getData(requestBuilder, url);
    }

    /**
     * 给connection配置请求头
     *
     * @param connection 设置了请求头的connection
     * @param headers 请求头
     */
    private void configHeader(URLConnection connection, Map<String, String> headers) {
        // A null map leaves the connection unchanged; setRequestProperty overwrites any value
        // already set for the same key.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }
}

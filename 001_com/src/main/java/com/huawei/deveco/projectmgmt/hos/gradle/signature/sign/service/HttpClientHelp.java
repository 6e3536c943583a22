/*
 * Extends the shared HttpClient so it can send DELETE requests that carry a body, using
 * HttpDeleteEntity. getInstance reads the IDE's proxy settings on every call and builds a new
 * client from them. doDeleteEntity then applies the caller's headers, a CSRF token when one is
 * held, and fixed user-agent and language headers before executing the request.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service;

import com.huawei.deveco.hos.login.http.HttpClient;
import com.intellij.util.net.HttpConfigurable;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;

public class HttpClientHelp extends HttpClient {

    private static final String STRING_USER_AGENT = "User-Agent";
    private static final String STRING_CHROME = "Chrome/49.0.2623.75";
    private static final String STRING_ACCEPT = "accept-language";
    private static final String STRING_X_CSRF_TOKEN = "X-CSRF-Token";
    /**
     * Header names and fixed values applied to every DELETE sent by this class.
     */
    private static final String STRING_ZHCN = "zh-CN";
    /**
     * HttpClient constructor.
     *
     * @param proxyHost     property of  HTTP_PROXY_HOST
     * @param proxyPort     property of  HTTP_PROXY_PORT
     * @param proxyUsername property of  PROXY_LOGIN
     * @param proxyPassword property of  HTTP_PROXY_PASSWORD
     */
    public HttpClientHelp(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword) {
        super(proxyHost, proxyPort, proxyUsername, proxyPassword);
    }

    // set Http Proxy
    public static synchronized HttpClientHelp getInstance() {
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        if (httpConfigurable.USE_HTTP_PROXY) {
            return new HttpClientHelp(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT,
                    httpConfigurable.getProxyLogin(), httpConfigurable.getPlainProxyPassword());
        } else {
            // With the proxy turned off, null host and credentials and port 0 are passed to the
            // parent constructor.
            return new HttpClientHelp(null, 0, null, null);
        }
    }

    /**
     * Description: Call DELETE interface.
     *
     * @param url           interface address
     * @param header        request headers
     * @param requestConfig httpClient config
     * @param httpEntity    request param
     * @return HttpResponse
     * @throws IOException 网络请求异常
     */
    public CloseableHttpResponse doDeleteEntity(String url, Map<String, String> header, RequestConfig requestConfig, HttpEntity httpEntity) throws IOException {
        HttpDeleteEntity httpHttpDelete = new HttpDeleteEntity(url);
        httpHttpDelete.setConfig(requestConfig);
        httpHttpDelete.setEntity(httpEntity);

        // A null header map is allowed and simply skipped.
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                httpHttpDelete.setHeader(entry.getKey(), entry.getValue());
            }
        }
        // The CSRF token is set after the caller's headers; setHeader replaces a header of the
        // same name, so this overrides any X-CSRF-Token the caller supplied.
        if (getCsrfToken() != null) {
            httpHttpDelete.setHeader(STRING_X_CSRF_TOKEN, getCsrfToken());
        }

        // The user agent and language are set last for the same reason and replace any caller
        // values under those names.
        httpHttpDelete.setHeader(STRING_USER_AGENT, STRING_CHROME);
        httpHttpDelete.setHeader(STRING_ACCEPT, STRING_ZHCN);
        return this.getHttpClient().execute(httpHttpDelete);

    }
}

package com.huawei.deveco.hos.login.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.login.IdeProperties;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.net.ssl.CertificateManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.Nullable;

/**
 * HttpClient
 *
 */
public class HttpClient {
    private static final Logger LOG = Logger.getInstance(HttpClient.class);

    /**
     * Value is in milliseconds: 20000 = 20 s, used for the socket, connection-request and connect
     * timeouts alike.
     */
    private static final int DEFAULT_TIMEOUT = 20000;

    /**
     * Value is in milliseconds: the form doPost is aborted 3000 ms = 3 s after it is scheduled.
     */
    private static final int HARD_TIMEOUT = 3000;

    private static final Timer HARD_TIMEOUT_TIMER = new Timer(true);

    private static final String STRING_USER_AGENT = "User-Agent";

    /**
     * Every request built here sends this User-Agent and a zh-CN accept-language.
     */
    private static final String STRING_CHROME = "Chrome/49.0.2623.75";

    private static final String STRING_ACCEPT = "accept-language";

    private static final String STRING_X_CSRF_TOKEN = "X-CSRF-Token";

    private static final String STRING_ZHCN = "zh-CN";

    private static final String STRING_UTF_8 = "UTF-8";

    // Whether certificate verification is required
    private static final boolean HAS_CERTIFICATION_FLAG = true;

    /**
     * When the token is non-null, it is sent as X-CSRF-Token on POST and PUT requests, never on
     * GET.
     */
    private String csrfToken;

    private CloseableHttpClient httpClient;

    private HttpClientBuilder custom;

    /**
     * Set at construction when a proxy host is given, and replaced by the getRequestConfig
     * overloads that consult the IDE proxy; getRequestConfig(boolean, boolean) reuses whatever was
     * stored last.
     */
    private HttpHost proxy;

    public HttpClient(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword) {
        this.buildHttpClient(proxyHost, proxyPort, proxyUsername, proxyPassword);
    }

    /**
     * Create a client that uses the IDE proxy settings
     *
     * @return HttpClient client
     */
    public static synchronized HttpClient getInstance() {
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();
        // Each call builds a new client from the current IDE proxy settings; proxy login and
        // password are passed only when the HTTP proxy is enabled.
        if (httpConfigurable.USE_HTTP_PROXY) {
            return new HttpClient(
                httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT, httpConfigurable.getProxyLogin(),
                httpConfigurable.getPlainProxyPassword());
        } else {
            return new HttpClient(null, 0, null, null);
        }
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    private void buildHttpClient(String proxyHost, int proxyPort, String proxyUsername, String proxyPassword) {
        custom = HttpClients.custom();
        custom.setSSLSocketFactory(this.getSslConnectionSocketFactory());
        if (proxyHost != null) {
            this.proxy = new HttpHost(proxyHost, proxyPort);
        }

        // Proxy credentials are registered only when host, username and password are all non-null,
        // and are scoped to that proxy's host and port.
        if (this.proxy != null && proxyUsername != null && proxyPassword != null) {
            UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(
                proxyUsername, proxyPassword);

            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(
                new AuthScope(this.proxy.getHostName(), this.proxy.getPort()), usernamePasswordCredentials);
            custom.setDefaultCredentialsProvider(credentialsProvider);
        }
        custom.setSSLSocketFactory(this.getSslConnectionSocketFactory());
        custom.setSSLHostnameVerifier(new DefaultX509HostnameVerifier());
        httpClient = custom.build();
    }

    /**
     * Get certificate configuration object
     */
    @Nullable
    public SSLConnectionSocketFactory getSslConnectionSocketFactory() {
        // Trust material comes from the IDE CertificateManager, so certificates accepted in the
        // IDE apply here; null is returned only when HAS_CERTIFICATION_FLAG is false.
        if (HAS_CERTIFICATION_FLAG) {
            SSLContext sslContext = CertificateManager.getInstance().getSslContext();
            // Both properties are split on commas without trimming, so "a,b" gives two entries but
            // "a, b" gives " b" with a leading space.
            final String[] supportedProtocols = IdeProperties.getProperty("ssl.protocals").split(",");
            final String[] supportedCipherSuites = IdeProperties.getProperty("https.keyExchangeAlgorithm").split(",");

            return new SSLConnectionSocketFactory(sslContext,
                supportedProtocols,
                supportedCipherSuites,
                SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        }
        return null;
    }

    public CloseableHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Get the corresponding configuration information according to whether to enable automatic redirection
     *
     * @param shouldRedirect
     *            whether to allow redirection
     * @return requestConfig
     */
    public RequestConfig getRequestConfig(boolean shouldRedirect) {
        // When the IDE proxy is on, it is used for every URL, without the per-URL check done by
        // the String overload, and it is also stored in the proxy field.
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();

        RequestConfig.Builder builder = RequestConfig.custom();
        if (httpConfigurable.USE_HTTP_PROXY) {
            this.proxy = new HttpHost(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT);
            builder.setProxy(this.proxy);
        }
        // Circular redirects are allowed, so a chain that revisits a URL is not rejected; whether
        // redirects are followed at all depends on shouldRedirect.
        return builder.setSocketTimeout(DEFAULT_TIMEOUT)
            .setConnectionRequestTimeout(DEFAULT_TIMEOUT)
            .setConnectTimeout(DEFAULT_TIMEOUT)
            .setCircularRedirectsAllowed(true)
            .setRedirectsEnabled(shouldRedirect)
            .build();
    }

    public RequestConfig getRequestConfig(boolean shouldRedirect, boolean hasProxyFlag) {
        RequestConfig.Builder builder = RequestConfig.custom();
        // Uses the proxy stored by the constructor or by an earlier getRequestConfig call; a null
        // proxy means a direct connection.
        if (hasProxyFlag) {
            builder.setProxy(this.proxy);
        }
        return builder.setSocketTimeout(DEFAULT_TIMEOUT)
            .setConnectionRequestTimeout(DEFAULT_TIMEOUT)
            .setConnectTimeout(DEFAULT_TIMEOUT)
            .setCircularRedirectsAllowed(true)
            .setRedirectsEnabled(shouldRedirect)
            .build();
    }

    /**
     * Get the corresponding configuration information according to whether to enable automatic redirection
     *
     * @param shouldRedirect
     *            whether to allow redirection
     * @param requestUrl
     *            requested URL
     * @return requestConfig
     */
    public RequestConfig getRequestConfig(boolean shouldRedirect, String requestUrl) {
        HttpConfigurable httpConfigurable = HttpConfigurable.getInstance();

        RequestConfig.Builder builder = RequestConfig.custom();

        // Determine if a proxy needs to be set
        boolean isMatchFlag = httpConfigurable.isHttpProxyEnabledForUrl(requestUrl);
        // A proxy chosen for this URL also replaces the stored proxy field, which later calls to
        // getRequestConfig(boolean, boolean) reuse.
        if (isMatchFlag) {
            this.proxy = new HttpHost(httpConfigurable.PROXY_HOST, httpConfigurable.PROXY_PORT);
            builder.setProxy(this.proxy);
        }
        return builder.setSocketTimeout(DEFAULT_TIMEOUT)
            .setConnectionRequestTimeout(DEFAULT_TIMEOUT)
            .setConnectTimeout(DEFAULT_TIMEOUT)
            .setCircularRedirectsAllowed(true)
            .setRedirectsEnabled(shouldRedirect)
            .build();
    }

    /**
     * Get method to initiate request information
     *
     * @param url
     *            URL address
     * @param header
     *            header value
     * @param param
     *            parameter value
     * @param requestConfig
     *            configuration information
     * @return optional response information
     */
    public Optional<CloseableHttpResponse> doGet(
        String url, Map<String, String> header, Map<String, String> param, RequestConfig requestConfig) {
        // Caller headers use setHeader, so a caller-supplied User-Agent or accept-language
        // replaces the defaults.
        RequestBuilder requestBuilder = this.getRequestBuilder(url, requestConfig);

        if (header != null) {
            Set<Map.Entry<String, String>> entries = header.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestBuilder.setHeader(entry.getKey(), entry.getValue());
            }
        }

        // Parameters are added to the GET query string.
        if (param != null) {
            Set<Map.Entry<String, String>> entries = param.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                requestBuilder.addParameter(entry.getKey(), entry.getValue());
            }
        }

        // An IOException is logged and gives an empty Optional; a present response must be closed
        // by the caller.
        try {
            return Optional.ofNullable(httpClient.execute(requestBuilder.build()));
        } catch (IOException e) {
            LOG.info("do get request error.");
        }
        return Optional.empty();
    }

    /**
     * Get data through the Get method
     *
     * @param url
     *            URL address
     * @param header
     *            header value
     * @param requestConfig
     *            configuration information
     * @param httpEntity
     *            request information
     * @return response information
     */
    public CloseableHttpResponse doGetEntity(String url, Map<String, String> header, RequestConfig requestConfig,
        HttpEntity httpEntity) throws IOException {
        // Unlike doGet, this asks for gzip or deflate, attaches an entity to the GET when one is
        // given, and lets IOException propagate.
        RequestBuilder requestBuilder = RequestBuilder.get()
            .setConfig(requestConfig)
            .addHeader(STRING_USER_AGENT, STRING_CHROME)
            .addHeader(STRING_ACCEPT, STRING_ZHCN)
            .addHeader("Accept-Encoding", "gzip, deflate")
            .setUri(url);

        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                requestBuilder.setHeader(entry.getKey(), entry.getValue());
            }
        }

        if (httpEntity != null) {
            requestBuilder.setEntity(httpEntity);
        }
        return httpClient.execute(requestBuilder.build());
    }

    /**
     * Build a request information builder
     *
     * @param url
     *            URL address
     * @param requestConfig
     *            request configuration
     * @return request builder
     */
    private RequestBuilder getRequestBuilder(String url, RequestConfig requestConfig) {
        // Accept-Encoding identity asks the server for an uncompressed body.
        return RequestBuilder.get()
            .setConfig(requestConfig)
            .addHeader(STRING_USER_AGENT, STRING_CHROME)
            .addHeader(STRING_ACCEPT, STRING_ZHCN)
            .addHeader("Accept-Encoding", "identity")
            .setUri(url);
    }

    /**
     * In JSONObject format, this is a post request
     *
     * @param url
     *            url
     * @param header
     *            header information
     * @param params
     *            parameter information
     * @param requestConfig
     *            request parameters
     * @param contentType
     *            contenType
     * @return response information
     */
    public CloseableHttpResponse doPost(
        String url, Map<String, String> header, JSONObject params, RequestConfig requestConfig,
        String contentType) throws IOException {
        // A null params argument throws NullPointerException. The body is UTF-8, and a null
        // contentType leaves StringEntity's default text/plain with that charset.
        String paramsStr = params.toString();
        StringEntity entity = new StringEntity(paramsStr, STRING_UTF_8);
        if (contentType != null) {
            entity.setContentType(contentType);
        }
        return this.doPostEntity(url, header, requestConfig, entity);
    }

    /**
     * Post request with a JSONArray body
     *
     * @param url
     *            url
     * @param header
     *            header information
     * @param params
     *            parameter information
     * @param requestConfig
     *            request parameters
     * @param contentType
     *            contenType
     * @return response information
     */
    public CloseableHttpResponse doPost(
        String url, Map<String, String> header, JSONArray params, RequestConfig requestConfig,
        String contentType) throws IOException {
        String paramsStr = params.toString();
        StringEntity entity = new StringEntity(paramsStr, STRING_UTF_8);
        if (contentType != null) {
            entity.setContentType(contentType);
        }
        return this.doPostEntity(url, header, requestConfig, entity);
    }

    /**
     * Post request with form parameters, aborted after a hard timeout
     *
     * @param url
     *            url
     * @param header
     *            header information
     * @param param
     *            parameter information
     * @param requestConfig
     *            request parameters
     * @return response information
     */
    public CloseableHttpResponse doPost(
        String url, Map<String, String> header, Map<String, Object> param, RequestConfig requestConfig)
        throws IOException {
        // This form POST is the only request with the hard timeout.
        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(requestConfig);

        this.setMethodParams(param, httpPost);

        this.setHpptHeader(header, httpPost);
        // These are set after the caller headers, so they replace any caller values with the same
        // names.
        httpPost.setHeader(STRING_USER_AGENT, STRING_CHROME);
        httpPost.setHeader(STRING_ACCEPT, STRING_ZHCN);

        // One shared Timer runs all tasks on a single daemon thread. The task is
        // never cancelled, so abort runs 3 s after scheduling whether or not execute has returned.
        TimerTask task = new HardTimeOutTask(httpPost);
        HARD_TIMEOUT_TIMER.schedule(task, HARD_TIMEOUT);
        return httpClient.execute(httpPost);
    }

    /**
     * @param param
     *            form parameters, may be null
     * @param httpEntityEnclosingRequestBase
     *            request base body
     */
    private void setMethodParams(
        Map<String, Object> param, HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase)
        throws UnsupportedEncodingException {
        // A null map leaves the request without a body. Values pass through String.valueOf, so a
        // null value is sent as "null"; for example, a=1 and b="x y" encode as a=1&b=x+y.
        if (param != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                nameValuePairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
            }
            httpEntityEnclosingRequestBase.setEntity(new UrlEncodedFormEntity(nameValuePairs, STRING_UTF_8));
        }
    }

    /**
     * Post request with the given entity
     *
     * @param url
     *            url
     * @param header
     *            header information
     * @param requestConfig
     *            request parameters
     * @param httpEntity
     *            request body
     * @return response information
     */
    public CloseableHttpResponse doPostEntity(
        String url, Map<String, String> header, RequestConfig requestConfig, HttpEntity httpEntity)
        throws IOException {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(requestConfig);
        httpPost.setEntity(httpEntity);

        this.setHpptHeader(header, httpPost);
        // These are set after the caller headers and CSRF token, so they replace any caller values
        // with the same names.
        httpPost.setHeader(STRING_USER_AGENT, STRING_CHROME);
        httpPost.setHeader(STRING_ACCEPT, STRING_ZHCN);

        return httpClient.execute(httpPost);
    }

    /**
     * Get response information
     *
     * @param response
     *            response information
     * @return response content
     */
    public String getString(HttpResponse response) {
        // Reads the whole body as UTF-8 whatever charset the response declares, and returns "" on
        // IOException. The response must carry an entity.
        HttpEntity entity = response.getEntity();
        String context = "";
        try (InputStream in = entity.getContent()) {
            context = IOUtils.toString(in, STRING_UTF_8);
            EntityUtils.consume(entity);
        } catch (IOException e) {
            LOG.error("get response content error");
        }
        return context;
    }

    /**
     * put method
     *
     * @param url
     *            url
     * @param header
     *            header information
     * @param json
     *            request body
     * @param requestConfig
     *            request parameters
     * @return response information
     */
    public CloseableHttpResponse doPut(
        String url, Map<String, String> header, String json, RequestConfig requestConfig)
        throws IOException {
        // Caller headers are applied after Content-Type, so they may replace it; the CSRF token
        // and then User-Agent and accept-language are applied last.
        HttpPut httpPut = new HttpPut(url);

        httpPut.setConfig(requestConfig);
        httpPut.addHeader("Content-Type", "application/json; charset=utf-8");

        StringEntity stringEntity = new StringEntity(json, ContentType.APPLICATION_JSON);

        httpPut.setEntity(stringEntity);

        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                httpPut.setHeader(entry.getKey(), entry.getValue());
            }
        }
        if (this.csrfToken != null) {
            httpPut.setHeader(STRING_X_CSRF_TOKEN, this.csrfToken);
        }
        httpPut.setHeader(STRING_USER_AGENT, STRING_CHROME);
        httpPut.setHeader(STRING_ACCEPT, STRING_ZHCN);
        return httpClient.execute(httpPut);
    }

    /**
     * @param header
     *            header building
     * @param httpPost
     *            post request
     */
    private void setHpptHeader(Map<String, String> header, HttpPost httpPost) {
        // The CSRF token is set after the caller headers, so the stored token replaces any
        // caller-supplied X-CSRF-Token.
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                httpPost.setHeader(entry.getKey(), entry.getValue());
            }
        }
        if (this.csrfToken != null) {
            httpPost.setHeader(STRING_X_CSRF_TOKEN, this.csrfToken);
        }
    }

    /**
     * Aborts the post request when it runs
     */
    private static class HardTimeOutTask extends TimerTask {
        private final HttpPost httpPost;

        public HardTimeOutTask(HttpPost httpPost) {
            this.httpPost = httpPost;
        }

        @Override
        public void run() {
            // Aborting cancels the request in progress, or prevents it from running if execute has
            // not yet started.
            if (this.httpPost != null) {
                this.httpPost.abort();
            }
        }
    }
}

/*
 * Sends HTTP requests in two ways. doGet and doPost build Apache HttpClient requests with the
 * caller's headers, one timeout for every phase and the IDE proxy when one is set, then run them
 * on a new TLSv1.2 client. postForRemoteString resolves a base address through the GRS lookup
 * instead and posts a JSON body through the IDE's HttpRequests API, returning the body only on
 * status 200. The Apache path returns the raw response to the caller, while the GRS path returns
 * an Optional and turns IO errors into an empty result.
 */
package com.huawei.deveco.common.utils;

import com.huawei.deveco.common.grs.IdeaGrsFactory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.net.HttpConfigurable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The http request util.
 */
public class HttpUtils {
    private static final Logger log = Logger.getInstance(HttpUtils.class);

    /**
     * do get request.
     *
     * @param url       url
     * @param headerMap header in request
     * @param timeout   the time out.
     * @return http response
     * @throws IOException              Exception
     * @throws NoSuchAlgorithmException Exception
     * @throws KeyManagementException   Exception
     */
    public static CloseableHttpResponse doGet(
            String url, Map<String, String> headerMap, int timeout) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        HttpGet httpGet = initHttpGet(url, headerMap, timeout);
        // A new client and SSL context are built on every call; the caller owns the returned
        // response and must close it to release its connection.
        return getHttpClient().execute(httpGet);
    }

    /**
     * do post request.
     *
     * @param url       url
     * @param headerMap header in request
     * @param body      body in request
     * @param timeout   the time out.
     * @return http response
     * @throws IOException              Exception
     * @throws NoSuchAlgorithmException Exception
     * @throws KeyManagementException   Exception
     */
    public static CloseableHttpResponse doPost(
            String url, Map<String, String> headerMap,
            String body, int timeout) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        // Same flow as doGet; the body is sent with Apache's APPLICATION_JSON type, whose charset
        // is UTF-8.
        HttpPost httpPost = initHttpPost(url, headerMap, body, timeout);
        return getHttpClient().execute(httpPost);
    }

    /**
     * Service name and key for looking up the assistant's base address through GRS.
     */
    private static final String SERVICE_NAME = "com.huawei.devecostudio.region";
    private static final String SERVICE_KEY = "assistant";

    /**
     * post request remote server through GRS nearby.
     *
     * @param url     url
     * @param body    body in request
     * @param timeout the time out.
     * @return the server response
     */
    public static Optional<String> postForRemoteString(
            String url, String body, int timeout) {
        try {
            // A null or empty address ends the call with an empty result before any request is
            // made.
            String returnGrsUrlAddress = IdeaGrsFactory.create(null, false).getUrl(SERVICE_NAME, SERVICE_KEY);
            if (returnGrsUrlAddress == null || "".equals(returnGrsUrlAddress)) {
                log.warn("get service url failed");
                return Optional.empty();
            }
            // The path is appended to the base address as is, so base B and url /x give B/x; the
            // empty content type given here is overridden by the tuner's JSON header.
            return HttpRequests.post(returnGrsUrlAddress + url, "")
                    .productNameAsUserAgent()
                    .tuner(connection -> connection.setRequestProperty("Content-Type",
                            "application/json;charset=ISO_8859_1"))
                    .connectTimeout(timeout)
                    .connect(request -> {
                        // The body is encoded in ISO-8859-1 to match the declared charset, so
                        // String.getBytes replaces characters outside Latin-1 with '?'.
                        request.write(body.getBytes(StandardCharsets.ISO_8859_1));
                        final URLConnection connection = request.getConnection();
                        final HttpURLConnection httpConnection = configConConnection(connection);
                        // Only status 200 reads the body, and any other status seen here gives an
                        // empty result; a connection that isn't HTTP makes configConConnection
                        // throw IllegalStateException, which this method does not catch.
                        if (httpConnection.getResponseCode() == 200) {
                            String result = request.readString();
                            return Optional.of(result);
                        }
                        return Optional.empty();
                    });
        } catch (IOException e) {
            // Only IOException is caught here; it is logged with its message and mapped to an
            // empty result.
            log.warn("postForRemoteString failed: " + e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * conversion {@link HttpURLConnection}.
     *
     * @param connection {@link  URLConnection}
     * @return {@link HttpURLConnection}
     */
    public static HttpURLConnection configConConnection(URLConnection connection) {
        // Only casts the connection; it neither opens it nor sets any of its properties.
        if (connection instanceof HttpURLConnection) {
            return (HttpURLConnection) connection;
        }
        throw new IllegalStateException("An exception occurred when converting the HttpURLConnection object");
    }

    private static HttpGet initHttpGet(String url, Map<String, String> headerMap, int timeout) {
        HttpGet httpGet = new HttpGet();
        httpGet.setURI(URI.create(url));
        // headerMap must not be null because isEmpty is called on it; setHeader replaces any
        // earlier header with the same name.
        if (!headerMap.isEmpty()) {
            headerMap.forEach(httpGet::setHeader);
        }
        httpGet.setConfig(getRequestConfig(timeout));
        return httpGet;
    }

    private static HttpPost initHttpPost(String url, Map<String, String> headerMap,
                                         String body, int timeout) {
        HttpPost httpPost = new HttpPost();

        // URI.create throws IllegalArgumentException on a malformed url, before any network work.
        httpPost.setURI(URI.create(url));
        if (!headerMap.isEmpty()) {
            headerMap.forEach(httpPost::setHeader);
        }

        httpPost.setConfig(getRequestConfig(timeout));
        // A null body makes StringEntity throw IllegalArgumentException.
        httpPost.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
        return httpPost;
    }

    private static RequestConfig getRequestConfig(int timeout) {
        // One timeout in milliseconds bounds the pool lease, the connect and each socket read
        // separately; for example, 5000 allows up to 5 s per phase, not 5 s in total.
        return RequestConfig.custom()
                .setConnectionRequestTimeout(timeout)
                .setConnectTimeout(timeout)
                .setSocketTimeout(timeout)
                .setProxy(getProxySettings().orElse(null))
                .build();
    }

    private static CloseableHttpClient getHttpClient() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        // Null key and trust managers make the context use the JVM defaults, so server
        // certificates are checked against the default trust store; getInstanceStrong can block on
        // some platforms while it gathers entropy.
        sslContext.init(null, null, SecureRandom.getInstanceStrong());
        return HttpClientBuilder.create()
                .setSSLContext(sslContext)
                .build();
    }

    private static Optional<HttpHost> getProxySettings() {
        HttpConfigurable settings = HttpConfigurable.getInstance();
        // Only the IDE's plain HTTP proxy host and port are used; with no proxy set, setProxy gets
        // null and the client connects directly.
        if (settings != null && settings.USE_HTTP_PROXY) {
            return Optional.of(new HttpHost(settings.PROXY_HOST, settings.PROXY_PORT));
        }
        return Optional.empty();
    }
}

/*
 * Sends GET and POST requests through the shared pooled client from GrsHttpClient and turns each
 * reply into an HttpResult, returning null on any failure. A call runs get or post, then
 * configHeader, request and requestHelper. requestHelper asks CommonProxy for proxies for the URL
 * and either tries them in order or goes direct. execute picks the direct, HTTP-proxy or SOCKS
 * path, and every path ends in executeHelper. executeHelper puts this instance's SslTrustStrategy
 * into GrsHttpClient's thread-local only for the length of the call, so instances with different
 * strategies can share one client and one SSLContext. On every path a status of 400 or more counts
 * as a failure.
 */
package com.huawei.deveco.common.grs.net;

import com.alibaba.fastjson.util.IOUtils;
import com.huawei.deveco.common.grs.api.config.SslTrustStrategy;
import com.huawei.deveco.common.grs.api.proxy.AccountCredentials;
import com.huawei.deveco.common.grs.api.proxy.CommonProxy;
import com.huawei.deveco.common.grs.api.proxy.ProxyInfo;
import com.huawei.deveco.common.grs.impl.config.EmptySslTrustStrategy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.NTCredentials;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpUriRequest;
import org.apache.hc.client5.http.classic.methods.HttpUriRequestBase;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonNetClient implements NetClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonNetClient.class);

    /**
     * May be null; then, as with a null or empty proxy list, every request goes direct.
     */
    private final CommonProxy commonProxy;

    /**
     * Not used by the client directly; executeHelper hands it to the shared client for each call
     * through the client's thread-local.
     */
    private final SslTrustStrategy trustStrategy;

    public CommonNetClient(CommonProxy commonProxy) {
        this(commonProxy, new EmptySslTrustStrategy());
    }

    public CommonNetClient(CommonProxy commonProxy, SslTrustStrategy trustStrategy) {
        this.commonProxy = commonProxy;
        this.trustStrategy = trustStrategy;
    }

    @Override
    public HttpResult get(String url, Map<String, String> headers) {
        HttpGet httpGet = new HttpGet(url);
        configHeader(httpGet, headers);
        return request(url, httpGet);
    }

    @Override
    public HttpResult post(String url, Map<String, String> headers) {
        HttpPost httpPost = new HttpPost(url);
        configHeader(httpPost, headers);
        return request(url, httpPost);
    }

    /**
     * Copies status, body and headers into a new HttpResult. Every exception is logged and turned
     * into a null return, including the IllegalStateException raised for statuses of 400 or more,
     * so callers must check for null rather than catch. A missing entity gives an empty body; when
     * several headers share a name, the HashMap keeps the last one.
     */
    private HttpResult request(String url, HttpUriRequestBase requestBase) {
        HttpEntity entity = null;
        try (final CloseableHttpResponse closeableHttpResponse = requestHelper(url, requestBase)) {
            final HttpResult result = new HttpResult();
            result.setStatusCode(closeableHttpResponse.getCode());
            entity = closeableHttpResponse.getEntity();
            if (entity == null) {
                result.setResult("");
            } else {
                result.setResult(EntityUtils.toString(entity));
            }
            final Header[] responseHeaders = closeableHttpResponse.getHeaders();
            final Map<String, String> resultHeaders = new HashMap<>();
            for (final Header header : responseHeaders) {
                resultHeaders.put(header.getName(), header.getValue());
            }
            result.setHeaders(resultHeaders);
            return result;
        } catch (Exception e) {
            LOGGER.warn(String.format(Locale.ROOT, "Failed to get grs result, error is %s", e.getMessage()));
            return null;
        } finally {
            // Runs after try-with-resources has closed the response; entity is still null when the
            // request itself failed, and EntityUtils.consume ignores null.
            try {
                EntityUtils.consume(entity);
            } catch (IOException e) {
                LOGGER.warn("Consume entity failed, error is ", e);
            }
        }
    }

    /**
     * Only a non-null CommonProxy that returns a non-empty list for this URL leads to the proxy
     * path. Otherwise the request goes direct, and the shared client may still route it through
     * the JVM default ProxySelector.
     */
    private CloseableHttpResponse requestHelper(String url, HttpUriRequestBase requestBase) throws Exception {
        if (commonProxy != null) {
            final List<ProxyInfo> proxyInfoList = commonProxy.getProxies(url);
            if (proxyInfoList != null && !proxyInfoList.isEmpty()) {
                return requestViaProxy(url, requestBase, proxyInfoList);
            }
        }
        final CloseableHttpResponse closeableHttpResponse = directExecute(requestBase);
        final int statusCode = closeableHttpResponse.getCode();
        if (statusCode >= 400) {
            // Closed here because request() only closes responses that requestHelper actually
            // returns.
            IOUtils.close(closeableHttpResponse);
            throw new IllegalStateException(
                String.format(Locale.ENGLISH, "Failed to request url %s, status is %d", url, statusCode));
        }
        return closeableHttpResponse;
    }

    /**
     * Tries the proxies in list order and returns the first response with a status below 400. An
     * IOException or IllegalStateException closes that proxy's response and is remembered, and the
     * loop moves on; other exceptions end it at once. Example: for an HTTP proxy answering 407
     * followed by DIRECT answering 200, the first response is closed and the second returned. If
     * both fail, only the last exception is thrown.
     */
    private CloseableHttpResponse requestViaProxy(String url, HttpUriRequestBase requestBase,
        List<ProxyInfo> proxyInfoList) throws Exception {
        CloseableHttpResponse closeableHttpResponse = null;
        Exception exception = null;
        for (final ProxyInfo proxyInfo : proxyInfoList) {
            try {
                closeableHttpResponse = execute(requestBase, proxyInfo);
                final int statusCode = closeableHttpResponse.getCode();
                if (statusCode >= 400) {
                    throw new IllegalStateException(
                        String.format(Locale.ENGLISH, "Failed to request url %s, status is %d", url, statusCode));
                }
                break;
            } catch (IOException | IllegalStateException except) {
                if (closeableHttpResponse != null) {
                    IOUtils.close(closeableHttpResponse);
                    // Reset so that the check after the loop sees no response when the last proxy
                    // failed.
                    closeableHttpResponse = null;
                }
                exception = except;
            }
        }
        if (closeableHttpResponse == null && exception != null) {
            throw exception;
        }
        return closeableHttpResponse;
    }

    private CloseableHttpResponse execute(HttpUriRequestBase requestBase, ProxyInfo proxyInfo) throws IOException {
        // Proxy.Type has only DIRECT, HTTP and SOCKS, so the final branch handles SOCKS.
        if (proxyInfo.type() == Proxy.Type.DIRECT) {
            return directExecute(requestBase);
        } else if (proxyInfo.type() == Proxy.Type.HTTP) {
            return executeViaHttpProxy(requestBase, proxyInfo);
        } else {
            return executeViaSocksProxy(requestBase, proxyInfo);
        }
    }

    private CloseableHttpResponse directExecute(HttpUriRequestBase requestBase) throws IOException {
        return executeHelper(requestBase, null);
    }

    /**
     * getHostString keeps the host name or literal address as given, without a reverse lookup. An
     * address that is not an InetSocketAddress fails with IOException, which requestViaProxy
     * treats like any other proxy failure.
     */
    private CloseableHttpResponse executeViaHttpProxy(HttpUriRequestBase requestBase, ProxyInfo proxyInfo)
        throws IOException {
        final SocketAddress socketAddress = proxyInfo.getProxy().address();
        if (!(socketAddress instanceof InetSocketAddress)) {
            throw new IOException("socketAddress is invalid:" + socketAddress.getClass().getName());
        }
        final InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
        final HttpHost httpProxy = new HttpHost(inetSocketAddress.getHostString(), inetSocketAddress.getPort());
        final RequestConfig config = RequestConfig.custom().setProxy(httpProxy).build();
        final HttpClientContext clientContext = HttpClientContext.create();
        clientContext.setRequestConfig(config);
        installCredentialsProvider(clientContext, proxyInfo);
        return executeHelper(requestBase, clientContext);
    }

    private CloseableHttpResponse executeViaSocksProxy(HttpUriRequestBase requestBase, ProxyInfo proxyInfo)
        throws IOException {
        final HttpClientContext clientContext = HttpClientContext.create();
        // The SOCKS address travels as the context attribute socks.address rather than as a
        // RequestConfig proxy, for the SocksConnectionSocketFactory wrappers registered in
        // GrsHttpClient.
        clientContext.setAttribute("socks.address", proxyInfo.getProxy().address());
        installCredentialsProvider(clientContext, proxyInfo);
        return executeHelper(requestBase, clientContext);
    }

    /**
     * Does nothing when there are no credentials, no username, or the address is not an
     * InetSocketAddress. Otherwise it adds two entries for the proxy's host and port. One is
     * scoped to NTLM and holds NTCredentials with no workstation or domain. The other has no
     * scheme and holds a plain username and password for schemes such as Basic.
     */
    private static void installCredentialsProvider(final HttpClientContext context, final ProxyInfo proxyInfo) {
        AccountCredentials credentials = proxyInfo.getCredentials();
        if (credentials == null || credentials.getUsername() == null) {
            return;
        }
        if (!(proxyInfo.getProxy().address() instanceof InetSocketAddress)) {
            return;
        }
        final InetSocketAddress inetSocketAddress = (InetSocketAddress) proxyInfo.getProxy().address();
        final BasicCredentialsProvider provider = new BasicCredentialsProvider();
        provider.setCredentials(
            new AuthScope(null, inetSocketAddress.getHostString(), inetSocketAddress.getPort(), null, "NTLM"),
            new NTCredentials(credentials.getUsername(), credentials.getPassword(), null, null));
        provider.setCredentials(new AuthScope(inetSocketAddress.getHostString(), inetSocketAddress.getPort()),
            new UsernamePasswordCredentials(credentials.getUsername(), credentials.getPassword()));
        context.setCredentialsProvider(provider);
    }

    /**
     * The strategy is set before execute because the TLS handshake that reads it runs on this
     * thread inside execute. The finally block removes it, so a later request on the same thread
     * does not inherit it. A null context lets the client create its own.
     */
    private CloseableHttpResponse executeHelper(HttpUriRequest request, HttpClientContext context) throws IOException {
        try {
            final ThreadLocal<SslTrustStrategy> trustStrategyThreadLocal =
                GrsHttpClient.getInstance().getTrustStrategy();
            trustStrategyThreadLocal.set(trustStrategy);
            final CloseableHttpClient httpClient = GrsHttpClient.getInstance().getClient();
            if (context == null) {
                return httpClient.execute(request);
            } else {
                return httpClient.execute(request, context);
            }
        } finally {
            GrsHttpClient.getInstance().getTrustStrategy().remove();
        }
    }

    /**
     * setHeader replaces any header already set under the same name; a null map adds nothing.
     */
    private void configHeader(HttpUriRequestBase httpRequestBase, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpRequestBase.setHeader(entry.getKey(), entry.getValue());
            }
        }
    }
}

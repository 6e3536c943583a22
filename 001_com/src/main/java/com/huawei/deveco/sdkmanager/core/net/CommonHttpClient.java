/*
 * Sends GET and POST requests through one pooled Apache HttpClient, either directly or through the
 * proxies an SdkProxy lists for the url. initHttpClient builds the shared client with an https
 * factory limited to TLS 1.3/1.2, allow-listed ciphers and trust material from a bundled key
 * store. Each call goes request → requestHelper → requestDirect or requestViaProxy, which tries
 * proxies in order with per-request config or context. Responses with status 400 or higher are
 * closed and become IllegalStateException, while UnknownHostException passes through unchanged so
 * callers can map it.
 */
package com.huawei.deveco.sdkmanager.core.net;

import com.huawei.deveco.common.grs.net.SocksConnectionSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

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
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.routing.SystemDefaultRoutePlanner;
import org.apache.hc.client5.http.protocol.HttpClientContext;
import org.apache.hc.client5.http.socket.ConnectionSocketFactory;
import org.apache.hc.client5.http.socket.PlainConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactoryBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.config.RegistryBuilder;
import org.apache.hc.core5.http.io.SocketConfig;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.ssl.TLS;
import org.apache.hc.core5.pool.PoolConcurrencyPolicy;
import org.apache.hc.core5.pool.PoolReusePolicy;
import org.apache.hc.core5.ssl.SSLContexts;
import org.apache.hc.core5.util.TimeValue;
import org.apache.hc.core5.util.Timeout;

public class CommonHttpClient {

    /**
     * Allow-list only: getSupportedSecuritySuits keeps the entries the JVM supports, in the JVM's
     * order, so the order here sets no preference.
     */
    private static final List<String> SECURITY_SUITS = Arrays.asList(
        "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
        "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256",
        "TLS_AES_128_GCM_SHA256",
        "TLS_AES_256_GCM_SHA384",
        "TLS_CHACHA20_POLY1305_SHA256"
    );

    /**
     * Handshakes offer only TLS 1.3 and 1.2.
     */
    private static final TLS[] TLS_VERSIONS = {
        TLS.V_1_3, TLS.V_1_2
    };

    /**
     * Ten seconds, used as the connect, response and socket read timeout, both in the pool
     * defaults and in HTTP-proxy request configs.
     */
    protected final Timeout timeout = Timeout.ofSeconds(10);

    /**
     * Shared by all instances. Each constructor call rebuilds it, so creating any new
     * CommonHttpClient also replaces the client that the singleton uses.
     */
    private static CloseableHttpClient client;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class HttpClientHolder {
        public static final CommonHttpClient INSTANCE = new CommonHttpClient();
    }

    public CommonHttpClient() {
        initHttpClient();
    }

    public static CommonHttpClient getInstance() {
        return HttpClientHolder.INSTANCE;
    }

    private void initHttpClient() {
        // The socket factories open the sockets of a request through a SOCKS proxy, see requestWithSocksProxy
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", new SocksConnectionSocketFactory(PlainConnectionSocketFactory.getSocketFactory()))
                        .register("https", new SocksConnectionSocketFactory(getSslSocketFactory()))
                        .build(),
                PoolConcurrencyPolicy.STRICT, PoolReusePolicy.LIFO, TimeValue.ofMinutes(1));
        // Applies to reads on pooled connections; the RequestConfig below covers connect and
        // response waits.
        connectionManager.setDefaultSocketConfig(SocketConfig.custom()
                .setSoTimeout(timeout)
                .build());

        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setResponseTimeout(timeout)
                .build();

        // With STRICT pooling, the total of 20 bounds open connections across all routes, and it
        // is below the per-route value of 100.
        connectionManager.setMaxTotal(20);
        connectionManager.setDefaultMaxPerRoute(100);
        // For a request whose config sets no proxy, the system route planner asks
        // ProxySelector.getDefault(), so requestDirect can still go through a JVM-wide proxy.
        client = HttpClients.custom()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig)
                .setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()))
                .build();
    }

    /**
     * Puts the trust context, version list and filtered ciphers into the https socket factory. A
     * failure in loadContext surfaces as IllegalStateException from the constructor.
     */
    protected SSLConnectionSocketFactory getSslSocketFactory() {
        return SSLConnectionSocketFactoryBuilder.create()
                .setSslContext(loadContext())
                .setTlsVersions(TLS_VERSIONS)
                .setCiphers(getSupportedSecuritySuits())
                .build();
    }

    /**
     * Intersects the JVM's supported suites with SECURITY_SUITS; for example, a JVM without
     * CHACHA20 yields only the GCM suites. An empty intersection gives an empty array.
     */
    protected String[] getSupportedSecuritySuits() {
        List<String> supportedSecuritySuits = new ArrayList<>();
        try {
            String[] supportedCipherSuites = SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites();
            for (String suit : supportedCipherSuites) {
                if (SECURITY_SUITS.contains(suit)) {
                    supportedSecuritySuits.add(suit);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return supportedSecuritySuits.toArray(new String[0]);
    }

    CloseableHttpResponse doGet(String url, SdkProxy sdkProxy) throws UnknownHostException {
        return doGet(url, Collections.emptyMap(), sdkProxy);
    }

    /**
     * Headers may be null. The response is returned open and holds its pooled connection until it
     * is closed or its entity is fully consumed.
     */
    CloseableHttpResponse doGet(String url, Map<String, String> headers, SdkProxy sdkProxy) throws UnknownHostException {
        HttpGet httpGet = new HttpGet(url);
        configHeaders(httpGet, headers);
        return request(url, httpGet, sdkProxy);
    }

    CloseableHttpResponse doPost(String url, String param, SdkProxy sdkProxy) throws UnknownHostException {
        return doPost(url, Collections.emptyMap(), param, sdkProxy);
    }

    CloseableHttpResponse doPost(String url, Map<String, String> headers, String param, SdkProxy sdkProxy) throws UnknownHostException {
        // The body param is sent as a JSON entity built by createHttpHost.
        return request(url, createHttpHost(url, headers, param), sdkProxy);
    }

    private HttpPost createHttpHost(String url, Map<String, String> headers, String content) {
        HttpPost httpPost = new HttpPost(url);
        configHeaders(httpPost, headers);
        HttpEntity requestEntity = new StringEntity(content, ContentType.APPLICATION_JSON);
        httpPost.setEntity(requestEntity);
        return httpPost;
    }

    /**
     * setHeader replaces any earlier header of the same name, so each map key yields one header; a
     * null map adds none.
     */
    private void configHeaders(HttpUriRequestBase requestBase, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            requestBase.setHeader(header.getKey(), header.getValue());
        }
    }

    // Within this method can call the request of different parameters
    private CloseableHttpResponse request(String url, HttpUriRequestBase request, SdkProxy sdkProxy) throws UnknownHostException {
        try {
            CloseableHttpResponse httpResponse = requestHelper(url, request, sdkProxy);
            if (httpResponse == null) {
                throw new IllegalStateException("Http Response is null");
            }
            if (httpResponse.getCode() >= 400) {
                // The connection is released before throwing, because no caller receives this
                // response.
                httpResponse.close();
                throw new IllegalStateException(String.format(Locale.ENGLISH,
                    "Failed to request url %s, status is %d", url, httpResponse.getCode()));
            }
            return httpResponse;
        } catch (UnknownHostException e) {
            // Rethrown as-is for CommonNetClient's unknown-host mapping. It can also come from
            // requestViaProxy when the last proxy attempt failed this way.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(String.format(Locale.ENGLISH, "Failed to request url %s", url), e);
        }
    }

    /**
     * Sends the request through the proxies for the url, or directly when there are none.
     *
     * @param url        The url.
     * @param request    The request to send.
     * @param sdkProxy   A proxy object, which describes the proxies for the url. There may be multiple proxies.
     * @return closeableHttpResponse
     * @throws Exception Exception
     */
    private CloseableHttpResponse requestHelper(String url, HttpUriRequestBase request, SdkProxy sdkProxy) throws Exception {
        // A null SdkProxy, or a null or empty proxy list for this url, sends the request directly.
        if (sdkProxy != null) {
            List<SdkProxyInfo> proxyInfoList = sdkProxy.getProxies(url);
            if (proxyInfoList != null && !proxyInfoList.isEmpty()) {
                return requestViaProxy(request, proxyInfoList);
            }
        }
        return requestDirect(request);
    }

    // request method without proxy
    private CloseableHttpResponse requestDirect(HttpUriRequestBase request) throws IOException {
        return executeHelper(request, null);
    }

    /**
     * Request through agent
     *
     * @param request        The request object to be requested.
     * @param proxyInfoList  A list of proxy configurations.
     * @return httpResponse
     * @throws Exception Exception
     */
    private CloseableHttpResponse requestViaProxy(HttpUriRequestBase request, List<SdkProxyInfo> proxyInfoList) throws Exception {
        CloseableHttpResponse closeableHttpResponse = null;
        // If you pass multiple proxies, you will pick them one by one and try them out. But only if the attempt fails.
        Exception exception = null;
        // Proxies are tried in list order, and the loop stops at the first response below 400.
        // Only IOException and IllegalStateException move on to the next proxy, with the last one
        // kept; any other exception leaves at once.
        for (SdkProxyInfo proxyInfo : proxyInfoList) {
            try {
                closeableHttpResponse = requestViaProxyHelper(request, proxyInfo);
                if (closeableHttpResponse == null) {
                    throw new IllegalStateException("http response is null");
                }
                int statusCode = closeableHttpResponse.getCode();
                if (statusCode >= 400) {
                    closeableHttpResponse.close();
                    // Reset so that a failed status on the last proxy ends in a rethrow instead of
                    // returning a closed response.
                    closeableHttpResponse = null;
                    final String errorMsg = String.format(Locale.ENGLISH, "request failed, status is %d", statusCode);
                    throw new IllegalStateException(errorMsg);
                }
                break;
            } catch (IOException | IllegalStateException except) {
                exception = except;
            }
        }
        // A null response here means every proxy failed, so the last recorded failure is thrown.
        if (closeableHttpResponse == null && exception != null) {
            throw exception;
        }
        return closeableHttpResponse;
    }

    // Used to switch different proxy request methods
    private CloseableHttpResponse requestViaProxyHelper(HttpUriRequestBase request, SdkProxyInfo proxyInfo) throws IOException {
        // The same request object is reused across proxies, so any proxy config left by an earlier
        // HTTP attempt is cleared and the client defaults apply again.
        request.setConfig(null);
        if (proxyInfo.type() == Proxy.Type.DIRECT) {
            return requestDirect(request);
        } else if (proxyInfo.type() == Proxy.Type.HTTP) {
            return requestWithHttpProxy(request, proxyInfo);
        } else if (proxyInfo.type() == Proxy.Type.SOCKS) {
            return requestWithSocksProxy(request, proxyInfo);
        }
        // Any other proxy type falls back to a direct request, like DIRECT.
        return requestDirect(request);
    }

    // requestWith the Http proxy and Socks proxy
    private CloseableHttpResponse requestWithHttpProxy(HttpUriRequestBase request, SdkProxyInfo proxyInfo) throws IOException {
        HttpHost httpProxy = new HttpHost(proxyInfo.getHost(), proxyInfo.getPort());
        // This config replaces the client default for this request, so the timeouts are set again
        // alongside the proxy.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setResponseTimeout(timeout)
                .setProxy(httpProxy)
                .build();
        request.setConfig(config);
        HttpClientContext clientContext = HttpClientContext.create();
        installCredentialsProvider(clientContext, proxyInfo);
        return executeHelper(request, clientContext);
    }

    private CloseableHttpResponse requestWithSocksProxy(HttpUriRequestBase request, SdkProxyInfo proxyInfo) throws IOException {
        HttpClientContext clientContext = HttpClientContext.create();
        // SOCKS sets no proxy in the request config. The address goes into the context under this
        // key for the socket factories registered in initHttpClient.
        clientContext.setAttribute("socks.address", new InetSocketAddress(proxyInfo.getHost(), proxyInfo.getPort()));
        installCredentialsProvider(clientContext, proxyInfo);
        return executeHelper(request, clientContext);
    }

    // set NTLM NTCredentials
    private void installCredentialsProvider(HttpClientContext context, SdkProxyInfo proxyInfo) {
        // Without an account no credentials are installed, and the proxy is used unauthenticated.
        if (proxyInfo.getAccount() == null) {
            return;
        }
        BasicCredentialsProvider provider = new BasicCredentialsProvider();
        // Two scopes: one for the NTLM scheme with NT credentials that have no workstation or
        // domain, and one for any scheme at host/port with user name and password.
        provider.setCredentials(
            new AuthScope(null, proxyInfo.getHost(), proxyInfo.getPort(), null, "NTLM"),
            new NTCredentials(proxyInfo.getAccount(), proxyInfo.getPassword(), null, null));
        provider.setCredentials(new AuthScope(proxyInfo.getHost(), proxyInfo.getPort()),
                new UsernamePasswordCredentials(proxyInfo.getAccount(), proxyInfo.getPassword()));
        context.setCredentialsProvider(provider);
    }

    private CloseableHttpResponse executeHelper(HttpUriRequest request, HttpClientContext clientContext)
        throws IOException {
        // A null context leaves context creation to the client for each execution.
        if (clientContext == null) {
            return client.execute(request);
        } else {
            return client.execute(request, clientContext);
        }
    }

    private SSLContext loadContext() {
        // The trust store comes from a class-path resource, and its password comes from
        // TrustStoreMaterial. A null trust strategy leaves certificate checks to trust managers
        // built from that store.
        try (InputStream keyStoreInputStream = CommonHttpClient.class.getClassLoader().getResourceAsStream(
                "res/sdk-core/z.store")) {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(keyStoreInputStream, new TrustStoreMaterial().loadKey());
            return SSLContexts.custom()
                .loadTrustMaterial(trustStore, null)
                .build();
        } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException |
                 KeyManagementException | IllegalStateException e) {
            // Every load error becomes IllegalStateException, which escapes initHttpClient and so
            // the constructor and getInstance.
            throw new IllegalStateException(e);
        }
    }
}
